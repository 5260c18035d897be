/*
 * Shows the plugs held in mPlugArray and lets the user open installed ones, or install and
 * uninstall plugs through a one-button action sheet. The hosting activity must implement
 * PlugFragmentListener: it supplies the list through getDate when onCustomDateNotify is called,
 * and it receives change requests. The isAllPage flag, read from the "type" argument, tells the
 * activity which set of plugs this page shows. mSelectPosition carries the chosen row from the
 * click handlers to the sheet callback.
 */
package com.obbetia.router.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbetia.router.PlugRouterStartActivity;
import com.obbetia.router.PlugSignalActivity;
import com.obbetia.router.PlugSwitchActivity;
import com.obbetia.router.R;
import com.obbetia.router.actionsheet.ActionSheet;
import com.obbetia.router.adapter.PlugAdapter;
import com.obbetia.router.download.ui.activity.HomePageActivity;
import com.obbetia.router.model.PlugInfo;

import java.util.ArrayList;

public class PlugListFragment extends Fragment implements
		AdapterView.OnItemClickListener, ActionSheet.OnActionSheetSelected,
		AdapterView.OnItemLongClickListener {
	private PlugAdapter mAdapter;
	private Activity mActivity;
	private ListView mPlugListView;
	private int mSelectPosition;

	/**
	 * Filled only by onCustomDateNotify, which clears and refills this same list instance rather
	 * than replacing it.
	 */
	private ArrayList<PlugInfo> mPlugArray = new ArrayList<PlugInfo>();

	private boolean isAllPage = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			// isAllPage stays true without arguments. If arguments exist but lack "type",
			// getBoolean returns false.
			isAllPage = bundle.getBoolean("type");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		View view = inflater.inflate(R.layout.main_plug, container, false);
		mPlugListView = (ListView) view.findViewById(R.id.plug_list);
		mAdapter = new PlugAdapter(mActivity, mPlugArray);
		mPlugListView.setAdapter(mAdapter);
		mPlugListView.setOnItemClickListener(this);
		mPlugListView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PlugInfo mPlugInfo = mPlugArray.get(position);
		// Installed plugs open an activity chosen by plug ID. An installed plug with any other ID
		// does nothing on tap.
		if ("installed".equals(mPlugInfo.getPlugInstallState())) {// 已安装
			if ("1".equals(mPlugInfo.getPlugID())) {
				Intent intent = new Intent();
				intent.setClass(mActivity.getApplicationContext(),
						HomePageActivity.class);
				startActivity(intent);
			} else if ("wifi_adjust".equals(mPlugInfo.getPlugID())) {
				Intent intent = new Intent();
				intent.setClass(mActivity, PlugSignalActivity.class);
				startActivity(intent);
			} else if ("wifi_switch".equals(mPlugInfo.getPlugID())){
				Intent intent = new Intent();
				intent.setClass(mActivity, PlugSwitchActivity.class);
				startActivity(intent);
			}else if ("router_restart".equals(mPlugInfo.getPlugID())){
				Intent intent = new Intent();
				intent.setClass(mActivity, PlugRouterStartActivity.class);
				startActivity(intent);
			}
		} else {
			mSelectPosition = position;
			String title = mPlugArray.get(mSelectPosition).getPlugName();
			ActionSheet.showSheet(mActivity, title,
					new String[] { "安装插件" }, this, null);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(int whichButton, String title) {
		switch (whichButton) {

		// Each sheet has one button, so index 0 is the only choice, and its title picks install
		// (100) or uninstall (101). The cast throws ClassCastException if the activity does not
		// implement PlugFragmentListener.
		case 0:
			if ("安装插件".equals(title)) {
				((PlugFragmentListener) mActivity).requestChangePlug(
						mPlugArray.get(mSelectPosition), 100);
			} else if ("卸载插件".equals(title)) {
				((PlugFragmentListener) mActivity).requestChangePlug(
						mPlugArray.get(mSelectPosition), 101);
			}
			break;
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		PlugInfo mPlugInfo = mPlugArray.get(position);
		if ("installed".equals(mPlugInfo.getPlugInstallState())) {
			// Plug ID "1" is never offered for uninstall, so long-pressing it shows no sheet.
			if (!"1".equals(mPlugInfo.getPlugID())) {
				mSelectPosition = position;
				String title = mPlugArray.get(mSelectPosition).getPlugName();
				ActionSheet.showSheet(mActivity, title,
						new String[] { "卸载插件" }, this, null);

			}
		} else {
			mSelectPosition = position;
			String title = mPlugArray.get(mSelectPosition).getPlugName();
			ActionSheet.showSheet(mActivity, title,
					new String[] { "安装插件" }, this, null);
		}

		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	/**
	 * If onCreateView has not run, mActivity falls back to getActivity, so the fragment must be
	 * attached when this is called. The list is rebuilt on the UI thread, where the adapter reads
	 * it.
	 */
	public void onCustomDateNotify() {
		if (mActivity == null) {
			mActivity = getActivity();
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mPlugArray.clear();
				mPlugArray.addAll(((PlugFragmentListener) mActivity)
						.getDate(isAllPage));
				// mAdapter is null before onCreateView, but the list is still refilled, so the
				// adapter built later is constructed with the filled list.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}

			}
		});
	}

}
