package com.obbetia.router;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.obbetia.router.download.DownloadItemInfo;
import com.obbetia.router.download.ui.fragment.DownloadListFragemt;
import com.obbetia.router.download.ui.fragment.DownloadingFragment;

/**
 * Base of the main screen: a sliding menu whose behind view holds the download list. The list is
 * the activity's first fragment; its pager adds the downloading (second) and downloaded (third)
 * pages to the same fragment manager.
 */
public class NewBaseActivity extends SlidingFragmentActivity implements
		DownloadingFragment.OnItemSelectedListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).addActivity(this);
		setBehindContentView(R.layout.menu_frame);
		DownloadListFragemt fragment = new DownloadListFragemt();
		fragment.setOnClickListerer(this);
		// replace, not add, so a second onCreate swaps the list instead of stacking another one.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, fragment).commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((MyApplication) getApplication()).finishActivity(this);
	}

	@Override
	public void showPopupWindows(DownloadItemInfo item) {
	}
}
