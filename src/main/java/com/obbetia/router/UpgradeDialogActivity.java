/*
 * Shows an upgrade prompt filled from saved upgrade info (version, size, change notes); Cancel
 * closes it, and Upgrade opens ProgressDialogActivity when external storage is mounted. It also
 * implements the download listener callbacks. Begin, progress and completion events become Message
 * codes 0, 1 and 2 posted to mHandler, which updates the progress dialog views on the handler's
 * thread. mFileSize is written by the begin callback and read by every progress update, so begin
 * must come before any progress event.
 */
package com.obbetia.router;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.HttpDownloadUtil;

import java.io.File;
import java.io.IOException;

public class UpgradeDialogActivity extends Activity implements
		View.OnClickListener, HttpDownloadUtil.DownLoadCompletedListener {
	private Button mUpgradebtn;
	private Button mCancebtn;
	private TextView mNewVersiontxt;
	private TextView mSizetxt;
	private TextView mUpdateContenttxt;
	private ProgressDialog mProgressdialog;
	/**
	 * mProgressbar, mPresent, mNumber and mProgresstitle are assigned only in showProgressDialog,
	 * from the dialog's progress layout, and mHandler writes to them.
	 */
	private ProgressBar mProgressbar;
	private TextView mPresent;
	private TextView mNumber;
	private TextView mProgresstitle;
	private HttpDownloadUtil mHttpDownloadUtil;
	private String downloadPath;
	/**
	 * Total size reported by downLoadBegin, narrowed to int; it is the divisor for every
	 * percentage and count shown by mHandler.
	 */
	private int mFileSize;
	private final String TAG = "UpgradeDialogActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.upgrade_dialog);
		mNewVersiontxt = (TextView) findViewById(R.id.new_version);
		mSizetxt = (TextView) findViewById(R.id.size);
		mUpdateContenttxt = (TextView) findViewById(R.id.update_content);
		mCancebtn = (Button) findViewById(R.id.cancel);
		mUpgradebtn = (Button) findViewById(R.id.upgrade);
		/*
		 * 从Sharedpreferences读取保存的软件升级信息
		 */
		SharedPreferences sp = getSharedPreferences(
				"upgradeinfo", MODE_PRIVATE);
		// Missing keys show as empty text instead of failing.
		mNewVersiontxt.setText(sp.getString("apkversion", ""));
		mSizetxt.setText(sp.getString("apksize", ""));
		mUpdateContenttxt.setText(sp.getString("modifycontent", ""));
		// 添加升级与取消与之相对应的监听事件
		mCancebtn.setOnClickListener(this);
		mUpgradebtn.setOnClickListener(this);

		// DownloadThread reassigns downloadPath before it starts downloading.
		downloadPath = CommonUtil.getDownloadPath(this);
		mHttpDownloadUtil = HttpDownloadUtil.getIntance(this);
		mProgressdialog = new ProgressDialog(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:

			finish();
			break;
		case R.id.upgrade:

			// Upgrading goes ahead only when external storage is mounted; otherwise a toast asks
			// the user to check the SD card and this screen stays open.
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				// 显示进度条界面ProgressDialogActivity
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ProgressDialogActivity.class);
				startActivity(intent);
				// finish() takes the prompt off the back stack, so leaving the progress screen
				// does not return to it.
				finish();
			} else {
				Toast.makeText(this,
						"请检查sdcard是否插好，再执行升级操作",
						Toast.LENGTH_SHORT).show();
				break;
			}

			break;
		}
	}

	private void showProgressDialog() {
		mProgressdialog.show();
		// The views are looked up on the dialog's window because they belong to the progress
		// layout, not to this activity's upgrade_dialog layout.
		mProgressdialog.getWindow().setContentView(R.layout.progress);
		mProgresstitle = (TextView) mProgressdialog.getWindow().findViewById(
				R.id.title);
		mProgressbar = (ProgressBar) mProgressdialog.getWindow().findViewById(
				R.id.progress);
		mPresent = (TextView) mProgressdialog.getWindow()
				.findViewById(R.id.persent);
		mNumber = (TextView) mProgressdialog.getWindow()
				.findViewById(R.id.number);
		mProgresstitle.setText("正在下载更新");

	}

	@Override
	public void downLoadCompleted() {
		// The callbacks never touch views themselves; each one posts a code that mHandler applies.
		mHandler.sendEmptyMessage(2);
		Log.d(TAG, "downLoadCompleted");

	}

	@Override
	public void downLoading(long downloadedsize) {
		Log.d(TAG, "downloadedsize:" + downloadedsize);
		Message msg = Message.obtain();
		// The size is boxed into a Long in msg.obj; case 1 of mHandler unboxes it with a (Long)
		// cast.
		msg.obj = downloadedsize;
		msg.what = 1;
		mHandler.sendMessage(msg);
		Log.d(TAG, "downLoading");
	}

	@Override
	public void downLoadBegin(long filesize) {
		Log.d(TAG, "filesize:" + filesize);
		// The long size is narrowed to int here, so only sizes up to Integer.MAX_VALUE are kept
		// intact.
		mFileSize = (int) filesize;
		mHandler.sendEmptyMessage(0);
		Log.d(TAG, "downLoadBegin");
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// The bar counts in percent, so its max is 100 whatever the file size.
				mProgressbar.setMax(100);
				mPresent.setText("0%");
				break;
			case 1:
				long downloadedsize = (Long) msg.obj;
				// The size is multiplied before dividing so integer division keeps precision: 512
				// of 2048 gives 512*100/2048 = 25, shown as 25% and 512/2048.
				mProgressbar.setProgress((int) (downloadedsize * 100 / mFileSize));
				mPresent.setText(downloadedsize * 100 / mFileSize + "%");
				mNumber.setText(downloadedsize + "/" + mFileSize);
				break;
			case 2:
				// Case 2 falls through to default, which only breaks.
				mPresent.setText("100%");
			default:
				break;
			}
		}
	};

	class DownloadThread extends Thread {
		@Override
		public void run() {
			Log.i(TAG, "===>need to download");
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				// The APK goes to external storage root when it is mounted, else to the app cache
				// directory, under the same file name.
				downloadPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator + "RouterPie.apk";
			} else {
				downloadPath = getCacheDir().getAbsolutePath() + File.separator
						+ "RouterPie.apk";
			}
			try {
				mHttpDownloadUtil
						.downloadFile(
								"http://update.example/nj_apk/RouterPie.apk ",
								downloadPath);
			} catch (IOException e) {
				// An IOException is only printed here.
				e.printStackTrace();
			}
		}
	}

}
