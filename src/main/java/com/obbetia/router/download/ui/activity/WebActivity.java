/*
 * An in-app browser screen that loads an http or https address from its launch intent, tracks page
 * progress and history in a toolbar, and lets the user ask the download processor to fetch the
 * current page. Each page start saves the address to preferences and runs a background check
 * through the processor, and its answer turns the download button on or off. Pressing download
 * shows a sliding loading banner and hands the request to a worker. The reply comes back through
 * the OnRequestResponse callback, which posts a success or failure message to PushHandler so the
 * result banner is drawn on the UI thread. For pages on one fixed host and its subdomains, a
 * JavaScript bridge lets a single tap open the tapped link's address; the activity registers with
 * the processor singleton in onCreate and unregisters in onDestroy.
 */
package com.obbetia.router.download.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.R;
import com.obbetia.router.download.DownloadCmdProcessor;
import com.obbetia.router.download.DownloadCmdWorker;
import com.obbetia.router.download.ResultParser;
import com.obbetia.router.download.ui.ClickWebView;
import com.obbetia.router.download.utils.StringUtils;
import com.obbetia.router.download.utils.UtilClass;

public class WebActivity extends Activity implements DownloadCmdProcessor.OnRequestResponse{
	private static final String TAG = "WebActivity";
	private static final int RUN_PROGRESS = 0;
	/**
	 * Address of the page last started; ParseUrl checks it, and the JavaScript bridge compares
	 * tapped links with it.
	 */
	private String urlFlag = "";
	/**
	 * True while a download request is pending: set by prepareDownload and cleared when a result
	 * banner is shown, so a second tap meanwhile only shows a toast.
	 */
	private boolean isMyPush; 
	/**
	 * Cleared when a request starts and set after a failure is shown; prepareFail does nothing
	 * while it is true, so only the first failure for a request is shown.
	 */
	private boolean isPushSuccess; 
	private ParseUrl mParseUrl;
	private boolean canPost = false;
	private String typeFlag = "";
	private String mVideoToken = null;
	private String rsName = "";
	/**
	 * Platform API level, compared with 11 to gate WebView onPause/onResume and
	 * removeJavascriptInterface, which need that level.
	 */
	private int mSdkInt = 0;
	private SharedPreferences mSP;
	
	private final String SKY_JIA = "skyjia";
	private final String JS_PUSH_LIVE = "jsPushLive";
	private final String JS_GETBIND_DEVICEINFO = "jsGetBindDeviceInfo";
	private String mTitle = "";
	/**
	 * True once an address is stored under last_url; the first page start without one sends the
	 * LAST_RECORD broadcast.
	 */
	private boolean isHasLastUrl;
	
	/**
	 * Created in onCreate on the main thread, so download results and the timed success check run
	 * on the UI thread and may touch views.
	 */
	private class PushHandler extends Handler {
	
		public static final int PUSH_FAILED_CHECK = 100;
		public static final int PUSH_SUCCEED_CHECK = 101;
	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PUSH_FAILED_CHECK:
				prepareFail((String)msg.obj);
				// Marks the request finished so a later failure message for it is ignored until
				// prepareDownload clears the flag.
				isPushSuccess = true;
				break;
			case PUSH_SUCCEED_CHECK:
				prepareSucceed();
				break;

