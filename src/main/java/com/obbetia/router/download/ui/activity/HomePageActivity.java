/*
 * Builds a home screen with a grid of websites fetched through the web SDK and a last-browsed row
 * read from the "SP" preferences. onCreate starts GetWebsite, whose onPostExecute puts plain
 * entries into webSites and entries carrying extend JSON into ztSites. It then either starts
 * GetZtList, which fetches more entries over HTTP, or calls HandleZtSite directly; both paths end
 * in HandleZtSite, which clears flag and refreshes the grid. The flag field stays true while a
 * fetch is running, so the broadcast receiver, which listens for connectivity changes and the
 * LAST_RECORD action, does not start a second fetch.
 */
package com.obbetia.router.download.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.R;
import com.obbetia.router.download.local.ZtWebsite;
import com.obbetia.router.download.ui.NoScrollGridview;
import com.obbetia.router.download.ui.ScrollViewExtend;
import com.obbetia.router.download.utils.LocalFilePhotoLoader;
import com.obbetia.router.download.utils.StringUtils;
import com.obbetia.router.download.utils.UtilClass;
import com.obbetia.webSDK.factory.WebComplexFactory;
import com.obbetia.webSDK.webservice.RestClient;
import com.obbetia.webSDK.webservice.base.ResultList;
import com.obbetia.webSDK.webservice.resource.Resource;
import com.obbetia.webSDK.webservice.resource.WebSite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 首页
 * 
 */
public class HomePageActivity extends Activity {

