/*
 * Shows the fixed site list SourceConstance.WEBSITES in a grid and takes each cell's icon from
 * SourceConstance.WEB_ICON at the same position. A click opens BrowserActivity with the site's url
 * and name. The adapter and the click handler read the same mWebsites list, so grid positions map
 * straight to list indexes.
 */
package com.obbetia.router.download.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.router.BaseActivity;
import com.obbetia.router.R;
import com.obbetia.router.download.Website;
import com.obbetia.router.download.ui.NoScrollGridview;
import com.obbetia.router.download.utils.BitmapGray;
import com.obbetia.router.download.utils.SourceConstance;

import java.util.List;

public class OnlineResActivity extends BaseActivity {

	private NoScrollGridview appGridView;
	private MyAppAdapter appAdater;
	private Button downloadList;
	/**
	 * Refers to the shared list rather than a copy, so changes to SourceConstance.WEBSITES show
	 * here.
	 */
	private List<Website> mWebsites = SourceConstance.WEBSITES;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_activity_new);
		initGridView();
	}
	
	private int getScreenWidth() {
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		// The new DisplayMetrics is replaced at once; the width comes from the resources' display
		// metrics.
		localDisplayMetrics = getResources().getDisplayMetrics();

		return localDisplayMetrics.widthPixels;
	}
	
	private void initGridView() {
		appGridView = (NoScrollGridview) findViewById(R.id.applist);
		appAdater = new MyAppAdapter();
		appGridView.setAdapter(appAdater);
		appGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Indexes mWebsites directly, which matches the adapter because getItem uses the
				// same list.
				Website appWebsite = mWebsites.get(pos);
				Intent webIntent = new Intent(OnlineResActivity.this, BrowserActivity.class);
				webIntent.putExtra("url", appWebsite.url);
				webIntent.putExtra("website_name", appWebsite.name);
				startActivity(webIntent);
			}
		});
	}
		
	private class MyAppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mWebsites.size();
		}

		@Override
		public Object getItem(int position) {
			return mWebsites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A fresh holder is created on every call but is used only when a view is inflated;
			// recycled views take the holder from their tag.
			WebsiteHolder appHolder = new WebsiteHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(OnlineResActivity.this)
						.inflate(R.layout.app_item, null);
				appHolder.appLog = (ImageView) convertView
						.findViewById(R.id.appLog);
				LinearLayout.LayoutParams paramsFrame = (LinearLayout.LayoutParams) appHolder.appLog
						.getLayoutParams();

				// Gives the icon a fixed aspect: (screen width − length_12) × 103 / 354. For
				// example, a 720px width and a 12px dimen give 708 × 103 / 354 = 206. This is set
				// only on inflation, and recycled views keep the height.
				paramsFrame.height = (int) ((getScreenWidth() - getResources()
						.getDimension(R.dimen.length_12)) * 103 / 354);
				convertView.setTag(appHolder);
			} else {
				appHolder = (WebsiteHolder) convertView.getTag();
			}

			// WEB_ICON must have at least as many entries as mWebsites, since it is indexed by the
			// same position. The BitmapGray drawable is used when it is non-null; otherwise the
			// raw resource is shown.
			if (BitmapGray.getPhotoDrawable(OnlineResActivity.this,
					SourceConstance.WEB_ICON[position]) != null) {
				appHolder.appLog.setImageDrawable(BitmapGray.getPhotoDrawable(
						OnlineResActivity.this, SourceConstance.WEB_ICON[position]));
			} else {
				appHolder.appLog.setImageResource(SourceConstance.WEB_ICON[position]);
			}

			return convertView;
		}

		class WebsiteHolder {
			public ImageView appLog;
		}
	}
}
