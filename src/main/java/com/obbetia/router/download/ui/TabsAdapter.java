package com.obbetia.router.download.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over tabs: subclasses add TabInfo entries to mTabs and make each page's fragment.
 * It sets itself as the pager's adapter, and as its page listener when the subclass is one.
 */
public abstract class TabsAdapter extends FragmentPagerAdapter {
	protected final Context mContext;
	protected final List<TabInfo> mTabs = new ArrayList<TabInfo>();

	public TabsAdapter(Activity activity, ViewPager pager, FragmentManager fm) {
		super(fm);
		mContext = activity;
		// Runs before the subclass constructor body. If the pager calls into the adapter here,
		// mTabs is empty and the subclass's fields are unset.
		pager.setAdapter(this);
		if (this instanceof ViewPager.OnPageChangeListener) {
			// Replaces any page listener the pager had.
			pager.setOnPageChangeListener((ViewPager.OnPageChangeListener) this);
		}
	}

	/**
	 * A page's class and arguments, read by the subclass when it makes that page.
	 */
	public static final class TabInfo {
		public final Class<?> clss;
		public final Bundle args;

		public TabInfo(Class<?> _class, Bundle _args) {
			clss = _class;
			args = _args;
		}
	}
}