	/**
	 * Holds the last "zt" item parsed in GetWebsite.onPostExecute; GetZtList appends it after the
	 * entries it fetches.
	 */
	public ZtWebsite ztWebsite;
	/**
	 * WebSite entries whose extend equals this marker are local: their logo is looked up as a
	 * drawable name, and a click always opens WebActivity.
	 */
	private final String LOCAL_EXTEND = "local_extend";
	private final String LAST_RECORD_ID = "last_record_id";
	/**
	 * An entry without extend is dropped if its url equals either ignored URL or its name equals
	 * either ignored name; one match is enough.
	 */
	private final String IGNORE_SITE_A = "http://media-portal.example/website/live/tv.php";
	private final String IGNORE_SITE_A_NAME = "电视台";
	private final String IGNORE_SITE_B = "http://media-portal.example/website/live/share.php";
	private final String IGNORE_SITE_B_NAME = "网络电视";
	private NoScrollGridview appGridView;
	private MyAppAdapter appAdater;
	private TextView vLastBrowseURL;
	private View vLastBrowse;
	private List<WebSite> webSites = new ArrayList<WebSite>();
	private List<ZtWebsite> ztSites = new ArrayList<ZtWebsite>();
	private LocalFilePhotoLoader loader;
	private SharedPreferences mSP;
	/**
	 * Static, so it outlives a single instance; onDestroy resets it to 1 and HandleZtSite sets it
	 * to the size of ztSites.
	 */
	private static int count = 1;
	/**
	 * True from GetWebsite.onPreExecute until the fetch chain ends or fails; the receiver checks
	 * it to avoid overlapping fetches.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		RestClient.setSession("YOUR_SESSION_ID");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_activity_new);

		loader = new LocalFilePhotoLoader(this, R.drawable.home_pic);

		ScrollViewExtend leftScrollView = (ScrollViewExtend) findViewById(R.id.home_scroll);
		leftScrollView
				.setOnScrollViewSideListener(homeOnScrollViewSideListener);
		// Mode 0 is Context.MODE_PRIVATE; the same "SP" file supplies last_url and last_url_title.
		mSP = getSharedPreferences("SP", 0);
		initGridView();
		initLocalView();
		// From API 11, plain execute runs AsyncTasks one at a time, so executeOnExecutor with a
		// cached pool lets this task run without waiting behind others.
		if (UtilClass.getAndroidSDKVersion() >= 11) {
			new GetWebsite().executeOnExecutor(Executors.newCachedThreadPool());
		} else {
			new GetWebsite().execute();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(StringUtils.LAST_RECORD);
		registerReceiver(mReceiver, filter);

	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			Log.i("hq", "CONNECTIVITY_ACTION flag=" + flag);
			// A connectivity change triggers a refetch only while the grid is still empty and no
			// fetch is running, e.g. when the first load got no data while offline.
			if (webSites.size() == 0
					&& !flag
					&& intent.getAction().equals(
							ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (UtilClass.getAndroidSDKVersion() >= 11) {
					new GetWebsite().executeOnExecutor(Executors
							.newCachedThreadPool());
				} else {
					new GetWebsite().execute();
				}
			}
			// LAST_RECORD triggers a refetch whenever no fetch is running, even if webSites
			// already holds data; onPostExecute clears the lists before refilling them.
			if (!flag && StringUtils.LAST_RECORD.equals(intent.getAction())) {
				Log.i("lmx", "action LAST_RECORD");
				if (UtilClass.getAndroidSDKVersion() >= 11) {
					new GetWebsite().executeOnExecutor(Executors
							.newCachedThreadPool());
				} else {
					new GetWebsite().execute();
				}
			}
		}
	};

	private void initLocalView() {

	}

	private OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.vMenu2More:
				// With no saved URL, a click shows a toast and hides the row instead of opening an
				// empty page.
				String url = mSP.getString("last_url", "");
				if (url.equals("")) {
					Toast.makeText(HomePageActivity.this, "没有上次浏览记录",
							Toast.LENGTH_SHORT).show();
					vLastBrowse.setVisibility(View.GONE);
				} else {
					Intent webIntent = new Intent(HomePageActivity.this,
							WebActivity.class);
					webIntent.putExtra("url", url);
					startActivity(webIntent);
					overridePendingTransition(R.anim.from_bottom_in,
							R.anim.anim_none);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置事件
	 */
	private void initGridView() {

		vLastBrowse = findViewById(R.id.vMenu2More);
		vLastBrowse.setOnClickListener(myOnClickListener);
		vLastBrowseURL = (TextView) findViewById(R.id.vMenu2More_url);

		appGridView = (NoScrollGridview) findViewById(R.id.applist);
		appGridView.setOnGridViewSideListener(homeOnGridViewSideListener);
		appAdater = new MyAppAdapter();
		appGridView.setAdapter(appAdater);
		appGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				WebSite appWebsite = (WebSite) arg0.getItemAtPosition(pos);
				if (appWebsite != null) {
					// For local entries, the reserved id LAST_RECORD_ID swaps the entry's own url
					// for the saved last_url.
					if (LOCAL_EXTEND.equals(appWebsite.extend)) {
						Intent webIntent = new Intent(HomePageActivity.this,
								WebActivity.class);
						if (LAST_RECORD_ID.equals(appWebsite.id)) {
							String url = mSP.getString("last_url", "");
							webIntent.putExtra("url", url);
						} else {
							webIntent.putExtra("url", appWebsite.url);
						}
						webIntent.putExtra("rsName", appWebsite.name);
						startActivity(webIntent);
						overridePendingTransition(R.anim.from_bottom_in,
								R.anim.anim_none);
					} else {
						System.out.println("url=" + appWebsite.url);
						// A non-local entry whose url contains the live path checked here opens
						// nothing; any other entry opens WebActivity with its url and name.
						if (appWebsite.url
								.contains("media-portal.example/website/live/tv")) {
						} else {
							Intent webIntent = new Intent(HomePageActivity.this,
									WebActivity.class);
							webIntent.putExtra("url", appWebsite.url);
							webIntent.putExtra("rsName", appWebsite.name);
							startActivity(webIntent);
							overridePendingTransition(R.anim.from_bottom_in,
									R.anim.anim_none);
						}
					}
				}

			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every return to the foreground, so the row reflects a URL saved elsewhere in the
		// meantime. The title wins over the URL, e.g. last_url set and last_url_title "" shows the
		// URL text.
		String url = mSP.getString("last_url", "");
		String url_title = mSP.getString("last_url_title", "");
		if (url.equals("")) {
			vLastBrowse.setVisibility(View.GONE);
		} else {
			vLastBrowse.setVisibility(View.VISIBLE);
			if (url_title.equals("")) {
				vLastBrowseURL.setText(url);
			} else {
				vLastBrowseURL.setText(url_title);
			}
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		// With ztSites null, a GetWebsite that finishes after destruction returns early at its
		// null check without touching the lists.
		ztSites = null;
		ztWebsite = null;
		count = 1;
		super.onDestroy();
	}

	private class GetWebsite extends AsyncTask<Void, Void, List<WebSite>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("hq", "GetWebsite");
			// Set on the main thread before doInBackground starts, so a broadcast arriving during
			// the fetch already sees it.
			flag = true;
		}

