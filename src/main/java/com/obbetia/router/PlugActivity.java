/*
 * Screen that lists router plugins on two pages, all plugins and installed ones, and asks the
 * bound router to list, install or uninstall them. Each command is a small JSON map sent through
 * BindApis on a new thread. Replies come back through handleRecMsg, which updates the two shared
 * PlugInfo lists and posts a code to mHandler. mHandler then dismisses the spinner and tells each
 * PlugListFragment to redraw. The fragments read the lists through getDate and ask for changes
 * through requestChangePlug. Each request arms an 8-second timeout message that a matching reply
 * cancels, and on leaving the installed count goes back as the activity result.
 */
package com.obbetia.router;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obbetia.router.bind.BindApis;
import com.obbetia.router.bind.BindedListener;
import com.obbetia.router.fragment.PlugFragmentListener;
import com.obbetia.router.fragment.PlugListFragment;
import com.obbetia.router.handlerPushMsg.HandleRecMsgListener;
import com.obbetia.router.handlerPushMsg.HandlerMessage;
import com.obbetia.router.model.PlugInfo;
import com.obbetia.router.utils.BindRouterInfo;
import com.obbetia.router.utils.JsonConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlugActivity extends FragmentActivity implements OnClickListener, BindedListener, HandleRecMsgListener, PlugFragmentListener  {
		private ImageView mImageView;
		/**
		 * Horizontal shift in pixels between the two tab positions of the indicator image, set to
		 * half the screen width in initImage.
		 */
		private int mOffset = 0;    
		/**
		 * Index of the page the indicator currently sits under, so the next animation starts from
		 * there.
		 */
		private int mCurrIndex = 0; 
		private int bmpw = 0; 
		private TextView mAllplugText, mInstalledText;
		private ViewPager mViewPager;
		private List<Fragment> mViewList;
		private BindApis mBindApi;
		private MyApplication application;
		private HandlerMessage handMessage;
		private ProgressDialog mProgressDialog;
		private MyApplication mMyApp;

		/**
		 * Unless noted, entries of the installed list are the same PlugInfo objects held in
		 * mPlugArray, so a state change made through one list is seen in the other.
		 */
		private ArrayList<PlugInfo> mPlugArray=new ArrayList<PlugInfo>();
		private ArrayList<PlugInfo> mPlugInstalledArray=new ArrayList<PlugInfo>();

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_tab);
		ImageView backImage = (ImageView) findViewById(R.id.back_image);
		backImage.setOnClickListener(this);
		
		TextView top = (TextView) findViewById(R.id.select_title);
		top.setText(R.string.plug_management);
		// initTabView must run before initViewPager, which calls requestFocus on mAllplugText.
		// initImage must also run first because PageChangeLisener copies mOffset when it is
		// constructed.
		initTabView();
        initImage();
        initViewPager();
        mMyApp = (MyApplication) this.getApplication();
        mMyApp.addActivity(this);    
       // Runs last because it shows the dialog and sends the first request, and replies rely on
       // mViewList, mProgressDialog and the registered listeners.
       initData();
    }

	/**
	 * Built with the activity on the main thread, so its messages run there; background replies
	 * use it to touch the dialog and the fragments.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int value=0;
			switch(msg.what)
			{
				// Timeout, posted 8000 ms after a request unless a 42 or 50 removed it first; the
				// toast appears only if the spinner is still up, and both lists refresh either
				// way.
				case 33:
				if(mProgressDialog.isShowing())
				Toast.makeText(PlugActivity.this, R.string.loading_fail, Toast.LENGTH_SHORT).show();
				mProgressDialog.dismiss();

				for(Fragment fragment:mViewList)
				{
					// The cast holds because initViewPager only puts PlugListFragment instances
					// into mViewList.
					PlugListFragment listfragment=(PlugListFragment)fragment;
					listfragment.onCustomDateNotify();
				}
				break;
				
				// Successful reply: cancels the pending timeout, then redraws both pages from the
				// updated lists.
				case 42:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				for(Fragment fragment:mViewList)
				{
					PlugListFragment listfragment=(PlugListFragment)fragment;
					listfragment.onCustomDateNotify();
				}
				break;

				// Failed install reply: cancels the timeout and shows a dialog the user must
				// confirm with its button.
				case 50:
				mHandler.removeMessages(33);
				mProgressDialog.dismiss();
				AlertDialog dia=new AlertDialog.Builder(PlugActivity.this).setMessage("安装插件失败，可能是您的路由器版本不支持此插件，请检查更新您的路由器软件版本！")
		            .setPositiveButton(android.R.string.ok, null)
		            .show();
		        dia.setCancelable(false);
				break;

				case 100:
				value = (int) msg.obj;	
				break;
				case 101:
				value = (int) msg.obj;	
				break;
			}


		}
	};
	
	private void initData(){
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		
		// Seeds the all-plugins list with four fixed entries. Only the first, with id "1", starts
		// as installed and is also placed in the installed list; the other three start
		// uninstalled.
		PlugInfo miniPluginfo=new PlugInfo();
		miniPluginfo.setPlugDetailInfo("聚合海量互联网下载资源");
		miniPluginfo.setPlugID("1");
		miniPluginfo.setPlugInstallState("installed");
		miniPluginfo.setPlugName("迷你电视派");
		mPlugArray.add(miniPluginfo);
		mPlugInstalledArray.add(miniPluginfo);

		PlugInfo adPluginfo=new PlugInfo();
		adPluginfo.setPlugID("wifi_adjust");
		adPluginfo.setPlugName("智能信号调节");
		adPluginfo.setPlugDetailInfo("智能调节路由器WiFi信号强度");
		adPluginfo.setPlugInstallState("uninstalled");

		mPlugArray.add(adPluginfo);

		PlugInfo swPluginfo=new PlugInfo();
		swPluginfo.setPlugID("wifi_switch");
		swPluginfo.setPlugName("WiFi定时开关");
		swPluginfo.setPlugDetailInfo("降低辐射让家庭环境更健康");
		swPluginfo.setPlugInstallState("uninstalled");
		mPlugArray.add(swPluginfo);

		PlugInfo rebootPluginfo=new PlugInfo();
		
		rebootPluginfo.setPlugID("router_restart");
		rebootPluginfo.setPlugName("路由器定时重启");
		rebootPluginfo.setPlugDetailInfo("让路由器焕发新生");
		rebootPluginfo.setPlugInstallState("uninstalled");
		mPlugArray.add(rebootPluginfo);
	
		mBindApi = new BindApis(this);
		application = (MyApplication)getApplication();
		// Registers with both the application and the HandlerMessage instance so replies reach
		// handleRecMsg; onDestroy removes both registrations.
		application.addRecMsgListener(this);
		mBindApi.setApplication(application);
		handMessage = HandlerMessage.getHandlerMessageInstance();
		handMessage.addOberser(this);
		handMessage.initContext(this);
		mProgressDialog.show();


		// Arms the timeout before the first list request is sent, so a router that never answers
		// still clears the spinner after 8 seconds.
		mHandler.sendEmptyMessageDelayed(33, 8000);
		getAppInfo();
	}

    

    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewList=new ArrayList<Fragment>();
		// The boolean "type" argument picks the data set: true gives the all-plugins page at
		// position 0, false gives the installed page at position 1, matching getDate(isAll).
		Fragment mAllFragment=new PlugListFragment();
		Bundle bundle=new Bundle();
		bundle.putBoolean("type", true);
		mAllFragment.setArguments(bundle);
		
		Fragment mInstalledfragment=new PlugListFragment();
		Bundle bundle2=new Bundle();
		bundle2.putBoolean("type", false);
		mInstalledfragment.setArguments(bundle2);
				
		mViewList.add(mAllFragment);
		mViewList.add(mInstalledfragment);
		// The adapter keeps a reference to mViewList, so both fragments must be added before this
		// call.
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		mAllplugText.requestFocus();
        mViewPager.setOnPageChangeListener(new PageChangeLisener());
    }

	
	private void initImage() {
		mImageView = (ImageView) findViewById(R.id.image);
		DisplayMetrics dm = new DisplayMetrics();         
		this.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		int w = dm.widthPixels;
		// Each tab takes half the width; on a 1080-pixel screen the indicator is 540 by 5 pixels
		// and mOffset is 540.
		bmpw =  w / 2;
		ViewGroup.LayoutParams p = mImageView.getLayoutParams();
		p.width = w / 2;
		p.height = 5;
		mImageView.setLayoutParams(p);
		mOffset = w / 2;
		Log.i("tag", "w-->" + w + ",bmpw-->" + bmpw + ",offset-->" + mOffset);
		Matrix matrix = new Matrix();
		matrix.postTranslate(mOffset, 0);
		mImageView.setImageMatrix(matrix);
		
	}


    private void initTabView() {
		mAllplugText = (TextView) findViewById(R.id.mobiletext);
		mInstalledText = (TextView) findViewById(R.id.emailtext);
		mAllplugText.setText(R.string.plug_tab1);
		mInstalledText.setText(R.string.plug_tab2);
		mAllplugText.setOnClickListener(this);
		mInstalledText.setOnClickListener(this);
	}

    /**
     * Slides the indicator image under the selected tab.
     */
    class PageChangeLisener implements OnPageChangeListener {
    	/**
    	 * Copies mOffset when the listener is built, which is why initImage must already have run.
    	 */
    	int one = mOffset;
    	int two = mOffset;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			
			/**
			 * 移动图片
			 */
			Animation animation = new TranslateAnimation(mCurrIndex * one, arg0
					* one, 0, 0);
			mCurrIndex = arg0;
			// Without fill-after the image would jump back to its start once the 300 ms animation
			// ends.
			animation.setFillAfter(true);// True:图片停在动画结束时的位置
			animation.setDuration(300);
			
			mImageView.startAnimation(animation);
		}

	}
  
    @Override
	protected void onResume() {
    	super.onResume();
	}
    /**
     * Asks the router for its package list; the reply arrives in handleRecMsg as a "viewipk"
     * command.
     */
    private void getAppInfo()
    {
		Map<String, String>map=new HashMap<String,String>();
		map.put("cmdtype", "viewipk");
        map.put("object", "ipk");
        String toBeSendMsg =JsonConvertUtil.beanToJsonStr(map);
        Log.i("lmx","toBeSendMsg getAppInfo===>"+toBeSendMsg);
		// Falls back to "000000" when no skyId has been stored.
		final String skyId = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("skyId", "000000");
		// The send runs on a new thread so the UI thread is not blocked while it works.
		Thread infothread = new Thread() {
	        @Override
	        public void run() {
	        	mBindApi.sendMessage2BindRouter(skyId, String.valueOf(getUserIDByMac()), toBeSendMsg,"router");
	        }
		};
	    infothread.start();
    }
    /**
     * Shows the spinner, arms the 8-second timeout and sends an "uninstallipk" command naming the
     * plugin id; the reply is handled in handleRecMsg.
     */
    private void requestAppUninstall(PlugInfo info)
    {
    	mProgressDialog.show();

		mHandler.sendEmptyMessageDelayed(33, 8000);
		Map<String, String>map=new HashMap<String,String>();
		map.put("cmdtype", "uninstallipk");
        map.put("object", info.getPlugID());
        String toBeSendMsg =JsonConvertUtil.beanToJsonStr(map);
        Log.i("lmx","toBeSendMsg requestAppUninstall===>"+toBeSendMsg);
		final String skyId = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("skyId", "000000");
		Thread infothread = new Thread() {
	        @Override
	        public void run() {
	        	mBindApi.sendMessage2BindRouter(skyId, String.valueOf(getUserIDByMac()), toBeSendMsg,"router");
	        }
		};
	    infothread.start();
    }
	/**
	 * Same flow as requestAppUninstall but with "installipk"; a failed reply leads to handler code
	 * 50 and its dialog.
	 */
	private void requestAppInstall(PlugInfo info)
    {
    	mProgressDialog.show();

		mHandler.sendEmptyMessageDelayed(33, 8000);
		Map<String, String>map=new HashMap<String,String>();
		map.put("cmdtype", "installipk");
        map.put("object", info.getPlugID());
        String toBeSendMsg =JsonConvertUtil.beanToJsonStr(map);
        Log.i("lmx","toBeSendMsg requestAppInstall===>"+toBeSendMsg);
		final String skyId = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("skyId", "000000");
		Thread infothread = new Thread() {
	        @Override
	        public void run() {
	        	mBindApi.sendMessage2BindRouter(skyId, String.valueOf(getUserIDByMac()), toBeSendMsg,"router");
	        }
		};
	    infothread.start();
    }
    /**
     * Returns the stored userId, or 0 when none was saved; callers send it as a decimal string.
     */
    private long getUserIDByMac() {
		SharedPreferences preferences = this.getSharedPreferences("userInfo",
				this.MODE_PRIVATE);
		long userId = preferences.getLong("userId", 0);
		return userId;
	}
	@Override
	protected void onDestroy() {
    	// Unregisters from the application and the HandlerMessage instance so neither keeps
    	// calling into this destroyed activity.
    	application.removeRecMsgListener(this);
    	handMessage.removeOberer(this);
    	mMyApp.finishActivity();
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			// Returns result code 20 with the installed count as a string, e.g. three installed
			// entries give "3".
			Intent intent = new Intent();
			intent.putExtra("ipk_count", ""+mPlugInstalledArray.size());
			this.setResult(20, intent); 
			this.finish();
			break;
		case R.id.mobiletext:
			mViewPager.setCurrentItem(0);
			mAllplugText.requestFocus();
			break;
		case R.id.emailtext:
			mViewPager.setCurrentItem(1);
			mInstalledText.requestFocus();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same result as the back image so the count is in place before the default back
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("ipk_count", ""+mPlugInstalledArray.size());
			this.setResult(20, intent); 
		}
	    return super.onKeyDown(keyCode, event);

	}
	/**
	 * Serves pages straight from mViewList, so page order and count follow that list.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter{
		private List<Fragment>views=mViewList;
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}
		
	}
	@Override
	public void bindedRouter(String result) {
		
	}

	@Override
	public void unBindedRouter(String result) {
		
	}

	@Override
	public void sentMsg2Router(String result) {
		
	}

	@Override
	public void getBindRouterInfo(BindRouterInfo info) {
		
	}

	/**
	 * Parses the envelope's "reply_msg_content" and "msg_content", each itself a JSON string. The
	 * cmdtype comes from the echoed sent message, while "object" and "info" come from the reply.
	 */
	@Override
	public void handleRecMsg(String info) {
		Log.i("lmx","PlugManagementActivity info===>"+(info != null ? "received" : "null"));
		String reply_content_info=null;
		String msg_rec_content=null;
		String msg_send_info=null;
		String cmdtype=null;
		if(info!=null)
		{
			JSONObject obj = JSON.parseObject(info);
			reply_content_info = obj.getString("reply_msg_content");
			msg_rec_content = obj.getString("msg_content");
		}
		if(msg_rec_content!=null)
		{
			JSONObject obj = JSON.parseObject(msg_rec_content);
			cmdtype = obj.getString("cmdtype");
		}
		
		//在这里对已安装APP进行显示和状态更新
		if(reply_content_info!=null)
		{
			JSONObject obj = JSON.parseObject(reply_content_info);
			String object=obj.getString("object");
			// Rebuilds the installed list from the router's package list. E.g. info
			// [{"ipkname":"wifi_switch","state":"installed"}] marks the existing wifi_switch entry
			// installed and leaves the installed list as the fixed entry plus wifi_switch.
			if("viewipk".equals(cmdtype))
			{
				mPlugInstalledArray.clear();
				// The fixed entry is re-added first as a new object, so it is not the same one
				// held in mPlugArray.
				PlugInfo miniPluginfo=new PlugInfo();
				miniPluginfo.setPlugDetailInfo("聚合海量互联网下载资源");
				miniPluginfo.setPlugID("1");
				miniPluginfo.setPlugInstallState("installed");
				miniPluginfo.setPlugName("迷你电视派");
				mPlugInstalledArray.add(miniPluginfo);
				
				JSONArray jsonInfo = obj.getJSONArray("info");
				for(int i=0;i<jsonInfo.size();i++)
				{
					JSONObject detailObj = (JSONObject) jsonInfo.get(i);
					String ipkname=detailObj.getString("ipkname");
					String state=detailObj.getString("state");
					
					boolean isAdd=true;
					for(PlugInfo tinfo:mPlugArray)
					{
						// Matches on id; a hit updates the known entry's state in place instead of
						// adding a duplicate.
						if(tinfo.getPlugID().equals(detailObj.getString("ipkname")))
						{
							isAdd=false;
							tinfo.setPlugID(ipkname);
							tinfo.setPlugInstallState(state);
							if("installed".equals(state))
								mPlugInstalledArray.add(tinfo);
							break;
						}
					}
					
					if(isAdd)
					{
						// Unknown package: the id doubles as its display name, but the three known
						// ids get their fixed name and detail text.
						PlugInfo pluginfo=new PlugInfo();
						pluginfo.setPlugID(ipkname);
						pluginfo.setPlugName(ipkname);
						if("wifi_adjust".equals(ipkname))
						{
							pluginfo.setPlugName("智能信号调节");
							pluginfo.setPlugDetailInfo("智能调节路由器WiFi信号强度");
						}
						else if("wifi_switch".equals(ipkname))
						{
							pluginfo.setPlugName("WiFi定时开关");
							pluginfo.setPlugDetailInfo("降低辐射让家庭环境更健康");
						}
						else if("router_restart".equals(ipkname))
						{
							pluginfo.setPlugName("路由器定时重启");
							pluginfo.setPlugDetailInfo("让路由器焕发新生");
						}
						pluginfo.setPlugInstallState(state);
						mPlugArray.add(pluginfo);
						if("installed".equals(state))
							mPlugInstalledArray.add(pluginfo);
					}
				}
	
				// Returns here so the "installipk" and "uninstallipk" branches below are not
				// checked.
				mHandler.sendEmptyMessage(42);

				return;
			}
			else if("installipk".equals(cmdtype))
			{
				for(PlugInfo plug:mPlugArray)
				{
					// If no plugin has the reply's id, no message is sent and the pending timeout
					// later clears the spinner.
					if(plug.getPlugID().equals(object))
					{
						String state=obj.getString("info");

						if("success".equals(state))
						{
							plug.setPlugInstallState("installed");
							mPlugInstalledArray.add(plug);
							mHandler.sendEmptyMessage(42);

						}
						else
						{
							plug.setPlugInstallState("uninstalled");
							mHandler.sendEmptyMessage(50);
						}
						break;
					}
				}
			}
			else if("uninstallipk".equals(cmdtype))
			{
				for(PlugInfo plug:mPlugArray)
				{
					if(plug.getPlugID().equals(object))
					{
						String state=obj.getString("info");
						if("success".equals(state))
						{
							mPlugInstalledArray.remove(plug);
							plug.setPlugInstallState("uninstalled");
						}
						else
							plug.setPlugInstallState("installed");
						break;
					}
				}
				// Sent whether or not a plugin matched, so an uninstall reply always cancels the
				// timeout and redraws.
				mHandler.sendEmptyMessage(42);
			}
		}


		
	}

	@Override
	public ArrayList<PlugInfo> getDate(boolean isAll) {
		if(isAll)
			return mPlugArray;
		else
			return mPlugInstalledArray;
	}

	@Override
	public void requestChangePlug(PlugInfo mSelectItem, int mCommand) {
		// Only 100 (install) and 101 (uninstall) trigger a request; any other command is ignored.
		switch(mCommand)
		{
			case 100:
			requestAppInstall(mSelectItem);
			break;
			case 101:
			requestAppUninstall(mSelectItem);
			break;
		}
	}


}
