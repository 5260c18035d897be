package com.obbetia.router.fragment;

import android.app.Fragment;

/**
 * Callbacks from a Fragment to its host activity about title, data checks and attach/detach.
 */
public interface FragmentListener {
	/**
	 * Fragment变化时调用该方法给Fragment的宿主
	 * @param title 标题，用于显示在Fragment的宿主标题上
	 */
	public void onChangedTitle(String title);
	/**
	 * Fragment检测数据改变
	 * @param orientation 变化方向  true是向前变化  false是向后变化
	 * @return 是否继续改变Fragment
	 */
	public boolean handRequestData(boolean orientation);
	/**
	 * Fragment 从宿主分离，结束生命周期时调用
	 * @param fragment 当前Fragment
	 * @param mode 停留模式，用于下一个Fragment
	 */
	public void onFragmentDetach(Fragment fragment,int mode);
	/**
	 * Fragment 绑定宿主，生命周期开始时调用
	 * @param fragment 当前Fragment
	 * @param mode 停留模式，用于下一个Fragment
	 */
	public void onFragmentAttach(Fragment fragment,int mode);
}