		@Override
		protected List<WebSite> doInBackground(Void... params) {
			List<WebSite> rlst = null;
			try {
				String sCondition = "{\"category\":\"10005\"}";
				WebComplexFactory sdk = WebComplexFactory
						.getInstance("media-portal.example");
				Resource<WebSite> rs = sdk.getClassInstance(Resource.class,
						WebSite.class);
				ResultList<WebSite> rls = rs.listSources(sCondition, 0, 30, "",
						"");
				// rlst stays null when the SDK returns no list or when any exception is thrown,
				// since the catch below swallows it; onPostExecute treats null as an empty result.
				rlst = rls != null ? rls.result : null;
			} catch (Exception ex) {
			}
			return rlst;
		}

		@Override
		protected void onPostExecute(List<WebSite> result) {
			super.onPostExecute(result);
			// Both lists are nulled only in onDestroy, so this guard stops a late task from
			// working on a destroyed activity.
			if (webSites == null || ztSites == null) {
				flag = false;
				return;
			}
			// Clearing first means a repeated fetch replaces entries rather than duplicating them.
			webSites.clear();
			ztSites.clear();
			String url = null, length = null, preUrl = null;
			if (result != null) {
				int size = result.size();
				// 0 means no tagged entry was seen, 1 means a skyzt entry carried skyztlist, and 2
				// means a skyzt entry had no list. Each tagged entry overwrites it, so the last
				// one decides the branch at the end.
				int type = 0;
				if (size > 0) {
					for (int i = 0; i < size; i++) {
						try {
							if (TextUtils.isEmpty(result.get(i).extend)) {
								if (IGNORE_SITE_A.equals(result.get(i).url)
										|| IGNORE_SITE_A_NAME
												.equals(result.get(i).name)
										|| IGNORE_SITE_B
												.equals(result.get(i).url)
										|| IGNORE_SITE_B_NAME
												.equals(result.get(i).name)) {
									continue;
								}
								webSites.add(result.get(i));
							} else {
								// fastjson parses extend; a malformed value throws into the catch
								// below, which clears flag and skips only this entry.
								JSONObject obj = JSON.parseObject(result.get(i).extend);
								String tagname = obj.getString("tagname");
								if (tagname != null && tagname.equals("skyzt")) {
									String skyztlist = obj
											.getString("skyztlist");
									if (skyztlist != null) {
										type = 1;
										JSONArray zt = JSONArray
												.parseArray(skyztlist);
										// A "latestzt" item supplies url, preUrl and length for
										// GetZtList; a "zt" item becomes ztWebsite with type 0,
										// which is not added here but appended later by GetZtList.
										for (int j = 0; j < zt.size(); j++) {
											JSONObject info = zt
													.getJSONObject(j);
											String ztTag = info
													.getString("type");
											if (ztTag != null
													&& ztTag.equals("latestzt")) {
												preUrl = info
														.getString("preUrl");
												length = info
														.getString("length");
												url = info.getString("url");
											} else if (ztTag != null
													&& ztTag.equals("zt")) {
												ztWebsite = new ZtWebsite();
												ztWebsite.ImageUrl = info
														.getString("imgurl");
												ztWebsite.url = info
														.getString("url");
												ztWebsite.type = 0;
											}
										}
									} else {
										// A skyzt entry without a list is added to ztSites
										// directly, using the entry's own url and type 1.
										type = 2;
										ztWebsite = new ZtWebsite();
										ztWebsite.url = result.get(i).url;
										ztWebsite.type = 1;
										ztSites.add(ztWebsite);
									}
								} else {
									flag = false;
								}
							}
						} catch (Exception ex) {
							flag = false;
						}
					}
					// With type 1, flag stays true until GetZtList finishes and calls
					// HandleZtSite; any other type ends the chain here.
					if (type == 1) {
						if (UtilClass.getAndroidSDKVersion() >= 11) {
							new GetZtList(url, preUrl, length)
									.executeOnExecutor(Executors
											.newCachedThreadPool());
						} else {
							new GetZtList(url, preUrl, length).execute();
						}
					} else {
						HandleZtSite();
					}
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}

		}
	}

	/**
	 * Final step of both fetch paths: clears flag so the receiver may fetch again, records the
	 * ztSites size in count, and refreshes the grid built from webSites.
	 */
	private void HandleZtSite() {
		Log.i("hq", "HandleZtSite");
		flag = false;
		if (ztSites != null && ztSites.size() > 0) {
			count = ztSites.size();
			if (count != 1) {
			}
		}
		appAdater.notifyDataSetChanged();
	}

