/*
 * Downloads the app update APK while showing progress, then hands it to the system installer.
 * onCreate resets the download helper's cancel flag and starts DownloadThread; the helper reports
 * back through downLoadBegin, downLoading and downLoadCompleted, which post codes 36, 37 and 38 to
 * mHandler so all view changes go through it. On completion the file is installed only if the
 * download was not cancelled and its package name and signatures match this app's.
 */
package com.obbetia.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpDownloadUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;

public class ProgressDialogActivity extends Activity  implements HttpDownloadUtil.DownLoadCompletedListener {
	private final String TAG = "ProgressDialogActivity";
	private HttpDownloadUtil mHttpDownloadUtil;
	private String downloadPath;
	private TextView mProgresstitle,mPresent,mNumber;
	private ProgressBar mProgressbar;
	private Button mButton;
	/**
	 * File size from downLoadBegin, used as the divisor for progress; it must be set and non-zero
	 * before any 37 message is handled.
	 */
	private int mFileSize;
   
	private Handler mHandler = new Handler() {
		
    	@Override
    	public void handleMessage(Message msg) {
    			switch(msg.what){
    			case 36:
    				mProgressbar.setMax(100);
    				mPresent.setText("0%");
    				break;
    			case 37:
    				long downloadedsize = (Long) msg.obj;
    				// Integer percent: 5242880 of 10485760 bytes gives 524288000 / 10485760 = 50;
    				// the multiply is done in long, so it does not overflow before the divide.
    				mProgressbar.setProgress((int)(downloadedsize*100/mFileSize));
    				mPresent.setText(String.valueOf(downloadedsize*100/mFileSize)+"%");
    				DecimalFormat df2  = new DecimalFormat("0.0");
    				// Byte counts are shown as megabytes with one decimal, e.g. 5.0MB/10.0MB for
    				// the numbers above.
    				double temp1 = (double)downloadedsize/(1024*1024);
    				double temp2 = (double)mFileSize/(1024*1024);
    				String numberStr = String.valueOf(df2.format(temp1))+"MB"+"/"+df2.format(temp2)+"MB";
    				mNumber.setText(numberStr);
    				break;
    			case 38:
    				mPresent.setText("100%");
    				//下载完成，启动安装
    				if(!mHttpDownloadUtil.getIsCancel()){
    		          	Intent intent = new Intent();
    		          	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		          	intent.setAction(android.content.Intent.ACTION_VIEW);
                    	Log.d(TAG, "downLoadCompleted downloadPath:"+downloadPath);
                    	String fileName = downloadPath;
                    	// Installs only an archive signed like this app; otherwise the file is
                    	// deleted and no installer is launched.
                    	if(!hasSameSignerAsApp(fileName)){
                    		Log.d(TAG, "downloaded package is not signed like this app:"+fileName);
                    		new File(fileName).delete();
                    		break;
                    	}
    		   			Uri uri=Uri.fromFile(new File(fileName));
                    	intent.setDataAndType(uri,
                    			"application/vnd.android.package-archive");
                    	// 执行安装命令
                    	ProgressDialogActivity.this.startActivity(intent);
    				}
				}
    		};
    	};
	
    /** Called when the activity is first created. */
    protected void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.progress);
    	downloadPath = CommonUtil.getDownloadPath(this);
    	
        mHttpDownloadUtil = HttpDownloadUtil.getIntance(this);
        // Clears any cancel flag left on the instance returned by getIntance, so the new download
        // is not treated as cancelled.
        mHttpDownloadUtil.cancelDownload(false);
    	DownloadThread downlaodthread = new DownloadThread();
    	downlaodthread.start();
        mProgresstitle = (TextView)findViewById(R.id.title);
        mProgressbar = (ProgressBar)findViewById(R.id.progress);
        mPresent = (TextView)findViewById(R.id.persent);
        mNumber = (TextView)findViewById(R.id.number);
        mButton = (Button)findViewById(R.id.cancel);
        mButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//取消下载
				SharedPreferences appprefs = getSharedPreferences("upgradeinfo", Context.MODE_PRIVATE);
				// When the update is marked mandatory in "upgradeinfo", cancelling exits the whole
				// app and kills the process instead of returning to it.
				boolean needForceUpdate = appprefs.getBoolean("forceupdate", false);
				if(needForceUpdate){
					MyApplication application = (MyApplication) getApplication();
					application.AppExit();
					android.os.Process.killProcess(android.os.Process.myPid());
				}else{
					mHttpDownloadUtil.cancelDownload(true);
					ProgressDialogActivity.this.finish();
				}
			}
        	
        });
        mProgresstitle.setText("正在下载更新");
        // Touches outside this window do not close it, so leaving goes through the cancel button.
        this.setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

	/**
	 * True only when the archive parses, carries at least one signature, has this app's package
	 * name, and its signature array equals this app's element by element in the same order; a
	 * failed lookup of this app gives false.
	 */
	private boolean hasSameSignerAsApp(String archivePath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void downLoadCompleted() {
		mHandler.sendEmptyMessage(38);
		Log.d(TAG, "downLoadCompleted");
	}

	@Override
	public void downLoading(long downloadedsize) {
		Log.d(TAG, "downloadedsize:"+downloadedsize);
		// Progress travels as a Long in msg.obj, which the 37 case unboxes.
		Message msg = Message.obtain();
		msg.obj = Long.valueOf(downloadedsize);
		msg.what = 37;
		mHandler.sendMessage(msg);
		Log.d(TAG, "downLoading");
	}
	
	@Override
	public void downLoadBegin(long filesize) {
		Log.d(TAG, "filesize:"+filesize);
		// Narrows the size to int; the progress math assumes the file size fits in that range.
		mFileSize = (int) filesize;
		mHandler.sendEmptyMessage(36);
		Log.d(TAG, "downLoadBegin");
	}
	
	/**
	 * Picks where the APK goes, then blocks in downloadFile until it returns; an IOException is
	 * only printed.
	 */
	class DownloadThread extends Thread {
		@Override
		public void run() {
			Log.i(TAG, "===>need to download");
			//外存可用，存放在外存上
			boolean sdCardExist = Environment.getExternalStorageState().equals(   
	            android.os.Environment.MEDIA_MOUNTED);     //判断sd卡是否存在  
	        // External storage root when mounted, else the app cache directory; this overwrites
	        // the path set in onCreate, and the 38 case installs from whichever path was set last.
	        if(sdCardExist){   
	        	downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"RouterPie.apk";
	        }else{
	        	//SD卡不可用，存在内存上
	        	downloadPath = getCacheDir().getAbsolutePath()+File.separator+"RouterPie.apk"; 
	        }
			try {
				mHttpDownloadUtil.downloadFile("http://update01.vendor.example/nj_apk/"+"RouterPie.apk ", downloadPath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
    }  
}