			default:
				break;
			}
		}
	}

	private ClickWebView mWebView;
	private LinearLayout mGoBackLayout;
	private ImageView mGoBackButton;
	private LinearLayout mGoForwardLayout;
	private ImageView mGoForwardButton;
	private ProgressBar mLoadingProgress;
	private LinearLayout mDownloadLayout;
	private ImageView mDownloadButton;
	private LinearLayout mRefreshLayout;

	private PushHandler pushHandler;

	private View contentPan;

	private View popView;
	private AnimationDrawable popLoading;
	private View popResultView;
	private TextView popuResultTextView;
	private ImageView popuResultImageView;
	
	private boolean isTitleSet = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DownloadCmdProcessor.getInstance().registerListener(this);
		// The keys last_url and last_url_title used in this file are kept in this private
		// preferences file.
		mSP = getSharedPreferences("SP",MODE_PRIVATE);
		String lastUrl = mSP.getString("last_url", "");
		if (!TextUtils.isEmpty(lastUrl)) {
			isHasLastUrl = true;
		}
		// The layout must be set before initPopupView and initChildrenView look up their views.
		setContentView(R.layout.web_browser_new);
		mSdkInt = UtilClass.getAndroidSDKVersion();
		rsName = getIntent().getStringExtra("rsName");
		initPopupView();
		initChildrenView();
		pushHandler = new PushHandler();
		typeFlag = getIntent().getStringExtra("type");
		if (typeFlag == null) {
			typeFlag = "";
		}
		String url = getIntent().getStringExtra("url");
		Log.i("hq", "url=" + url);
		if (TextUtils.isEmpty(url)) {
			Uri fromUrl = getIntent().getData();
			url = fromUrl != null ? fromUrl.getPath() : null;
			if (TextUtils.isEmpty(url)) {
				url = "www.baidu.com";
			}else{
				url = url.substring(1);
			}
		}
		// The tap-to-open bridge is set up only when the first address passes the host check;
		// mBridgeAllowed then lets onPageStarted add or remove the bridge as later pages change
		// host.
		if (isTudouHost(url)) {
			mBridgeAllowed = true;
			mWebView.setOnSingleTapUpListener(myOnSingleTapUpListener);
			mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
		}
		
		// Records touches on the page, which keep a title shown by showTitle from being hidden.
		mWebView.setOnWebTouchListener(myOnWebTouchListener);
		loadUrl(url);
	}
	private boolean mBridgeAllowed = false;

	/**
	 * Sanitizes first so a bare host still parses; the host must equal the fixed domain or end
	 * with a dot plus it, so a host that merely ends in the same letters without the dot is
	 * rejected.
	 */
	private boolean isTudouHost(String url) {
		String clean = sanitizeUrl(url);
		if (clean == null || !isWebUrl(clean)) {
			return false;
		}
		String host = Uri.parse(clean).getHost();
		return host != null && (host.equalsIgnoreCase("tudou.com") || host.toLowerCase().endsWith(".tudou.com"));
	}
	private boolean isShowTitle = false; 
	private boolean isTouchWeb = false; 
	
	@Override
	public void onPause() {
		if(mSdkInt >= 11){
			mWebView.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mSdkInt >= 11){
			mWebView.onResume();
		}
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 400);
	}
	

	@Override
	public void onDestroy() {
		// Unregisters first so the processor singleton stops calling back into this activity.
		DownloadCmdProcessor.getInstance().unregisterListener(this);
		if (mWebView != null) {
			// The WebView is detached from its parent before destroy, and the field is nulled so
			// canGoBack and canGoForward then return false.
			ViewParent parent = mWebView.getParent();
			if (parent != null && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (pushHandler != null) {
			// Pending result and success-check messages are dropped so they never animate the
			// views of a destroyed activity.
			pushHandler.removeMessages(PushHandler.PUSH_FAILED_CHECK);
			pushHandler.removeMessages(PushHandler.PUSH_SUCCEED_CHECK);
			Log.e(getClass().getSimpleName(), "onDestory pushHandler remove message");
		}
		super.onDestroy();
	}
 
	public void loadUrl(String url) {
		if(url != null)
		{
			if(TextUtils.equals(url, mWebView.getUrl())){
				mWebView.reload();
			} else {
				String target = sanitizeUrl(url);
				if (isWebUrl(target)) {
					mWebView.loadUrl(target);
				}
			}
		}
	}

	/**
	 * Scheme comparison ignores case; a string with no scheme yields null, which fails both
	 * checks.
	 */
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
 
	private String sanitizeUrl(String url) {
		if (url != null) {
			if (url.startsWith("www.") || (url.indexOf(":") == -1)) {
				url = "http://" + url;
			}
		}
		return url;
	}
	
	private void initChildrenView() {
		mWebView = (ClickWebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.setTittle(findViewById(R.id.top_title));
		initializeOptions(mWebView);
		// Returning false leaves every touch to the WebView's own handling.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				}
				return false;
			}
		});
		mGoBackButton = (ImageView)findViewById(R.id.go_back_button);
		mGoBackLayout = (LinearLayout) findViewById(R.id.go_back);
		mGoBackLayout.setOnClickListener(mOnClickListener);
		
		View returnLayout = findViewById(R.id.return_back);
		returnLayout.setOnClickListener(mOnClickListener);

		mGoForwardButton = (ImageView)findViewById(R.id.go_forward_button);
		mGoForwardLayout = (LinearLayout) findViewById(R.id.go_forward);
		mGoForwardLayout.setOnClickListener(mOnClickListener);
		// Both history buttons start disabled; onPageFinished updates them after each page.
		mGoBackButton.setEnabled(false);
		mGoForwardButton.setEnabled(false);
		
		mLoadingProgress = (ProgressBar) findViewById(R.id.load_progress);
		mLoadingProgress.setIndeterminate(false);

		mDownloadButton = (ImageView) findViewById(R.id.download_video_button);
		mDownloadLayout = (LinearLayout) findViewById(R.id.download_video);
		mDownloadLayout.setOnClickListener(mOnClickListener);

		mRefreshLayout = (LinearLayout) findViewById(R.id.refresh);
		mRefreshLayout.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Uses the same slide-out transition as onBackPressed.
	 */
	private void exit() {
		finish();
		overridePendingTransition(R.anim.anim_none, R.anim.from_bottom_out);
	}
	
	public boolean canGoBack() {
		return mWebView != null && mWebView.canGoBack();
	}
	public boolean canGoForward() {
		return mWebView != null && mWebView.canGoForward();
	}
	
	public void reload() {
		mWebView.reload();
	}
	public void goBack() {
		if (canGoBack()) {
			mWebView.goBack();
		}
	}
	public void goForward() {
		if (canGoForward()) {
			mWebView.goForward();
		}
	}
	
	/**
	 * Enabled only while the WebView has history to step back through.
	 */
	private void updateGoBackButton() {
		if(!canGoBack()) {
			mGoBackButton.setEnabled(false);
		} else {
			if (!mGoBackButton.isEnabled()) {
				mGoBackButton.setEnabled(true);
			}
		}
	}
	
	private void updateGoForwardButton() {
		if(!canGoForward()) {
			mGoForwardButton.setEnabled(false);
		} else {
			if (!mGoForwardButton.isEnabled()) {
				mGoForwardButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Marks the running check stopped so its late result is discarded, then forgets it.
	 */
	private void stopUpdatePostVideoButton() {
		if (mParseUrl != null) {
			mParseUrl.stop();
			mParseUrl = null;
		}
	}

	/**
	 * Any earlier check is stopped first, so only the newest page's result changes the download
	 * button.
	 */
	private void updatePostVideoButton() {
		stopUpdatePostVideoButton();
		mParseUrl = new ParseUrl(urlFlag);
		mParseUrl.execute();
	}
 
	/**
	 * Records the started address in urlFlag and starts a download check for it; the check always
	 * runs because isNeedCheckUrl is set true.
	 */
	private void getDownloadInfo(final String url) {
		Log.e(TAG, "url=" + url);
		urlFlag = url;
		boolean isNeedCheckUrl;
		isNeedCheckUrl = true;
		Log.e(TAG, "isNeedCheckUrl=" + isNeedCheckUrl);
		if (isNeedCheckUrl) {
			updatePostVideoButton();
		} else {
			stopUpdatePostVideoButton();
		}
	}
	
	/**
	 * Handles SKY_JIA links, where type is the link host and media its path; for jsPushLive the
	 * leading slash that Uri.getPath keeps is removed.
	 */
	private void pushMediaFromUrl(String type,String media) {
		if (JS_PUSH_LIVE.equals(type)) {
			if (media != null) {
				if (media.startsWith("/")) {
					media = media.substring(1);
				}
				
			}
		} else if (JS_GETBIND_DEVICEINFO.equals(type)) {
		}
		
	}
	
	/**
	 * Exposed to page JavaScript as local_obj; getUrl receives the href of the element under a
	 * single tap.
	 */
	private class InJavaScriptLocalObj {
		public void getUrl(String Url) {
			Log.i("InJavaScriptLocalObj", "getUrl = " + Url);
			if (Url != null) {
				// A tap on an element without an href arrives as the text undefined and is
				// ignored.
				if (Url.equals("undefined")) {
					return;
				}
				String temp = urlFlag + "&x";
				String temp2 = urlFlag + "?x";
				if (Url.equals(urlFlag) || Url.equals(temp)
						|| Url.equals(temp2)) {
					return;
				}
				if (isWebUrl(Url)) {
					mWebView.loadUrl(Url);
				}
			}
		}
	}
	
	private ClickWebView.OnWebTouchListener myOnWebTouchListener = new ClickWebView.OnWebTouchListener() {
 
		@Override
		public void OnKeyDown(float ratioX, float ratioY) {
			// Any touch sets isTouchWeb, so a pending showTitle timer leaves the title shown.
			isTouchWeb = true;
		}
	};	
	
	private ClickWebView.OnSingleTapUpListener myOnSingleTapUpListener = new ClickWebView.OnSingleTapUpListener() {	
		@Override
		public void OnSingleTapUp(float ratioX, float ratioY) {
			// The tap position arrives as fractions of the view, scaled by the body's client size
			// to find the element; e.g. 0.5 and 0.25 on a 400 by 800 body probe point 200,200, and
			// that element's href is sent to local_obj.getUrl.
			mWebView.loadUrl("javascript:window.local_obj.getUrl(document.elementFromPoint("+ ratioX +"*document.body.clientWidth, " + ratioY + "*document.body.clientHeight).href);");
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.return_back:
				exit();
				break;
			case R.id.go_back:
				goBack();
				break;
				
			case R.id.go_forward:
				goForward();
				break;
				
			case R.id.refresh:
				reload();
				break;
				
				
			case R.id.download_video:
				downloadVideo();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * isShowTitle stops overlapping timers; the title shows at once, the task waits five seconds
	 * off the UI thread, then hides it unless the page was touched meanwhile.
	 */
	private void showTitle() {
		if (!isShowTitle) {
			isShowTitle = true;
			isTouchWeb = false;
			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					mWebView.showTitle();
				}
				
				@Override
				protected String doInBackground(Void... params) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					return null;
				}
				
				@Override
				protected void onPostExecute(String result) {
					// mWebView is null once onDestroy has run.
					if (mWebView != null) {
						if (!isTouchWeb) {
							mWebView.hideTitle();
						}
					}
					isShowTitle = false;
				}
			}.execute();
		}
	}
	
	private boolean isPostClick = false;
	/**
	 * Created on the main thread when the activity is built, so progress updates reach the
	 * ProgressBar on the UI thread.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RUN_PROGRESS:
				if (!mLoadingProgress.isShown()) {
					mLoadingProgress.setVisibility(View.VISIBLE);
				}
				mLoadingProgress.setProgress(msg.arg1);
				// At 100 the bar is hidden right after being filled; the next page's first update
				// shows it again.
				if (msg.arg1 == 100) {
					mLoadingProgress.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
 
	/**
	 * Waits one full run of the animation, the sum of its frame durations (e.g. three 100 ms
	 * frames give 300 ms), then replaces it with the static enabled background.
	 */
	private void animationDrawableDone(AnimationDrawable animationDrawable) {
		int num = animationDrawable.getNumberOfFrames();
		int delay = 0;
		for (int i = 0; i < num; i++) {
			delay += animationDrawable.getDuration(i);
		}
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				setAlwaysCanDownload();
			}
		}, delay);
	}
	
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		
		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			Log.d(TAG, "doUpdateVisitedHistory:" + view.getUrl() + url+ isReload);
			super.doUpdateVisitedHistory(view, url, isReload);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading:" + view.getUrl() + url);
			Uri uri = Uri.parse(url);
			if (uri != null && SKY_JIA.equals(uri.getScheme())) {
				String type = uri.getHost();
				String media = uri.getPath();
				pushMediaFromUrl(type, media);
				return true;
			} else if (!url.startsWith("http://") && !url.startsWith("https://")) {
				super.shouldOverrideUrlLoading(view, url);
				return true;
			} 
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			Log.d(TAG, "shouldOverrideKeyEvent:" + view.getUrl());
			return super.shouldOverrideKeyEvent(view, event);
		}
		
		public void onPageFinished(WebView view, String url) {
			
			// History buttons are refreshed once each page has finished.
			updateGoBackButton();
			updateGoForwardButton();
		}
		
		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			// Below API 11 this block is skipped, so a bridge added in onCreate stays in place.
			if (mBridgeAllowed && mSdkInt >= 11) {
				if (isTudouHost(url)) {
					mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
				} else {
					mWebView.removeJavascriptInterface("local_obj");
				}
			}
			// Every page start re-runs the download check for the new address.
			getDownloadInfo(url);
			// commit writes synchronously, so the address is stored before the broadcast below.
			mSP.edit().putString("last_url", url).commit();
			// Only the first saved address sends LAST_RECORD; later pages just overwrite last_url.
			if (!isHasLastUrl) {
				isHasLastUrl = true;
				sendBroadcast(new Intent(StringUtils.LAST_RECORD));
			}
			
		}
	};


	/**
	 * Turns on JavaScript, zoom, DOM storage, database and app cache, cookies and saved form data,
	 * and sends a mobile user agent built from this device's model and device names.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initializeOptions(WebView mWebView) {
		if (mWebView != null) {
			WebSettings webSettings = mWebView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setLoadWithOverviewMode(false);
			
			webSettings.setSaveFormData(true);
			webSettings.setSavePassword(true);

			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		// Build.MODEL and Build.DEVICE are inserted into a fixed mobile browser user-agent
		// template.
		String ua = "Mozilla/5.0 (Linux; U; Android 4.2.1; zh-cn; " 
			+ Build.MODEL + " Build/" 
			+ Build.DEVICE
		+ ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
		webSettings.setUserAgentString(ua);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (android.os.Build.VERSION.SDK_INT <= 7) {
			webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		} else {
			webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		}
		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);

		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		}
	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view,String title) {
			// Kept for the success banner text and saved under last_url_title.
			mTitle = title;
			mSP.edit().putString("last_url_title", title).commit();
			
			super.onReceivedTitle(view, title);
		}
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress is routed through progressHandler, which shows, fills and hides the bar.
			Message msg = new Message();
			msg.what = RUN_PROGRESS;
			msg.arg1 = newProgress;
			progressHandler.sendMessage(msg);
			super.onProgressChanged(view, newProgress);
		}
	};
	
	/**
	 * The loading image's drawable must be an AnimationDrawable or the cast fails; the result
	 * banner's text and icon are kept for the result methods.
	 */
	private void initPopupView() {
		contentPan = findViewById(R.id.content_pan);
		popView = findViewById(R.id.popView);
		ImageView popuImageView = (ImageView) popView.findViewById(R.id.popuImage);
		popLoading = (AnimationDrawable) popuImageView.getDrawable();
		popResultView = findViewById(R.id.popResultView);
		popuResultTextView = (TextView) popResultView.findViewById(R.id.popuResultText);
		popuResultImageView = (ImageView) popResultView.findViewById(R.id.popuResultImage);
	}
	
	/**
	 * Shows a centered custom toast with the success icon and a fixed text.
	 */
	public void hasPushed() {
		show(this, "请求下载成功");
	}
	
	/**
	 * Static so any Context can show it; inflates pwd_success_tips and fills its image and text
	 * views.
	 */
	public static void show(Context activity, String message) {
		View successTips = LayoutInflater.from(activity).inflate(R.layout.pwd_success_tips, null);
		
		((ImageView) successTips.findViewById(R.id.image)).setImageResource(R.drawable.success_icon);
		((TextView) successTips.findViewById(R.id.text)).setText(message);
		
		Toast tips = new Toast(activity);
		tips.setGravity(Gravity.CENTER, 0, 0);
		tips.setDuration(Toast.LENGTH_SHORT);
		tips.setView(successTips);
		tips.show();
	}
	
	/**
	 * Back steps through page history first, and leaves the screen with the slide-out transition
	 * only when there is none.
	 */
	@Override
	public void onBackPressed() {
		
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.anim_none, R.anim.from_bottom_out);
		}
	}
	
	 
	/**
	 * Clears isPushSuccess, marks a request pending, shows the loading banner while sliding the
	 * content down by its height, and schedules PUSH_SUCCEED_CHECK after 7000 ms, so success is
	 * shown unless a reply cancels it first.
	 */
	public void prepareDownload() {
		if(!isMyPush){
			isPushSuccess = false;
			isMyPush = true;
			popView.setVisibility(View.VISIBLE);
			popLoading.start();
			popResultView.setVisibility(View.GONE);
			Animation inAnimation = new TranslateAnimation(0f, 0f, 
					-popView.getHeight(), 0);
			inAnimation.setDuration(250);
			contentPan.startAnimation(inAnimation);
			// A leftover failure message from an earlier request is dropped so it cannot end the
			// new one.
			if (pushHandler.hasMessages(PushHandler.PUSH_FAILED_CHECK)) {
				pushHandler.removeMessages(PushHandler.PUSH_FAILED_CHECK);
			}
			pushHandler.sendEmptyMessageDelayed(PushHandler.PUSH_SUCCEED_CHECK, 7000);
		} else {
			Toast.makeText(this, "正在请求下载，请稍等！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Clears the pending flag, slides the content back up, hides the loading banner when that
	 * ends, and drops in the success banner naming the page.
	 */
	private void prepareSucceed() {
		isMyPush = false;
		if (pushHandler.hasMessages(PushHandler.PUSH_FAILED_CHECK)) {
			pushHandler.removeMessages(PushHandler.PUSH_FAILED_CHECK);
		}
		Animation outAnimation = new TranslateAnimation(0f, 0f, 0f, -popView.getHeight());
		outAnimation.setDuration(250);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {
			
			}
			public void onAnimationRepeat(Animation arg0) {
			
			}
			public void onAnimationEnd(Animation arg0) {
				popView.setVisibility(View.GONE);
				popLoading.stop();
			}
		});
		contentPan.startAnimation(outAnimation);
		popResultView.setVisibility(View.VISIBLE);
		popResultView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.from_top_in));
		popResultView.setBackgroundResource(R.drawable.push_success_bg);
		popuResultTextView.setTextColor(Color.parseColor("#173900"));
		popuResultImageView.setImageResource(R.drawable.success_icon);
		String titleStr = mTitle;
		// Titles longer than 16 characters are cut to their first 17 and get an ellipsis; e.g. a
		// 20-character title shows its first 17 characters followed by ... inside the brackets. A
		// null title gives the message without a name.
		if (!TextUtils.isEmpty(mTitle) && mTitle.length() > 16) {
			titleStr = mTitle.substring(0, 17);
		}
		String tip;
		if (titleStr == null) {
			tip = "已添加到路由器下载列表";
		} else if (mTitle.length() > 16) {
			tip = "《" + titleStr + "...》已添加到路由器下载列表";
		} else {
			tip = "《" + titleStr + "》已添加到路由器下载列表";
		}
		popuResultTextView.setText(tip);
		// The result banner hides itself after four seconds.
		autoHidePopup(4000);
	}
	
	/**
	 * Posted on pushHandler; if the result banner is still visible after the delay, it slides out
	 * and is set GONE when that animation ends.
	 */
	private void autoHidePopup(long delayMillis) {
		pushHandler.postDelayed(new Runnable() {
			
        	public void run() {
        		if (popResultView.getVisibility() == View.VISIBLE) {
        			Animation inAnimation = AnimationUtils.loadAnimation(WebActivity.this, R.anim.from_top_out);
        			inAnimation.setDuration(250);
        			inAnimation.setAnimationListener(new Animation.AnimationListener() {
        				public void onAnimationStart(Animation arg0) {
        				
        				}
        				public void onAnimationRepeat(Animation arg0) {
        				
        				}
        				public void onAnimationEnd(Animation arg0) {
        					popResultView.setVisibility(View.GONE);
        				}
        			});
        			popResultView.startAnimation(inAnimation);
        		}
        	}
        }, delayMillis);
	}

	/**
	 * Runs only while isPushSuccess is false; slides the loading banner away as prepareSucceed
	 * does and shows the failure banner with the given text.
	 */
	public void prepareFail(String text) {
		if(!isPushSuccess){
			isMyPush = false;
			
			Animation outAnimation = new TranslateAnimation(0f, 0f, 0f, -popView.getHeight());
			outAnimation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation arg0) {
				
				}
				public void onAnimationRepeat(Animation arg0) {
				
				}
				public void onAnimationEnd(Animation arg0) {
					popView.setVisibility(View.GONE);
					popLoading.stop();
				}
			});
			contentPan.startAnimation(outAnimation);
			
			popResultView.setVisibility(View.VISIBLE);
			popResultView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.from_top_in));
			popResultView.setBackgroundResource(R.drawable.push_fail_bg);
			popuResultTextView.setText(text);
			popuResultTextView.setTextColor(Color.parseColor("#473000"));
			popuResultImageView.setImageResource(R.drawable.fail_icon);
			autoHidePopup(4000);
		}
		
	}
	/**
	 * Shows the failure banner without sliding the loading banner away and without checking
	 * isPushSuccess.
	 */
	public void pushFailUrlNull(String text) {
		isMyPush = false;
		popResultView.setVisibility(View.VISIBLE);
		popResultView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.from_top_in));
		popResultView.setBackgroundResource(R.drawable.push_fail_bg);
		popuResultTextView.setText(text);
		popuResultTextView.setTextColor(Color.parseColor("#473000"));
		popuResultImageView.setImageResource(R.drawable.fail_icon);
		autoHidePopup(4000);
	}
 
	/**
	 * Background check of whether the processor accepts an address; a stopped task still runs
	 * checkUrl, but its result is discarded.
	 */
	private class ParseUrl extends AsyncTask<Void, Void, Boolean> {
		private boolean isStop = false;
		private final String mUrl;
 
		public ParseUrl(String url) {
			mUrl = url;
		}
 
		public void stop() {
			isStop = true;
		}
 
		@Override
		protected Boolean doInBackground(Void... arg0) {
			// checkUrl runs off the UI thread; only onPostExecute touches views.
			boolean result = DownloadCmdProcessor.getInstance().checkUrl(mUrl);
			return result;
		}
 
		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(getClass().getSimpleName(), "result=" + result);
			// A stopped task returns before touching mParseUrl, which may already hold its
			// replacement.
			if (isStop) {
				return;
			}
			mParseUrl = null;
			if (result) {
				setCanDownload();
			} else {
				setCntdownload();
			}
 
		}
 
	}

	/**
	 * isMyPush is read before prepareDownload sets it, so a tap while a request is pending shows a
	 * toast without sending a second request.
	 */
	public void downloadVideo() {
		boolean busy = isMyPush;
		prepareDownload();
		if (!busy) {
			requestDownload();
		}
	}
	private void requestDownload(){
		// The address is read here, before the processor call is handed to DownloadCmdWorker.
		final String url = mWebView.getUrl();
		new DownloadCmdWorker(new Runnable() {
			@Override
			public void run() {
				DownloadCmdProcessor.getInstance().requestDownload(url);
			}
		}).doWork();
	}
	
	private void setAlwaysCanDownload() {
		mDownloadButton.setBackgroundResource(R.drawable.bg_post_video_selector);
		mDownloadLayout.setEnabled(true);
	}

	/**
	 * Plays the push_1 animation on the download button, enables it, and after one run swaps in
	 * the static background.
	 */
	private void setCanDownload() {
		AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.anim.push_1);
		mDownloadButton.setBackgroundDrawable(animationDrawable);
		mDownloadLayout.setEnabled(true);
		animationDrawableDone(animationDrawable);
		animationDrawable.start();
	}

	/**
	 * Shows the disabled icon and blocks clicks when the check fails.
	 */
	private void setCntdownload() {
		mDownloadButton.setBackgroundResource(R.drawable.top_propelling_icon3);
		mDownloadLayout.setEnabled(false);
	}
	/**
	 * Only the download request result is used; the other callbacks do nothing.
	 */
	@Override
	public void onRouterInfoLoaded(String info) {
	}
	@Override
	public void onDownloadedItemsLoaded(String result) {
	}
	@Override
	public void onDownloadingItemsLoaded(String result) {
	}
	@Override
	public void onDownloadResumeRequested(String result) {
	}
	@Override
	public void onDownloadRequested(String result) {
	    Log.d(TAG, "onDownloadRequested " + result);
        // A failure code selects the text of the failure popup; a success shows the success popup.
        int download_result = ResultParser.parseDownloadRequestResponse(result);
        // The message starts as a failure and becomes a success only in the default branch.
        Message msg = Message.obtain();
        msg.what = PushHandler.PUSH_FAILED_CHECK;
		switch (download_result) {
		case -1:
			msg.obj = "下载失败，没有检测到SD卡及USB设备";
			break;
		case 0:
			msg.obj="存储设备剩余空间不足，无法下载";
			break;
		case -2:
			msg.obj = "添加失败，最多可添加10条下载任务";
			break;
		case -3:
			msg.obj = "下载失败，已存在此下载任务";
			break;
		default:
			// Any code other than -1, 0, -2 and -3 counts as success.
			msg.what = PushHandler.PUSH_SUCCEED_CHECK;
			break;
		}
		// A reply arrived, so the timed success check is cancelled before the result is queued.
		pushHandler.removeMessages(PushHandler.PUSH_SUCCEED_CHECK);
        pushHandler.sendMessage(msg);
	}
}