	/**
	 * Fetches the JSON list at url and turns its first length items into ZtWebsite entries in
	 * ztSites, followed by ztWebsite.
	 */
	private class GetZtList extends AsyncTask<Void, Void, Void> {
		private String url;
		private String preUrl;
		private String length;

		public GetZtList(String url, String preUrl, String length) {
			this.url = url;
			this.preUrl = preUrl;
			this.length = length;
		}

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				Log.i("lmx", url + preUrl);
				HttpGet httpRequest = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				String str = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				JSONObject object = JSON.parseObject(str);
				if (object != null) {
					String result = object.getString("result");
					if (result != null) {
						JSONArray array = JSONArray.parseArray(result);
						// Runs exactly Integer.parseInt(length) times over the result array. For
						// example, length "3" reads items 0 to 2, and each url is preUrl followed
						// by that item's category_id.
						for (int i = 0; i < Integer.parseInt(length); i++) {
							JSONObject info = array.getJSONObject(i);
							ZtWebsite wes = new ZtWebsite();
							wes.ImageUrl = info.getString("big_logo");
							wes.url = preUrl + info.getString("category_id");
							wes.type = 0;
							ztSites.add(wes);
						}
						// ztWebsite goes after the fetched items, so the parsed zt entry always
						// ends the list.
						ztSites.add(ztWebsite);
					}
				}
			} catch (Exception e) {
				// On any failure the exception is printed, and entries added before it stay in
				// ztSites.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground, including after a caught exception, so
			// flag is cleared either way.
			HandleZtSite();
		}

	}

	/**
	 * Shows only webSites; ztSites is not read by this adapter.
	 */
	private class MyAppAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return webSites.size();
		}

		@Override
		public Object getItem(int position) {
			return webSites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(HomePageActivity.this).inflate(
						R.layout.item_website, null);
			}
			// The holder is cached in the view's tag, so a recycled view skips the findViewById
			// lookups.
			ItemHold itemHold = (ItemHold) view.getTag();
			if (itemHold == null) {
				itemHold = new ItemHold();
				itemHold.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
				itemHold.tvName = (TextView) view.findViewById(R.id.tvName);
				itemHold.vLine = view.findViewById(R.id.vLine);
				view.setTag(itemHold);
			}

			WebSite appWebsite = (WebSite) getItem(position);
			if (LOCAL_EXTEND.equals(appWebsite.extend)) {
				// getIdentifier returns 0 when no drawable has the logo name, which selects the
				// home_pic fallback.
				int resId = getResources().getIdentifier(appWebsite.logo,
						"drawable", getPackageName());
				if (resId == 0) {
					itemHold.ivIcon.setImageResource(R.drawable.home_pic);
				} else {
					itemHold.ivIcon.setImageResource(resId);
				}
			} else {
				// Non-local logos are loaded by LocalFilePhotoLoader into the icon view.
				loader.loadPhoto(itemHold.ivIcon, appWebsite.logo, true);
			}
			itemHold.tvName.setText(appWebsite.name);
			// Hides the divider on the last row, treating rows as two items each: a count of 6
			// hides positions 4 and 5, and a count of 5 hides only position 4.
			int count = getCount();
			if (count % 2 == 0) {
				if (position == count - 1 || position == count - 2)
					itemHold.vLine.setVisibility(View.GONE);
				else
					itemHold.vLine.setVisibility(View.VISIBLE);
			} else if (count % 2 == 1) {
				if (position == count - 1)
					itemHold.vLine.setVisibility(View.GONE);
				else
					itemHold.vLine.setVisibility(View.VISIBLE);
			}
			return view;
		}

		public class ItemHold {
			public ImageView ivIcon;
			public TextView tvName;
			public View vLine;
		}

	}

	private ScrollViewExtend.OnScrollViewSideListener homeOnScrollViewSideListener = new ScrollViewExtend.OnScrollViewSideListener() {

		@Override
		public void onRightSide() {

		}

		@Override
		public void onLeftSide() {

		}

	};

	private NoScrollGridview.OnGridViewSideListener homeOnGridViewSideListener = new NoScrollGridview.OnGridViewSideListener() {

		@Override
		public void onRightSide() {

		}

		@Override
		public void onLeftSide() {

		}
	};
}
