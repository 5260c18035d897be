/*
 * Hosts an in-app WebView browser with a toolbar to go back, go forward, refresh, close the
 * activity and send the current page to the router as a download. Every page start stores its URL
 * and runs a background check through DownloadCmdProcessor, and the result sets the look of the
 * send button. Tapping send shows a sliding loading popup, arms a 7-second timer and asks the
 * processor to download the stored URL. The processor's reply arrives through the
 * OnRequestResponse callback and becomes a PushHandler message, which shows a success or failure
 * banner that hides itself after 4 seconds. The fragment registers as the processor's listener in
 * onCreateView and unregisters in onDestroy.
 */
package com.obbetia.router.download.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.obbetia.router.download.provider.DownloadConst;

import java.util.HashMap;

public class BrowserFragment extends Fragment implements
		DownloadCmdProcessor.OnRequestResponse {

	private static final String URL_YOUKU = "http://m.youku.com";
	private WebView mWebView;
	private LinearLayout mGoBackLayout;
	private LinearLayout mGoForwardLayout;
	private LinearLayout mReturnLayout;
	private LinearLayout mRefreshLayout;
	private LinearLayout mPostVideoLayout;
	private ImageView mGoBackButton;
	private ImageView mGoForwardButton;
	private ImageView mPostButton;
	private final static String TAG = "BrowserFragment";
	private View contentPan;

	/**
	 * URL of the page that most recently started loading, written in getDownloadInfo; both the
	 * download check and the later download request read it, so a download sends whichever page
	 * started last, redirects included.
	 */
	private String urlFlag;
	private ProgressBar mLoadingProgress;
	private View mRootView;
	private Dialog loadingDialog;
	private HashMap<String, String> reloadMap = new HashMap<String, String>();
	private View popView;
	private ImageView popuResultImageView;
	private TextView popuResultTextView;
	private View popResultView;

	private AnimationDrawable popLoading;
	private PushHandler pushHandler;
	/**
	 * Set true right after a failure banner is handled, so prepareFail ignores any further failure
	 * messages until prepareDownload resets it to false.
	 */
	private boolean isPushSuccess;
	/**
	 * True while a download request is in flight, from prepareDownload until prepareSucceed,
	 * prepareFail or pushFailUrlNull clears it; it blocks a second request.
	 */
	private boolean isMyPush;
	private Activity mActivity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so mWebView already exists when loadUrl uses it; the start
		// URL comes from the host activity's "url" intent extra and falls back to the constant
		// when it is absent.
		mActivity = getActivity();
		String url = mActivity.getIntent().getStringExtra("url");
		if (url == null) {
			url = URL_YOUKU;
		}
		loadUrl(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registered before any views exist and removed again in onDestroy; replies to download
		// requests come back through onDownloadRequested.
		DownloadCmdProcessor.getInstance().registerListener(this);
		mRootView = inflater.inflate(R.layout.web_browser, null);
		contentPan = mRootView.findViewById(R.id.content_pan);
		// Created before the popup views are wired up, because the popup methods schedule their
		// timers and auto-hide runnables on this handler.
		pushHandler = new PushHandler();
		initChildrenView(mRootView);
		initPopupView();
		return mRootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the WebView's own processing while the fragment is not in the foreground;
		// onResume restores it before the fragment resumes.
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		DownloadCmdProcessor.getInstance().unregisterListener(this);
		if (mWebView != null) {
			// The WebView is detached from the view tree before destroy() is called, as WebView
			// requires, and the field is nulled so canGoBack and canGoForward return false
			// afterwards.
			if (mRootView != null) {
				((ViewGroup) mRootView).removeView(mWebView);
			}
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (reloadMap != null) {
			reloadMap.clear();
			reloadMap = null;
		}

		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Dropping the pending success and failure checks keeps prepareSucceed and prepareFail
		// from running against a destroyed fragment.
		if (pushHandler != null) {
			pushHandler.removeMessages(PushHandler.PUSH_FAILED_CHECK);
			pushHandler.removeMessages(PushHandler.PUSH_SUCCEED_CHECK);
			Log.e(TAG, "onDestory pushHandler remove message");
		}
		super.onDestroy();
	}

	private void initPopupView() {
		popView = mRootView.findViewById(R.id.popView);
		ImageView popuImageView = (ImageView) popView
				.findViewById(R.id.popuImage);
		// The popup image's drawable must be an AnimationDrawable, or this cast throws;
		// prepareDownload starts it and the slide-out listeners stop it.
		popLoading = (AnimationDrawable) popuImageView.getDrawable();

		popResultView = mRootView.findViewById(R.id.popResultView);
		popuResultTextView = (TextView) popResultView
				.findViewById(R.id.popuResultText);
		popuResultImageView = (ImageView) popResultView
				.findViewById(R.id.popuResultImage);
	}

	private void initChildrenView(View parent) {
		if (parent != null) {
			mWebView = (WebView) parent.findViewById(R.id.webview);
			mWebView.setWebViewClient(mWebViewClient);
			mWebView.setWebChromeClient(mWebChromeClient);
			initializeOptions(mWebView);
			mWebView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Returning false does not consume the event.
					return false;
					// webview可以接收触摸事件
				}
			});

			mReturnLayout = (LinearLayout) parent.findViewById(R.id.return_back);
			mReturnLayout.setOnClickListener(mOnClickListener);

			mGoBackButton = (ImageView) parent
					.findViewById(R.id.go_back_button);
			mGoBackLayout = (LinearLayout) parent.findViewById(R.id.go_back);
			mGoBackLayout.setOnClickListener(mOnClickListener);

			mGoForwardButton = (ImageView) parent
					.findViewById(R.id.go_forward_button);
			mGoForwardLayout = (LinearLayout) parent.findViewById(R.id.go_forward);
			mGoForwardLayout.setOnClickListener(mOnClickListener);

			mRefreshLayout = (LinearLayout) parent
					.findViewById(R.id.refresh);
			mRefreshLayout.setOnClickListener(mOnClickListener);

			mPostButton = (ImageView) parent
					.findViewById(R.id.post_video_button);
			mPostVideoLayout = (LinearLayout) parent.findViewById(R.id.post_video);
			mPostVideoLayout.setOnClickListener(mOnClickListener);
			mLoadingProgress = (ProgressBar) parent
					.findViewById(R.id.load_progress);
			// Determinate mode is needed so that setProgress in progressHandler shows the 0 to 100
			// value sent by onProgressChanged.
			mLoadingProgress.setIndeterminate(false);

			// Both history buttons start disabled; onPageFinished enables them once the WebView
			// has history to move through.
			mGoBackButton.setEnabled(false);
			mGoForwardButton.setEnabled(false);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			// Each toolbar area maps to one action, and clicks from any other view id are ignored.
			switch (viewId) {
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
			case R.id.post_video:
				downloadVideo();
				break;
			}
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e(TAG, "shouldOverrideUrlLoading=" + url);
			// 点击网页上的链接需要继续在自己的WebView中响应，而不是系统的浏览器中响应
			return false;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e(TAG, "onPageFinished=" + url);
			// History changes when a page finishes, so the enabled state of the back and forward
			// buttons is refreshed here.
			updateGoBackButton();
			updateGoForwardButton();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			// Runs for every started load, including redirects, so each one replaces urlFlag and
			// restarts the download check.
			getDownloadInfo(url);
			// 取得下载链接，做相应处理
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// 自动重新提交
			resend.sendToTarget();
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			Log.e(TAG, "onReceivedTitle " + title);
			Log.e(TAG, "onReceivedTitle=" + view.getUrl());
			Log.e(TAG, "onReceivedTitle=" + view.getOriginalUrl());
		}

		@Override
		public void onHideCustomView() {
			Log.e(TAG, "onHideCustomView ");
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			Log.e(TAG, "onShowCustomView ");
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean dialog,
				boolean userGesture, Message resultMsg) {
			Log.e(TAG, "onCreateWindow=" + view.getUrl());
			return super.onCreateWindow(view, dialog, userGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Log.e(TAG, "onProgressChanged=" + view.getUrl());
			// Progress is handed to progressHandler rather than applied directly, so the bar is
			// only touched from that handler's thread.
			Message msg = new Message();
			msg.what = RUN_PROGRESS;
			msg.arg1 = newProgress;
			progressHandler.sendMessage(msg);
			super.onProgressChanged(view, newProgress);
		}
	};

	private static final int RUN_PROGRESS = 0;
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RUN_PROGRESS:
				// The bar is shown again on the first update of a new load and hidden when
				// progress reaches 100, so a finished page leaves no bar on screen.
				if (!mLoadingProgress.isShown()) {
					mLoadingProgress.setVisibility(View.VISIBLE);
				}
				mLoadingProgress.setProgress(msg.arg1);
				if (msg.arg1 == 100) {
					mLoadingProgress.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The download check task currently in flight, or null; it is replaced on every page start and
	 * cleared when a task delivers its result.
	 */
	private ParseUrl mParseUrl;

	private void updateGoBackButton() {

		if (!canGoBack()) {
			mGoBackButton.setEnabled(false);
		} else {
			// Enabled is only set when it actually changes, while the disabled branch sets it
			// unconditionally.
			if (!mGoBackButton.isEnabled()) {
				mGoBackButton.setEnabled(true);
			}
		}
	}

	private void updateGoForwardButton() {

		if (!canGoForward()) {
			mGoForwardButton.setEnabled(false);
		} else {
			if (!mGoForwardButton.isEnabled()) {
				mGoForwardButton.setEnabled(true);
			}
		}
	}

	private void stopUpdatePostVideoButton() {
		// 每次已经发起的任务都停速再来判断，排除取提前分析结果造成的误判
		if (mParseUrl != null) {
			// The task is not cancelled: checkUrl still runs in the background, and stop() only
			// makes onPostExecute ignore its result.
			mParseUrl.stop();
			mParseUrl = null;
		}
	}

	private void updatePostVideoButton() {

		stopUpdatePostVideoButton();

		// The task captures urlFlag at creation, so its result describes the page that started
		// loading at that moment.
		mParseUrl = new ParseUrl(urlFlag);
		mParseUrl.execute();

	}

	private void getDownloadInfo(String url) {
		Log.e(TAG, "url=" + url);
		urlFlag = url;

		boolean isNeedCheckUrl = true;
		Log.e(TAG, "isNeedCheckUrl=" + isNeedCheckUrl);
		// The flag is fixed at true, so every page start launches a new check.
		if (isNeedCheckUrl) {

			updatePostVideoButton();

		} else {

			stopUpdatePostVideoButton();
		}
	}

	private void setAlwaysCanDownload() {
		mPostButton.setBackgroundResource(R.drawable.bg_post_video_selector);
	}

	private void animationDrawableDone(AnimationDrawable draw) {
		int time = 0;
		// Sums the frame durations to get one full pass of the animation, for example five frames
		// of 100 ms give 500 ms, after which the static selector background replaces it.
		for (int i = 0; i < draw.getNumberOfFrames(); i++) {
			time += draw.getDuration(i);
		}
		// This Handler is bound to the calling thread; the call comes from onPostExecute, which
		// runs on the UI thread.
		Handler handle = new Handler();
		handle.postDelayed(new Runnable() {

			@Override
			public void run() {
				setAlwaysCanDownload();
			}
		}, time);
	}

	private void setCanDownload() {
		AnimationDrawable draw = (AnimationDrawable) mActivity.getResources()
				.getDrawable(R.anim.push_1);
		mPostButton.setBackgroundDrawable(draw);	
		// The switch back to the static background is scheduled before start(), and its delay is
		// counted from this call, not from the first frame drawn.
		animationDrawableDone(draw);
		draw.start();
	}
	
	private void setCntdownload(){
		// The other look of the send button, used when the check reports that the page cannot be
		// downloaded.
		mPostButton.setBackgroundResource(R.drawable.top_propelling_icon3);
	}

	public void loadUrl(String url) {

		// A null URL is ignored; a URL equal to the current one reloads in place instead of adding
		// a history entry.
		if (url != null) {
			if (TextUtils.equals(url, mWebView.getUrl())) {
				mWebView.reload();
			} else {
				mWebView.loadUrl(sanitizeUrl(url));
			}
		}
	}

	protected void saveDownloadHistory(String name, String id,
			long size, long mod) {
		// The column keys are written literally and must match the download history table that
		// DownloadConst.insertDownloadHistory writes to.
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("download_id", id);
		values.put("total_size", size);
		values.put("last_mod_time", mod);
		Log.e(TAG, "saveDownloadHistory " + mod);
		DownloadConst.insertDownloadHistory(
				mActivity.getContentResolver(), values);
	}

	/**
	 * Sanitize the url, adding appropriate protocol if necessary.
	 * 
	 * @param url
	 *            A url to fix.
	 * @return The original url or a updated url if we changed it.
	 */
	public static String sanitizeUrl(String url) {
		if (url == null)
			return null;
		if (url.startsWith("www.") || url.indexOf(":") == -1) {
			return "http://" + url;
		}
		return url;
	}

	public String getTitle() {
		// An empty title is returned after onDestroy has destroyed the WebView.
		return mWebView != null ? mWebView.getTitle() : "";
	}

	public void downloadVideo() {
		// The busy state is read before prepareDownload, because prepareDownload sets isMyPush to
		// true. On a first tap busy is false, so the request is sent; on a tap while a request is
		// pending busy is true, prepareDownload shows a toast, and nothing is sent.
		boolean busy = isMyPush;
		prepareDownload();
		if (!busy) {
			requestDownload();
		}
	}

	private void requestDownload() {
		// The processor call is handed to DownloadCmdWorker, which runs it via doWork; urlFlag is
		// read when the runnable runs, not when the tap happens.
		new DownloadCmdWorker(new Runnable() {
			@Override
			public void run() {
				DownloadCmdProcessor.getInstance()
						.requestDownload(urlFlag);
			}
		}).doWork();
	}

	private void exit() {
		getActivity().finish();
	}

	public boolean canGoBack() {
		// The null check keeps these usable after onDestroy has cleared mWebView.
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

	private void initializeOptions(WebView webView) {
		if (webView != null) {
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setLoadsImagesAutomatically(true);
			settings.setUseWideViewPort(true);

			// 这个方法一定要在setUseWideViewPort(true)以后执行。
			settings.setLoadWithOverviewMode(false);

			settings.setSaveFormData(true);
			// Turns on WebView saving of form data and passwords.
			settings.setSavePassword(true);
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
			// The user agent reports a fixed Android and WebKit version, with the device's own
			// model and device name inserted.
			String mUserAgentString = "Mozilla/5.0 (Linux; U; Android 4.2.1; zh-cn; "
					+ android.os.Build.MODEL
					+ " Build/"
					+ Build.DEVICE
					+ ") AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
			settings.setUserAgentString(mUserAgentString);
			// CookieManager is process-wide, so this setting affects every WebView in the app, not
			// just this one.
			CookieManager.getInstance().setAcceptCookie(true);

			settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
			settings.setSupportZoom(true);
			// With multiple windows off, links aimed at a new window load in this same WebView.
			settings.setSupportMultipleWindows(false);
			settings.setAppCacheEnabled(true);
			settings.setDatabaseEnabled(true);
			settings.setDomStorageEnabled(true);

		}
	}

	public boolean onBackPressed() {
		// Returns true only when it actually navigated back; on false the caller should apply its
		// own back handling.
		boolean consume = mWebView.canGoBack();
		if (consume) {
			mWebView.goBack();
		}
		return consume;
	}

	private class ParseUrl extends AsyncTask<Void, Void, Boolean> {

		private final String mUrl;

		private boolean isStop = false;

		public ParseUrl(String url) {
			mUrl = url;
		}

		public void stop() {
			isStop = true;
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean isNeedParseUrl = DownloadCmdProcessor.getInstance()
					.checkUrl(mUrl);
			return isNeedParseUrl;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(TAG, "result=" + result);
			// A stopped task leaves mParseUrl alone, because that field already refers to the
			// newer task started after it.
			if (!isStop) {
				mParseUrl = null;
				if (result) {
					setCanDownload();
				} else {
					setCntdownload();
				}
			}
		}
	}

	@Override
	public void onDownloadRequested(String message) {
		Log.d(TAG, "onDownloadRequested " + message);
		// Result codes: 1 means accepted, 0 means no free space, and -1 means no SD card or USB
		// device was found.
		int result = ResultParser.parseDownloadRequestResponse(message);
		Message msg = Message.obtain();
		// Failure is the default, so any code other than 0, -1 or 1 still produces a failure
		// message, with a null tip text.
		msg.what = PushHandler.PUSH_FAILED_CHECK;
		switch (result) {
		case 0:
			msg.obj = "SD卡或USB设备分区剩余空间不足，无法下载";
			break;
		case -1:
			msg.obj = "下载失败，没有检测到SD卡及USB设备";
			break;
		case 1:
			msg.what = PushHandler.PUSH_SUCCEED_CHECK;
			break;
		}
		// A reply arrived, so the timed success check is cancelled before the result is queued.
		pushHandler.removeMessages(PushHandler.PUSH_SUCCEED_CHECK);
		// This callback may not come on the UI thread, so the result is posted to pushHandler
		// instead of updating views directly.
		pushHandler.sendMessage(msg);
	}

	/**
	 * These processor callbacks need no action from this fragment.
	 */
	@Override
	public void onDownloadResumeRequested(String message) {

	}

	@Override
	public void onRouterInfoLoaded(String message) {

	}

	@Override
	public void onDownloadedItemsLoaded(String message) {

	}

	@Override
	public void onDownloadingItemsLoaded(String message) {

	}

	public void prepareDownload() {
		if (!isMyPush) {
			isPushSuccess = false;
			isMyPush = true;
			popView.setVisibility(View.VISIBLE);
			popLoading.start();
			popResultView.setVisibility(View.GONE);
			// The content starts shifted up by the popup's height and slides down over 250 ms as
			// the popup becomes visible.
			Animation anim = new TranslateAnimation(0, 0, -popView.getHeight(),
					0);
			anim.setDuration(250);
			contentPan.startAnimation(anim);
			// Any leftover failure message from an earlier request is dropped, so it cannot
			// dismiss this new popup.
			if (pushHandler.hasMessages(PushHandler.PUSH_FAILED_CHECK)) {
				pushHandler.removeMessages(PushHandler.PUSH_FAILED_CHECK);
			}
			// If no reply removes it within 7000 ms, this delayed message runs prepareSucceed and
			// shows the success banner.
			pushHandler.sendEmptyMessageDelayed(PushHandler.PUSH_SUCCEED_CHECK,
					7000);
		} else {
			Toast.makeText(getActivity(), "正在请求下载，请稍等！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void prepareSucceed() {
		isMyPush = false;
		if (pushHandler.hasMessages(PushHandler.PUSH_FAILED_CHECK)) {
			pushHandler.removeMessages(PushHandler.PUSH_FAILED_CHECK);
		}
		// The reverse of the slide in prepareDownload; the loading popup is hidden and its
		// animation stopped only once the slide has finished.
		Animation anim = new TranslateAnimation(0, 0, 0, -popView.getHeight());
		anim.setDuration(250);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				popView.setVisibility(View.GONE);
				popLoading.stop();
			}
		});
		contentPan.startAnimation(anim);

		popResultView.setVisibility(View.VISIBLE);
		Animation anim2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.from_top_in);
		popResultView.startAnimation(anim2);
		popResultView.setBackgroundResource(R.drawable.push_success_bg);
		popuResultTextView.setTextColor(Color.parseColor("#173900"));
		popuResultImageView.setImageResource(R.drawable.success_icon);
		popuResultTextView.setText("下载请求成功");
		// The success banner hides itself after 4000 ms through autoHidePopup.
		autoHidePopup(4000);
	}

	private void autoHidePopup(long delay) {

		// The runnable is posted on pushHandler and carries no message code, so onDestroy's
		// removeMessages calls leave it queued; the getActivity check skips it once the fragment
		// is detached, and the visibility check skips a banner that is already hidden.
		pushHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getActivity() != null
						&& popResultView.getVisibility() == View.VISIBLE) {
					Animation anim2 = AnimationUtils.loadAnimation(
							getActivity(), R.anim.from_top_out);
					anim2.setDuration(250);
					anim2.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							popResultView.setVisibility(View.GONE);
						}
					});
					popResultView.startAnimation(anim2);
				}
			}
		}, delay);
	}

	public void prepareFail(String Tips) {
		// This guard lets only the first failure after a prepareDownload play its animation;
		// PushHandler sets isPushSuccess right after this call.
		if (!isPushSuccess) {
			isMyPush = false;

			// No duration is set on this slide, unlike the 250 ms used in prepareSucceed.
			Animation anim = new TranslateAnimation(0, 0, 0,
					-popView.getHeight());
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					popView.setVisibility(View.GONE);
					popLoading.stop();
				}
			});
			contentPan.startAnimation(anim);

			popResultView.setVisibility(View.VISIBLE);
			Animation anim2 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.from_top_in);
			popResultView.startAnimation(anim2);
			popResultView.setBackgroundResource(R.drawable.push_fail_bg);
			popuResultTextView.setText(Tips);
			popuResultTextView.setTextColor(Color.parseColor("#473000"));
			popuResultImageView.setImageResource(R.drawable.fail_icon);
			autoHidePopup(4000);
		}
	}

	/**
	 * Shows the same failure banner as prepareFail but skips the loading popup and the content
	 * slide, and it does not check isPushSuccess.
	 */
	public void pushFailUrlNull(String Tips) {
		isMyPush = false;

		popResultView.setVisibility(View.VISIBLE);
		Animation anim2 = AnimationUtils.loadAnimation(getActivity(),
				R.anim.from_top_in);
		popResultView.startAnimation(anim2);
		popResultView.setBackgroundResource(R.drawable.push_fail_bg);
		popuResultTextView.setText(Tips);
		popuResultTextView.setTextColor(Color.parseColor("#473000"));
		popuResultImageView.setImageResource(R.drawable.fail_icon);
		autoHidePopup(4000);
	}

	/**
	 * Runs the popup's result steps on the thread that created it. The codes are delayed success
	 * checks from prepareDownload and results posted by onDownloadRequested. For a failure it
	 * shows the banner through prepareFail and then sets isPushSuccess, so later failure messages
	 * are ignored until the next request.
	 */
	private class PushHandler extends Handler {

		public static final int PUSH_FAILED_CHECK = 100;
		public static final int PUSH_SUCCEED_CHECK = 101;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PUSH_FAILED_CHECK:
				String Tips = (String) msg.obj;
				prepareFail(Tips);
				isPushSuccess = true;
				break;
			case PUSH_SUCCEED_CHECK:
				prepareSucceed();
				break;
			}
		}

	}

}
