/*
 * Hosts one BrowserFragment inside R.id.container and routes the back key to it first, so the
 * fragment can step back through pages before the activity closes. The activity registers itself
 * with the application object in onCreate and calls finishActivity on it in onDestroy.
 */
package com.obbetia.router.download.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obbetia.router.MyApplication;
import com.obbetia.router.R;
import com.obbetia.router.download.ui.fragment.BrowserFragment;

public class BrowserActivity extends FragmentActivity {

	private static final String FRAGMENT_TAG = "browser_fragment";
	private BrowserFragment mBrowserFragment;
	private MyApplication mMyApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser_main);
		createTab();
		// The cast assumes the manifest declares MyApplication as the application class; mMyApp is
		// kept so onDestroy can call back into the same object.
		mMyApp = (MyApplication) getApplication();
		mMyApp.addActivity(this);

	}
	
	//新建网页查看界面
	private void createTab() {

		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				FRAGMENT_TAG);
		// After recreation the fragment manager already holds the tagged fragment, so adding again
		// would stack a second copy; in that case mBrowserFragment takes the existing fragment.
		if (fragment == null) {
			mBrowserFragment = new BrowserFragment();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.add(R.id.container, mBrowserFragment, FRAGMENT_TAG);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit();
		} else {
			mBrowserFragment = (BrowserFragment) fragment;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		mMyApp.finishActivity();
		super.onDestroy();
	}
	
	/**
     * 拦截返回键，使其能够回退网页
     */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A true return from the fragment, or no fragment at all, consumes the key and leaves
			// the activity open; only a false return calls finish. Back is consumed in both
			// branches, so super.onKeyUp never sees it.
			if (mBrowserFragment == null || mBrowserFragment.onBackPressed()) {
				ret = true;
			} else {
				finish();
				ret = true;
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

}
