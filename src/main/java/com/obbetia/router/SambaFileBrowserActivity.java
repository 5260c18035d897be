/*
 * Browses a router's SMB share with jcifs and lets the user open, rename, delete, create, upload
 * and download its entries. onCreate builds the share URL and starts a SearchTask. That task lists
 * the directory on a background thread, and its onPostExecute copies the rows into mFileArrayList,
 * pushes the directory onto mPathStack and sends message 11 so the adapter redraws. Row buttons,
 * toolbar buttons and the action sheet share the fields mPath, mSelectPos, mCurrentDir and
 * mFileSelectList, so each action reads what the previous click stored there. Delete and download
 * work runs on plain threads, which report back through mHandler message codes so that view
 * updates happen on the UI thread.
 */
package com.obbetia.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obbetia.router.actionsheet.ActionSheet;
import com.obbetia.router.model.FileInfo;
import com.obbetia.samba.util.CommonUtil;
import com.obbetia.samba.util.FileItem;
import com.obbetia.samba.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;

/**
 * Implements ActionSheet.OnActionSheetSelected so the per-row action sheet reports the chosen
 * option back to onClick(int, String) on this activity.
 */
public class SambaFileBrowserActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected {

	/**
	 * One modal spinner is reused for every wait. showWaitingDialog only changes its text, and it
	 * cannot be cancelled by the user, so it stays up until a handler message or onPostExecute
	 * dismisses it.
	 */
	private ProgressDialog mWaitingView;
	private final String TAG = "SambaBrowserActivity";
	private ListView mCurrentList;
	/**
	 * SMB URL of the current target. It is set by onCreate, folder clicks and back navigation, and
	 * onClick(int, String) overwrites it with the selected row's URL. Rename, single delete and
	 * single download then act on that URL.
	 */
	private String mPath;
	/**
	 * Holds URL path parts such as "/router/docs/" for each directory entered. A forward listing
	 * pushes one entry, and back pops the top and re-lists the new top. A size of one means the
	 * first listing is on screen.
	 */
	private Stack<String> mPathStack;
	private TextView mBackText;
	private ImageView mBackImage;
	/**
	 * Directory last opened by SearchTask, written from its background thread. The new-folder name
	 * check and makeFolderName use it as the parent directory.
	 */
	private SmbFile mSmbFile;
	private TextView mTitle;
	private Context mContext;

	private String sambAddress;
	private SearchTask mTask = null;
	private FileListAdapter mCurrentAdapter = null;
	/**
	 * Backing rows of the directory on screen. The adapter holds this same list outside select
	 * mode, so changes here show after notifyDataSetChanged. Operations index into it with
	 * mSelectPos.
	 */
	private ArrayList<FileItem> mFileArrayList = new ArrayList<FileItem>();
	private String root = "/";
	/**
	 * URL of the listed directory, ending in "/". Upload and new-folder paths are built from it.
	 */
	private String mCurrentDir = null;
	/**
	 * Result of canWrite on the listed directory. It decides whether the upload button, the
	 * operation bar and each row's action button are visible.
	 */
	private boolean mIsCanWrite = false;
	private RelativeLayout mRootLaout;
	/**
	 * True while the files-only multi-select list is shown. In that mode rows show a tick box
	 * instead of the action button, and back leaves the mode before it navigates.
	 */
	private boolean mIsSelect = false;
	private static final int REQUEST_EX = 1;
	private static final int REQUEST_LOCAL = 2;
	private FileItem mSelectItem;
	/**
	 * Index into mFileArrayList, set by a row's action button before the sheet opens and read when
	 * the sheet answers.
	 */
	private int mSelectPos;
	private String mOriginalName;
	private String mNewName;
	/**
	 * Files ticked in select mode. The multi-download and multi-delete dialogs work from this
	 * list.
	 */
	private List<FileItem> mFileSelectList = new ArrayList<FileItem>();
	/**
	 * Filled by the multi-delete thread with only the items it deleted successfully. exitEdit
	 * removes them from mFileArrayList and then clears both lists.
	 */
	private List<FileItem> mFileDeletedList = new ArrayList<FileItem>();
	private LinearLayout mOpertionLayout;
	private LinearLayout mOpertionLayout2;
	private TextView mSelectTitle;
	private ImageButton mUploadBtn;
	private Button mSelAllBtn;
	/**
	 * Path part of the listed URL, for example "/router/docs/". It is shown as the title, pushed
	 * onto mPathStack and compared against the two share roots in onPostExecute.
	 */
	private String mURLDir;

	/**
	 * Codes for download messages to mHandler. They sit beside the literal codes 11 (refresh), 12
	 * (multi-delete done) and 43 (single delete result).
	 */
	private final int MSG_DOWNLOAD_TASK_RESULT_LIST = 0x2765;
	private final int SINGLE_DPWNLOAD_COMPLETE = 0x2766;
	private final int ALL_DPWNLOAD_COMPLETE = 0x2767;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sambAddress = getIntent().getStringExtra("sambaPath");
		setContentView(R.layout.samba_content);
		mContext = getApplicationContext();

		mWaitingView = new ProgressDialog(this);
		mWaitingView.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mWaitingView.setMessage(getResources().getString(R.string.loading));
		mWaitingView.setIndeterminate(false);
		mWaitingView.setCancelable(false);
		mTitle = (TextView)findViewById(R.id.title);
		mBackText = (TextView) findViewById(R.id.back);
		mBackImage = (ImageView) findViewById(R.id.backiocn);
		mBackText.setOnClickListener(mOnClickLisenter);
		mBackImage.setOnClickListener(mOnClickLisenter);
		mRootLaout = (RelativeLayout) findViewById(R.id.rl_samba_content_root);
		mOpertionLayout = (LinearLayout) findViewById(R.id.opertion_btn);
		findViewById(R.id.right_icon).setVisibility(View.VISIBLE);
		mUploadBtn = (ImageButton) findViewById(R.id.upload_btn);
		mSelAllBtn = (Button) findViewById(R.id.samb_right);
		mOpertionLayout2 = (LinearLayout) findViewById(R.id.opertion_btn2);
		mSelectTitle = (TextView) findViewById(R.id.select_title);
		mSelectTitle.setText(R.string.file_share);

		ImageView backLayout = (ImageView) findViewById(R.id.back_image);
		backLayout.setOnClickListener(mOnClickLisenter);
		LinearLayout newlayout = (LinearLayout) findViewById(R.id.newfile_btn);
		newlayout.setOnClickListener(mOnClickLisenter);
		LinearLayout selectLayout = (LinearLayout) findViewById(R.id.right_select);
		selectLayout.setOnClickListener(mOnClickLisenter);
		LinearLayout downloadLayout = (LinearLayout) findViewById(R.id.downloadfile_btn);
		downloadLayout.setOnClickListener(mOnClickLisenter);
		LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.deletefile_btn);
		deleteLayout.setOnClickListener(mOnClickLisenter);
		mUploadBtn.setOnClickListener(mOnClickLisenter);
		mSelAllBtn.setOnClickListener(mOnClickLisenter);

		mPath = "smb://" + sambAddress + "/router/";
		Log.d(TAG, "The mPath value is ===>" + mPath);
		mPathStack = new Stack<String>();
		// Placeholder row pointing at root, shown only until the first listing ends. onPostExecute
		// clears mFileArrayList before it adds results.
		mFileArrayList.add(new FileItem("...", root, false, 0, "",
				"0"));
		// The list view and its adapter are built once. Later directories reuse them by refilling
		// mFileArrayList.
		addNewListView();

		// Thumbnails are cached in memory only. RGB_565 stores two bytes per pixel instead of four
		// for ARGB_8888.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// memoryCacheExtraOptions(50, 50) limits the size of bitmaps decoded into the memory
		// cache, which suits list icons. The singleton must be initialised before the adapter asks
		// it to load.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).memoryCacheExtraOptions(50, 50)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);

		// The spinner stays up until onPostExecute of the first listing dismisses it.
		showWaitingDialog(null);
		searchFile(mPath, false);
		super.onCreate(savedInstanceState);
		// Listens for the app's connection-change broadcast. onDestroy unregisters it.
		IntentFilter mFilter = new IntentFilter("com.obbetia.router.sambabrowser.connectchange");
        registerReceiver(mReceiver, mFilter);
	}
	
	/**
	 * On a connection change, shows one non-cancellable dialog whose OK button closes the
	 * activity. Because the dialog is created only while dia is null, repeated broadcasts do not
	 * stack dialogs.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            Log.i(TAG, "connect changed,  receive action " + action);
            if (action.equals("com.obbetia.router.sambabrowser.connectchange")) {
               if(dia == null){
            	   dia = new AlertDialog.Builder(SambaFileBrowserActivity.this).setMessage("网络已变化，请重新访问")
                   .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int which) {
                           finish();
                       }
                   }).show();
        			dia.setCancelable(false);
            	   
               }
            }
        }
    };
    
    @Override
    protected void onDestroy() {
    	unregisterReceiver(mReceiver);
    	super.onDestroy();
    }
	
	/**
	 * Set only by the connection-change receiver. The local variable of the same name inside
	 * onPostExecute shadows this field and does not set it.
	 */
	private AlertDialog dia = null;

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread. Worker
	 * threads send their results here instead of touching views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Redraws the rows and scrolls back to the top. The other cases and the rename and
			// folder dialogs use it after they change the list.
			case 11:
				mCurrentAdapter.notifyDataSetChanged();
				if (mFileArrayList.size() > 0) {
					mCurrentList.setSelection(0);
				}
				break;
			// Multi-delete finished. exitEdit then drops the rows listed in mFileDeletedList.
			case 12:
				dimissWaitingDialog();
				Toast.makeText(getApplicationContext(), "处理完毕", Toast.LENGTH_SHORT)
						.show();
				exitEdit();
				break;
			// Single delete result, with the text of the toast in msg.obj.
			case 43:
				dimissWaitingDialog();
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				mCurrentAdapter.notifyDataSetChanged();
				if (mFileArrayList.size() > 0) {
					mCurrentList.setSelection(0);
				}
				break;
			// Sent as soon as the batch download thread starts, not when it finishes. It only
			// leaves select mode.
			case MSG_DOWNLOAD_TASK_RESULT_LIST:
				Toast.makeText(getApplicationContext(), "正在后台下载",
						Toast.LENGTH_SHORT).show();
				exitEdit();
				break;
			// Pairs with the increment in downloadSingleFile. Listeners of the download_complete
			// broadcast are told that a file arrived.
			case SINGLE_DPWNLOAD_COMPLETE:
				MyApplication.lodingFileNum--;
				
				sendBroadcast(new Intent("com.obbetia.router.download_complete"));
				Toast.makeText(getApplicationContext(), msg.obj + "文件下载成功",
						Toast.LENGTH_SHORT).show();
				break;
			// The batch thread has already lowered the counter by the batch size, so this case
			// only notifies.
			case ALL_DPWNLOAD_COMPLETE:
				sendBroadcast(new Intent("com.obbetia.router.download_complete"));
				Toast.makeText(getApplicationContext(), "文件全部下载完成",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Leaves select mode: it restores the normal toolbar, removes the rows that multi-delete
	 * removed on the server, and points the adapter back at the full list.
	 */
	private void exitEdit() {
		mIsSelect = false;
		mSelAllBtn.setVisibility(View.GONE);
		mSelAllBtn.setText(R.string.select_all);
		mUploadBtn.setVisibility(View.VISIBLE);
		mOpertionLayout.setVisibility(View.VISIBLE);
		mOpertionLayout2.setVisibility(View.GONE);
		mSelectTitle.setText(R.string.file_share);
		// Items are matched through List.contains and remove, so this depends on FileItem.equals
		// and on the deleted items coming from this list.
		for (FileItem item : mFileDeletedList) {
			if (mFileArrayList.contains(item)) {
				
				boolean test = mFileArrayList.remove(item);
				Log.d(TAG, "remove:" + test);
			}
		}
		// Rebinding is needed because select mode had swapped in a files-only list.
		mCurrentAdapter.setmFileListItems(mFileArrayList);
		mHandler.sendEmptyMessage(11);
		// Both lists are cleared after the removal so that a later batch starts empty.
		mFileSelectList.clear();
		mFileDeletedList.clear();
	}

	/**
	 * whichButton is the index into the option array built by the row button: 0 renames, 1 deletes
	 * and 2 downloads, and only files are offered the third option. The selected row's name and
	 * URL are stored first, because every branch reads them from fields.
	 */
	@Override
	public void onClick(int whichButton, String title) {
		mSelectItem = mFileArrayList.get(mSelectPos);
		mOriginalName = mSelectItem.getName();
		mPath = mSelectItem.getPath();
		switch (whichButton) {
		case 0:
			if (mPath.endsWith("/routerDownload/") && com.obbetia.router.utils.CommonUtil.countStr(mPath.substring(6), "/")) {
				new AlertDialog.Builder(this).setMessage(R.string.prompt_rename).setPositiveButton(android.R.string.ok, null).show();
				break;
			}
			showRenameDialog();
			break;
		case 1:
			showDeleteDialog(mOriginalName);
			break;
		case 2:
			showDownLoadDialog();
			break;
		}

	}

	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.rename);
		final EditText editText = new EditText(this);
		if (mSelectItem.isFile()) {
			// Files are edited without their extension and folders without their trailing "/"; the
			// suffix is put back when the rename is confirmed. A file name with no "." is edited
			// whole.
			int dot = mOriginalName.lastIndexOf(".");
			editText.setText(dot >= 0 ? mOriginalName.substring(0, dot)
					: mOriginalName);
		} else {
			editText.setText(mOriginalName.substring(0,
					mOriginalName.lastIndexOf("/")));
		}
		// Limits the name to 200 characters.
		editText.setFilters(new InputFilter[]{
				  new InputFilter.LengthFilter(200)
				});
		editText.setMaxLines(5);
		editText.selectAll();
		editText.setMarqueeRepeatLimit(100);
		// afterTextChanged scans from the end and removes the last forbidden character it finds.
		// Editing the Editable fires the watcher again, so any other forbidden characters go one
		// per pass until none are left.
		editText.addTextChangedListener(new TextWatcher() {
			private String tmp = "";
			@Override
			public void onTextChanged(CharSequence arg0, int start, int before,
					int count) {
				Log.d(TAG, "onTextChanged--" + arg0 + start + before + count);

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start,
					int count, int after) {
				Log.d(TAG, "beforeTextChanged--" + arg0 + start + count + after);
				tmp = (arg0 + "");
			}

			@Override
			public void afterTextChanged(Editable editable) {
				Log.d(TAG, "afterTextChanged--" + editable);
				if (editable.length() > 0) {
					for (int i = editable.length() - 1; i >= 0; i--) {
						char c = editable.charAt(i);
						if (("|\\:*?<>/\"").indexOf(c) > -1) {
							// The forbidden character itself is removed, wherever it was typed.
							editable.delete(i, i + 1);
							Toast.makeText(getApplicationContext(),
									"文件名不能包含下列字符：|\\:*?<>/\"",
									Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
			}
		});
		builder.setView(editText);
		// The positive button carries the Cancel label and does nothing. The negative button
		// carries the OK label and performs the rename.
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String newpath = "";
						if (mSelectItem.isFile()) {
							int dot = mOriginalName.lastIndexOf(".");
							mNewName = editText.getText().toString()
									+ (dot >= 0 ? mOriginalName.substring(dot) : "");
							newpath = mPath.substring(0, mPath.lastIndexOf("/"))
									+ "/" + mNewName;
						} else {
							// For a folder, the trailing "/" of the old path is appended again, so
							// the new name keeps the folder form used by listed names.
							mNewName = editText.getText().toString()
									+ mPath.substring(mPath.lastIndexOf("/"));
							// A folder path ending in "/" has that slash cut first, so lastIndexOf
							// finds the slash before the folder's own name rather than the
							// trailing one.
							if (mPath.endsWith("/")) {
								String tempPath = mPath.substring(0,
										mPath.length() - 1);
								newpath = tempPath.substring(0,
										tempPath.lastIndexOf("/"))
										+ "/" + mNewName;
							} else {
								newpath = mPath.substring(0,
										mPath.lastIndexOf("/"))
										+ "/" + mNewName;
							}
						}
						if (mNewName != null && mNewName.length() > 0) {
							// The rename is done by the samba CommonUtil helper with the old URL
							// and the bare new name. Only a true result changes the row.
							boolean success = CommonUtil.renameFile(mPath,
									mNewName);
							if (!success) {
								Toast.makeText(getApplicationContext(),
										"重命名失败，可能名字重复哦", Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(getApplicationContext(),
										"重命名成功", Toast.LENGTH_SHORT).show();
								// The renamed row gets today's date as its modified time instead
								// of a value read back from the server.
								String time = DateFormat.getDateFormat(
										mContext)
										.format(new Date(System
												.currentTimeMillis())) + "";

								// The row is replaced at the same index so its list position
								// stays. The size check guards against the list having shrunk
								// since the sheet opened.
								if (mFileArrayList.size() > mSelectPos) {
									mFileArrayList.remove(mSelectPos);
								}
								// Type and size are copied from the old item, since a rename
								// changes neither.
								if (mSelectItem.isFile()) {
									mFileArrayList.add(mSelectPos,
											new FileItem(mNewName, newpath,
													true, mSelectItem.getType(),
													time, mSelectItem.getSize()));
								} else {
									mFileArrayList.add(mSelectPos,
											new FileItem(mNewName, newpath,
													false, mSelectItem.getType(),
													time, mSelectItem.getSize()));
								}
								mHandler.sendEmptyMessage(11);
							}
						}
					}
				}).show();
	}

	/**
	 * Confirming starts one thread that deletes every ticked file in turn. Message 12 then
	 * dismisses the spinner, and exitEdit removes only the rows whose delete returned true.
	 */
	private void showMultiDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.multi_delete_title);
		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showWaitingDialog("正在处理中...");

						Thread mTaskThread = new Thread(new Runnable() {
							@Override
							public void run() {
								for (FileItem item : mFileSelectList) {
									if (CommonUtil.delete(item.getPath())) {
										mFileDeletedList.add(item);
									}
								}
								mHandler.sendEmptyMessage(12);
							}
						});
						mTaskThread.start();
					}
				}).show();

	}

	/**
	 * Confirming deletes mPath, which onClick(int, String) set to the selected row's URL.
	 */
	private void showDeleteDialog(String itemname) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.delete_title);
		builder.setMessage(getString(R.string.delete_title) + " “ " + itemname
				+ " ” " + "?");
		builder.setIconAttribute(android.R.attr.alertDialogIcon);
		builder.setPositiveButton(android.R.string.cancel, null);

		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						deleteSingleFile();
					}
				}).show();
	}


	/**
	 * Suggests a name made of the localized "new folder" text plus a number. Entries are compared
	 * one at a time in listing order with the current candidate and its trailing "/". For example,
	 * folders "<text>1/" then "<text>2/" raise the number to 3. If the listing fails, the number
	 * reached so far is used.
	 */
	public String makeFolderName(SmbFile smbfile) {
		String template = getString(R.string.creat_new_folder);
		int num = 1;
		String autoname = template + String.valueOf(num);
		try {
			// listFiles is a network call, so this method runs on the thread started by the
			// new-folder button.
			SmbFile[] fs = smbfile.listFiles();
			for (SmbFile f : fs) {
				if (f.isDirectory()
						&& f.getName().equals(template + String.valueOf(num)
								+ "/")) {
					num++;
				}
			}
		} catch (SmbException e) {
			e.printStackTrace();
		}
		String suggestedname = template + String.valueOf(num);
		Log.d(TAG, "suggestedname:" + suggestedname);
		return suggestedname;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_EX) {
				mHandler.sendEmptyMessage(11);
			} else if (requestCode == REQUEST_LOCAL) {
				String remoteUrl = mCurrentDir.substring(0, mCurrentDir.length() - 1);
				// The picker started for REQUEST_LOCAL returns its chosen files as the
				// serializable "listobj" extra. Rows are added from that list without listing the
				// share again.
				ArrayList<FileInfo> listObj = (ArrayList<FileInfo>) intent.getSerializableExtra("listobj");
				if (null != listObj && listObj.size() > 0) {
					for (int i = 0; i < listObj.size(); i++) {
						FileInfo info = listObj.get(i);
						String fileName = info.getDisplayName();
						String filePath = remoteUrl + "/" + fileName;
						int type = 0;
						String mimeType = info.getMimeType();
						if (mimeType != null) {
							// A null MIME type leaves type 0, which setDefaultImage shows with the
							// unknown-file icon.
							type = getDefaultType(mimeType);
						}

						String time = DateFormat.getDateFormat(mContext)
								.format(new Date(System.currentTimeMillis())) + "";
						mFileArrayList.add(new FileItem(fileName, filePath, true, type, time, info.getSize()));
					}
					mHandler.sendEmptyMessage(11);
				}
			}
		}
	}

	/**
	 * Needs mounted external storage and a "router" folder in its root, which is created here when
	 * missing. If either check fails, a toast is shown and no dialog opens.
	 */
	private void showDownLoadDialog() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(getApplicationContext(),"未检查到存储空间", Toast.LENGTH_LONG).show();
			return;
		}
		String sdcardPath = Environment.getExternalStorageDirectory().getPath() + "/" + "router";
		File newF = new File(sdcardPath);
		if (!newF.exists() && !newF.mkdirs()) {
			Toast.makeText(getApplicationContext(), "创建文件夹失败", Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.download);
		builder.setIconAttribute(android.R.attr.alertDialogTheme);
		builder.setMessage(getString(R.string.download_promote) + sdcardPath);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// mPath still holds the URL stored by onClick(int, String) when the sheet's
				// download option was chosen.
				downloadSingleFile(getApplicationContext(), mPath,
						sdcardPath, true);
			}
		}).show();
	}

	/**
	 * Same storage checks as the single download, followed by one confirmation for all ticked
	 * files.
	 */
	private void showMutilDownLoadDialog() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Toast.makeText(getApplicationContext(),
					"未检查到存储空间", Toast.LENGTH_LONG)
					.show();
			return;
		}
		String sdcardPath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + "router";
		File newF = new File(sdcardPath);
		if (!newF.exists() && !newF.mkdirs()) {
			Toast.makeText(getApplicationContext(), "创建文件夹失败", Toast.LENGTH_LONG)
					.show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.download);
		builder.setIconAttribute(android.R.attr.alertDialogTheme);
		builder.setMessage(getString(R.string.download_promote) + sdcardPath);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Copies the selection because the message sent next calls exitEdit, which
						// clears mFileSelectList while the download thread is still iterating.
						List<FileItem> mAllFiles = new ArrayList<FileItem>();
						mAllFiles.addAll(mFileSelectList);
						downloadSelectFile(getApplicationContext(),
								sdcardPath, mAllFiles);
						mHandler.sendEmptyMessage(MSG_DOWNLOAD_TASK_RESULT_LIST);
					}
				}).show();
	}

	private void showCreatNewFolderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.creat_new_folder);
		final EditText editText = new EditText(this);
		editText.setMarqueeRepeatLimit(100);
		builder.setView(editText);
		builder.setPositiveButton(android.R.string.cancel, null);
		builder.setNegativeButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String newfoldername = editText.getText().toString();
						if (CommonUtil.checkNameIsValid(mSmbFile, newfoldername)) {
							String dir = mCurrentDir + newfoldername;
							String newpath = dir + "/";
							if (CommonUtil.mkdir(dir)) {
								String time = DateFormat.getDateFormat(
										mContext)
										.format(new Date(System
												.currentTimeMillis())) + "";
								mFileArrayList.add(
										0,
										new FileItem(newfoldername  + "/", newpath, false,
												0, time, "0"));
								mHandler.sendEmptyMessage(11);
							} else {
								Toast.makeText(getApplicationContext(),
										"新建文件夹失败", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).show();
	}

	/**
	 * Deletes the current mPath on a worker thread. The outcome comes back as message 43 with the
	 * toast text, which also dismisses the spinner.
	 */
	private void deleteSingleFile() {
		showWaitingDialog("正在删除中...");
		Thread mTaskThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String obj;
				// The list is changed on the UI thread before message 43 refreshes the adapter.
				if (CommonUtil.delete(mPath)) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (mFileArrayList.size() > mSelectPos) {
								mFileArrayList.remove(mSelectPos);
							}
						}
					});
					obj = "删除文件成功";
				} else {
					obj = "删除文件失败";
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 43;
				msg.obj = obj;
				mHandler.sendMessage(msg);

			}
		});
		mTaskThread.start();
	}

	/**
	 * A null message restores the default loading text. show is called only when the dialog is
	 * hidden, so a second call just updates the text.
	 */
	private void showWaitingDialog(String message) {
		if (message == null)
			mWaitingView.setMessage(getResources().getString(R.string.loading));
		else
			mWaitingView.setMessage(message);
		if (!mWaitingView.isShowing()) {
			mWaitingView.show();
		}
	}

	private void dimissWaitingDialog() {
		if (mWaitingView.isShowing()) {
			mWaitingView.dismiss();
		}
	}

	/**
	 * Builds the list view in code, attaches the adapter and item-click listener, and adds the
	 * view to the root layout to fill it.
	 */
	private void addNewListView() {
		mCurrentList = new ListView(this);

		TextView emptyView = new TextView(this);
		mCurrentAdapter = new FileListAdapter(this, R.layout.file_list_item,
				mFileArrayList, mCurrentList);
		ListView lv = mCurrentList;
		lv.setEmptyView(emptyView);
		emptyView.setText("文件夹为空");
		emptyView.setTextColor(Color.BLACK);
		lv.setDivider(getResources().getDrawable(R.drawable.line));
		lv.setAdapter(mCurrentAdapter);
		lv.setOnItemClickListener(mItemClickListener);

		// A cache color hint of 0 makes the scrolling cache transparent so the background shows
		// through.
		mCurrentList.setCacheColorHint(0);
		mCurrentList.setPadding(0, 0, 0, 4);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRootLaout.addView(mCurrentList, params);
	}

	/**
	 * Binds FileItem rows and also listens to scrolling. Thumbnails load in getView only while the
	 * list is idle, and when scrolling stops again loadVisiableImage fills in the visible rows.
	 */
	private class FileListAdapter extends BaseAdapter implements
			AbsListView.OnScrollListener {
		private Context mContext;
		private ArrayList<FileItem> mFileListItems;
		LayoutInflater mInflater;
		private int mLayoutID;
		/**
		 * Last reported scroll state. It starts at 0, the value of SCROLL_STATE_IDLE, so rows
		 * bound before any scroll load thumbnails straight away.
		 */
		private int m_iMyViewState = 0;
		private ListView mcurListView = null;

		public FileListAdapter(Context context, int resource,
				ArrayList<FileItem> object, ListView curListView) {
			mContext = context;
			mFileListItems = object;
			mLayoutID = resource;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mcurListView = curListView;
			mcurListView.setOnScrollListener(this);
		}

		/**
		 * Swaps the backing list without notifying. Callers follow up with message 11 or
		 * notifyDataSetChanged.
		 */
		public void setmFileListItems(ArrayList<FileItem> mFileListItems) {
			this.mFileListItems = mFileListItems;
		}

		@Override
		public int getCount() {
			return mFileListItems.size();
		}

		@Override
		public FileItem getItem(int position) {
			return mFileListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// position indexes the adapter's current list, which in select mode is the files-only
			// list rather than mFileArrayList.
			final FileItem item = mFileListItems.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(mLayoutID, parent, false);

				holder = new ViewHolder();

				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.size = (TextView) convertView.findViewById(R.id.size);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.viewbt = (ImageView) convertView
						.findViewById(R.id.listitem_view_btn);
				holder.mSelectIcon = (ImageButton) convertView
						.findViewById(R.id.select_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The tag records which path this recycled row now shows. Finished loads compare their
			// URI with it and drop a bitmap that belongs to an earlier item.
			holder.icon.setTag(item.getPath());
			// In select mode the tick box mirrors membership in mFileSelectList. The action button
			// is set to INVISIBLE, so it keeps its space but cannot be tapped.
			if (mIsSelect) {
				holder.mSelectIcon.setVisibility(View.VISIBLE);
				holder.viewbt.setVisibility(View.INVISIBLE);
				if (mFileSelectList.contains(item)) {
					holder.mSelectIcon.setSelected(true);
				} else {
					holder.mSelectIcon.setSelected(false);
				}
			} else {
				holder.mSelectIcon.setVisibility(View.GONE);
				if (mIsCanWrite) {
					holder.viewbt.setVisibility(View.VISIBLE);
				} else {
					holder.viewbt.setVisibility(View.INVISIBLE);
				}
			}

			holder.title.setText(item.getName());
			holder.time.setText(item.getLastModifyTime());
			if (item.isFile()) {
				// The type icon is set first so a recycled row doesn't keep an old thumbnail while
				// a new one loads.
				setDefaultImage(holder.icon, item);
				switch (item.getType()) {
				case 1: // image
					if (m_iMyViewState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						final ViewHolder holder1 = holder;
						
						ImageLoader.getInstance().loadImage(item.getPath(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								if (imageUri.equals(holder1.icon.getTag())) {
									holder1.icon.setImageBitmap(loadedImage);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}
					break;
				}
				// File sizes are stored as byte-count strings and are parsed and formatted here.
				// For folders the size field holds the entry count set by SearchTask.
				holder.size.setText((com.obbetia.router.utils.CommonUtil
						.formatSize(Long.parseLong(item.getSize()),
								SambaFileBrowserActivity.this)) + "");
			} else {
				holder.icon.setImageResource(R.drawable.folder);
				holder.size.setText(item.getSize() + "项");
			}

			// The tapped position is stored in mSelectPos, which indexes mFileArrayList. Outside
			// select mode that is the adapter's own list, and in select mode this button is
			// invisible. Files get three options and folders two, matching the cases in
			// onClick(int, String).
			holder.viewbt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mSelectPos = position;
					String[] listName;
					if (mFileArrayList.get(mSelectPos).isFile()) {
						listName = new String[] { "修改名称", "删除文件", "下载文件" };
					} else {
						listName = new String[] { "修改名称", "删除文件" };
					}
					ActionSheet
							.showSheet(
									SambaFileBrowserActivity.this,
									mFileArrayList.get(mSelectPos).getName(),
									listName,
									SambaFileBrowserActivity.this, null);
				}
			});
			// Toggles the row in mFileSelectList and refreshes the count in the title. The toggle
			// state is read back from the view's selected flag.
			holder.mSelectIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.isSelected()) {
						v.setSelected(false);
						mFileSelectList.remove(item);
					} else {
						v.setSelected(true);
						mFileSelectList.add(item);
					}
					mSelectTitle.setText("已选择" + mFileSelectList.size() + "项");
				}
			});
			return convertView;
		}

		/**
		 * Caches the row's child views in the convertView tag so recycled rows skip the
		 * findViewById lookups.
		 */
		private class ViewHolder {
			public TextView title, size, time;
			public ImageView icon, viewbt;
			private ImageButton mSelectIcon;
		}

		// Type codes as produced by getDefaultType
		private void setDefaultImage(ImageView icon, FileItem item) {
			switch (item.getType()) {
			case 1: // image
				icon.setImageResource(R.drawable.file_image);
				break;
			case 2: // audio
				icon.setImageResource(R.drawable.file_sound);
				break;
			case 3: // video
				icon.setImageResource(R.drawable.file_movie);
				break;
			case 4: // text
				icon.setImageResource(R.drawable.file);
				break;
			case 5: // word
				icon.setImageResource(R.drawable.file_doc);
				break;
			case 6: // pdf
				icon.setImageResource(R.drawable.file_pdf);
				break;
			case 7: // powerpoint
				icon.setImageResource(R.drawable.file_ppt);
				break;
			case 8: // excel
				icon.setImageResource(R.drawable.file_xls);
				break;
			case 9: // zip
				icon.setImageResource(R.drawable.file_zip);
				break;
			default:
				icon.setImageResource(R.drawable.unknow);
				break;
			}
		}

		/**
		 * Records the new state. Only a return to idle triggers a load of the thumbnails on
		 * screen.
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			m_iMyViewState = scrollState;

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadVisiableImage(mcurListView, view);
				break;
			default:
				break;
			}
		}

		// Loads thumbnails for the image rows currently on screen
		private void loadVisiableImage(ListView imageList,
				AbsListView absListView) {
			ListView myView = imageList;
			int iFirst = absListView.getFirstVisiblePosition();
			int iLast = absListView.getLastVisiblePosition();
			if (iFirst < 0 || iLast < 0 || iFirst >= myView.getCount()
					|| iLast >= myView.getCount())
				return;
			int iMin = iFirst < iLast ? iFirst : iLast;
			int j = iMin;
			int iMax = iFirst < iLast ? iLast : iFirst;
			for (int i = iMax; i >= iMin; i--, j++) {
				View item = myView.getChildAt(iMax - i);
				final FileItem tt = mFileListItems.get(j);
				final ViewHolder holder = (ViewHolder) item.getTag();
				if (null != holder) {
					switch (tt.getType()) {
					case 1: // image
						ImageLoader.getInstance().loadImage(tt.getPath(), new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String imageUri, View view) {}
							
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
							
							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								if (imageUri.equals(holder.icon.getTag())) {
									holder.icon.setImageBitmap(loadedImage);
								}
							}
							
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						
						break;
					default:
						break;

					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		}
	}

	/**
	 * Handles the toolbar buttons by view id.
	 */
	private View.OnClickListener mOnClickLisenter = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				// In select mode the back arrow only leaves select mode, as the hardware back key
				// does in onKeyDown.
				if (mIsSelect) {
					exitEdit();
					return;
				}
				// A stack of size one means the first listing is shown, so back closes the
				// activity. Otherwise the current entry is popped and the new top is listed with
				// isBackPath true, so onPostExecute does not push it a second time.
				if (mPathStack == null || mPathStack.isEmpty()
						|| mPathStack.size() == 1) {
					finish();
				} else {
					showWaitingDialog(null);
					mPathStack.pop();
					String previousPath = mPathStack.peek();
					mPath = "smb://" + sambAddress + previousPath;
					searchFile(mPath, true);
				}
				break;
			case R.id.samb_right:
				// The button's label tells which way to toggle. Select-all takes only file rows,
				// because select mode lists only files, and then relabels the button as cancel.
				if (((String) getResources().getText(R.string.select_all)).equals(mSelAllBtn.getText())) {
					mFileSelectList.clear();
					for (FileItem item : mFileArrayList) {
						if (item.isFile()) {
							mFileSelectList.add(item);
						}
					}
					mSelectTitle.setText("已选择" + mFileSelectList.size() + "项");
					mSelAllBtn.setText(R.string.Commons_Cancel);
				} else {
					mFileSelectList.clear();
					mSelectTitle.setText("已选择0项");
					mSelAllBtn.setText(R.string.select_all);
				}
				mCurrentAdapter.notifyDataSetChanged();
				break;
			case R.id.upload_btn:
				Intent intent = new Intent();
				// Passes the current directory without its trailing "/" to the local file screen.
				// The files it returns arrive in onActivityResult under REQUEST_LOCAL.
				intent.putExtra("upload_file_path", mCurrentDir.substring(0,
						mCurrentDir.length() - 1));
				intent.setClass(SambaFileBrowserActivity.this,
						LocalFileManagerActivity.class);
				startActivityForResult(intent, REQUEST_LOCAL);
				break;
			case R.id.newfile_btn:
				showCreatNewFolderDialog();
				// Besides opening the dialog, a suggested name is computed on a separate thread
				// from the directory captured at click time. That result is only logged.
				final SmbFile folderDir = mSmbFile;
				new Thread(new Runnable() {
					@Override
					public void run() {
						String newfoldername = makeFolderName(folderDir);
						Log.d(TAG, "newfoldername:" + newfoldername);
					}
				}).start();
				break;
			case R.id.right_select:
				// Select mode works on a new files-only list. Row positions in this mode index
				// that list, not mFileArrayList.
				ArrayList<FileItem> mSelectList = new ArrayList<FileItem>();
				for (FileItem item : mFileArrayList) {
					if (item.isFile()) {
						mSelectList.add(item);
					}
				}
				if (mSelectList.size() == 0) {
					Toast.makeText(getApplicationContext(), "没有可选择的文件",
							Toast.LENGTH_SHORT).show();
				} else {
					mUploadBtn.setVisibility(View.GONE);
					mSelAllBtn.setVisibility(View.VISIBLE);
					mOpertionLayout.setVisibility(View.INVISIBLE);
					mOpertionLayout2.setVisibility(View.VISIBLE);
					mSelectTitle.setText(R.string.file_select);
					mIsSelect = true;
					mCurrentAdapter.setmFileListItems(mSelectList);
					mHandler.sendEmptyMessage(11);
				}
				break;
			case R.id.downloadfile_btn:
				// Both batch actions need at least one ticked file, and otherwise show a toast.
				if (mFileSelectList.size() == 0) {
					Toast.makeText(getApplicationContext(), "未选择文件",
							Toast.LENGTH_SHORT).show();
				} else {
					showMutilDownLoadDialog();
				}
				break;
			case R.id.deletefile_btn:
				if (mFileSelectList.size() == 0) {
					Toast.makeText(getApplicationContext(), "未选择文件",
							Toast.LENGTH_SHORT).show();
				} else {
					showMultiDeleteDialog();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * A file row is opened through an HTTP URL on FileUtil.ip and FileUtil.port. A folder row is
	 * listed as a forward step.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			FileItem fileItem = mCurrentAdapter.getItem(position);
			if (fileItem.isFile()) {
				String ipVal = FileUtil.ip;
				int portVal = FileUtil.port;

				String path = fileItem.getPath();
				String httpReq = "http://" + ipVal + ":" + portVal + "/smb=";
				int type = fileItem.getType();
				Intent it = new Intent(Intent.ACTION_VIEW);
				// strip the "smb://" prefix
				path = path.substring(6);
				try {
					path = URLEncoder.encode(path, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String url = httpReq + path;
				Log.d("", "url: " + url);

				Uri uri = Uri.parse(url);
				Log.d("", "uri: " + uri);

				Log.d("", FileUtil.ip + ":" + FileUtil.port + " " + path);

				String tempType = SmbFile.guessContentTypeFromName(path);
				if (fileItem.getName().endsWith(".m3u8") || fileItem.getName().endsWith(".rmvb")
						|| fileItem.getName().endsWith(".RMVB")
						|| fileItem.getName().endsWith(".flv")
						|| fileItem.getName().endsWith(".mkv")
						|| fileItem.getName().endsWith(".MKV")) {
					tempType = "video/*";
				}
				switch (type) {

				case 2: // audio
					it.setDataAndType(uri, tempType);
					break;
				case 1: // image
					it.setDataAndType(uri, tempType);
					break;
				case 3: // video
					if (tempType == null) {
						it.setDataAndType(uri, "video/*");
					} else {
						it.setDataAndType(uri, tempType);
					}
					break;
				case 4: // text
					it.setDataAndType(uri, "text/plain");
					break;
				case 5: // word
					it.setDataAndType(uri, "application/*");
					break;
				case 6: // pdf
					it.setDataAndType(uri, "application/pdf");
					break;
				case 7: // powerpoint
					it.setDataAndType(uri, "application/*");
					break;
				case 8: // excel
					it.setDataAndType(uri, "application/*");
					break;
				case 9: // zip
					it.setDataAndType(uri, "application/zip");
					break;
				default:
					it.setDataAndType(uri, tempType);
				}
				// If no activity accepts the typed intent, it is retried with a null type so
				// matching uses the URI alone. Only when that also throws is a toast shown.
				try {
					startActivity(it);
				} catch (Exception e) {
					Log.w(TAG, "startActivity Exception");
					it.setDataAndType(uri, null);
					try {
						startActivity(it);
					} catch (Exception e2) {
						Toast.makeText(getApplicationContext(), "该文件不支持流媒体播放",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				showWaitingDialog(null);
				String path = fileItem.getPath();
				// The folder's URL becomes mPath, and isBackPath false makes onPostExecute push
				// its path.
				mPath = path;
				searchFile(path, false);
			}

		}

	};

	/**
	 * The back flag travels as a string because AsyncTask params share one type. A new task starts
	 * only when mTask is null or finished.
	 */
	private void searchFile(String path, boolean isBackPath) {
		if (mTask == null || mTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
			new SearchTask().execute(new String[] { path, String.valueOf(isBackPath) });
		}
	}

	/**
	 * doInBackground lists the directory over the network and writes mSmbFile, mURLDir,
	 * mIsCanWrite and mCurrentDir from the worker thread. onPostExecute then updates
	 * mFileArrayList and the views on the UI thread.
	 */
	class SearchTask extends AsyncTask<String, Void, Void> {
		ArrayList<FileItem> itemArrayList = new ArrayList<FileItem>();
		boolean isBackPath = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				isBackPath = Boolean.valueOf(params[1]);
				SmbFile smbFile = new SmbFile(params[0]);
				mSmbFile = smbFile;
				ArrayList<SmbFile> dirList = new ArrayList<SmbFile>();
				ArrayList<SmbFile> fileList = new ArrayList<SmbFile>();
				mURLDir = smbFile.getURL().getPath();
				Log.d(TAG, "mURLDir:" + mURLDir);
				Log.d(TAG, "mIsCanWrite:" + mIsCanWrite);
				if (smbFile.canWrite()) {
					mIsCanWrite = true;
				} else {
					mIsCanWrite = false;
				}

				// Entries are split into folders and files so the merged list shows folders first.
				SmbFile[] fs = smbFile.listFiles();
				for (SmbFile f : fs) {
					if (f.isDirectory()) {
						dirList.add(f);
					} else {
						fileList.add(f);
					}
				}
				
				// inside the download folder, folders are listed after files
				if(mURLDir.endsWith("/routerDownload/") && com.obbetia.router.utils.CommonUtil.countStr(mURLDir, "/")){
					fileList.addAll(dirList);
					dirList.clear();
				}
				// The merged list now holds folders followed by files, or files first inside the
				// download folder.
				dirList.addAll(fileList);
				// An empty directory has no entry to take a parent from, so the requested URL
				// becomes the current directory. Otherwise each entry's parent sets it below.
				if(dirList.isEmpty()){
					mCurrentDir = params[0];
				}
				for (SmbFile f : dirList) {
					String filePath = f.getPath();
					String fileName = f.getName();
					Long time1 = f.getLastModified();
					String time = "------";
					// A modified time of 0 or less keeps the dashes shown for an unknown date.
					if (time1 > 0) {
						time = DateFormat.getDateFormat(mContext)
								.format(new Date(time1)) + "";
					}
					int type = -1;
					boolean isFile = f.isFile();
					Log.d("", "fileName: " + fileName + " " + filePath + " isFile: " + isFile);
					String size;
					if (isFile) {
						try {
							// The type is guessed from the URL-encoded path, with the same video
							// overrides as the item-click handler. getDefaultType maps the guess,
							// or null, to a code.
							String tempType = SmbFile.guessContentTypeFromName(URLEncoder
									.encode(filePath, "utf-8"));
							if (filePath.endsWith(".rmvb")
									|| filePath.endsWith(".RMVB")
									|| filePath.endsWith(".flv")
									|| filePath.endsWith(".mkv")
									|| filePath.endsWith(".MKV")) {
								tempType = "video/*";
							}
							type = getDefaultType(tempType);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						size = String.valueOf(f.length());
					} else {
						try {
							// A folder's size is its entry count, which costs one more listing
							// call per folder. If that call fails, the size is "0".
							size = String.valueOf(f.list().length);
						} catch (SmbException e) {
							e.printStackTrace();
							size = "0";
						}
					}
					mCurrentDir = f.getParent();
					itemArrayList.add(new FileItem(fileName, filePath, isFile,
							type, time, size));
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (SmbException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Four outcomes: rows found are shown and pushed; an empty subfolder is shown the same
		 * way; an empty alternate share root shows a dialog that closes the activity; an empty or
		 * failed first share, or a null path, retries with the alternate share root.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The list is cleared even when nothing was found, so a failed listing leaves no rows
			// from the previous directory.
			mFileArrayList.clear();
			if (!itemArrayList.isEmpty()) {
				for (FileItem i : itemArrayList) {
					mFileArrayList.add(i);
				}
				// Upload and operation controls follow the write permission of the directory just
				// listed.
				if (mIsCanWrite) {
					mUploadBtn.setVisibility(View.VISIBLE);
					mOpertionLayout.setVisibility(View.VISIBLE);
				} else {
					mUploadBtn.setVisibility(View.GONE);
					mOpertionLayout.setVisibility(View.GONE);
				}
				mTitle.setText(mURLDir);
				// Back navigation has already popped to this path, so only forward listings push.
				if (!isBackPath) {
					mPathStack.push(mURLDir);
				}
				mHandler.sendEmptyMessage(11);
			    dimissWaitingDialog();
			} else if (mURLDir != null && !"/router/".equals(mURLDir)) {
				if (mURLDir != null && !"/coocaa router/".equals(mURLDir)) {
					if (mIsCanWrite) {
						mUploadBtn.setVisibility(View.VISIBLE);
						mOpertionLayout.setVisibility(View.VISIBLE);
					} else {
						mUploadBtn.setVisibility(View.GONE);
						mOpertionLayout.setVisibility(View.GONE);
					}
					mTitle.setText(mURLDir);
					if (!isBackPath) {
						mPathStack.push(mURLDir);
					}
					mHandler.sendEmptyMessage(11);
					dimissWaitingDialog();
				} else {
					AlertDialog dia = new AlertDialog.Builder(SambaFileBrowserActivity.this).setMessage("未搜索到局域网共享文件，请检查手机与路由器是否在同一个局域网或存储盘是否插好")
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).show();
					dia.setCancelable(false);
				}
			} else {
				// the default share is empty or missing, try the alternative share name
				mPath = "smb://" + sambAddress + "/coocaa router/";
				searchFile(mPath, false);
			}
		}
	}

	// Maps a MIME type to the file type code used for icons and viewers
	private int getDefaultType(String type) {
		int typeItem = 0;
		if (type != null) {
			if (type.startsWith("audio")) {
				typeItem = 2;
			} else if (type.startsWith("video")) {
				typeItem = 3;
			} else if (type.startsWith("image")) {
				typeItem = 1;
			} else if (type.endsWith("document") || type.endsWith("word")) {
				typeItem = 5;
			} else if (type.contains("pdf")) {
				typeItem = 6;
			} else if (type.endsWith("presentation")
					|| type.contains("powerpoint")) {
				typeItem = 7;
			} else if (type.endsWith("sheet") || type.contains("excel")) {
				typeItem = 8;
			} else if (type.contains("zip")) {
				typeItem = 9;
			} else if (type.startsWith("text")) {
				typeItem = 4;
			} else {
				typeItem = 4;
			}
		}

		return typeItem;
	}

	/**
	 * Back follows the same rules as the back arrow. Returning true stops the system from also
	 * finishing the activity, and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsSelect) {
				exitEdit();
				return handled;
			}
			if (mPathStack == null || mPathStack.isEmpty()
					|| mPathStack.size() == 1) {
				finish();
			} else {
				showWaitingDialog(null);
				mPathStack.pop();
				String previousPath = mPathStack.peek();
				mPath = "smb://" + sambAddress + previousPath;
				searchFile(mPath, true);
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * The shared counter goes up before the thread starts. The thread copies the remote file into
	 * localDir under its own name in 1 KB reads, asks the media scanner to index it, and reports
	 * to mHandler when isSend is true.
	 */
	private void downloadSingleFile(final Context context, final String remoteUrl,
			final String localDir, final boolean isSend) {
		MyApplication.lodingFileNum++;
		Thread downloadThread = new Thread(new Runnable() {
			InputStream in = null;
			OutputStream out = null;

			@Override
			public void run() {
				SmbFile smbFile = null;
				try {
					smbFile = new SmbFile(remoteUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				String fileName = smbFile.getName();
				// The local file keeps the remote name, so an earlier download with the same name
				// in localDir is overwritten.
				File localFile = new File(localDir + File.separator + fileName);
				try {
					in = new BufferedInputStream(new SmbFileInputStream(smbFile));
				} catch (SmbException e1) {
					e1.printStackTrace();
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
				}
				try {
					out = new BufferedOutputStream(new FileOutputStream(localFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				byte[] buffer = new byte[1024];
				int len;
				try {
					// The copy and the completion message happen only when both streams opened.
					// Each write uses len because the last read can fill only part of the buffer.
					if (in != null && out != null) {
						while ((len = in.read(buffer)) != -1) {
							// The copy runs only when both the remote and local streams opened.
							out.write(buffer, 0, len);
							buffer = new byte[1024];
						}
						if (context != null) {
							MediaScannerConnection
									.scanFile(
											context,
											new String[] { localDir
													+ "/"
													+ remoteUrl
															.substring(remoteUrl
																	.lastIndexOf("/") + 1) },
											null,
											new MediaScannerConnection.OnScanCompletedListener() {

												public void onScanCompleted(
														String path, Uri uri) {
													Log.d("TAG", "Scanned "
															+ path);
													Log.d("TAG", "-> uri=" + uri);
												}
											});
							// The remote URL travels in msg.obj and becomes the text of the
							// success toast.
							if (isSend) {
								Message msg = mHandler.obtainMessage();
								msg.what = SINGLE_DPWNLOAD_COMPLETE;
								msg.obj = remoteUrl;
								mHandler.sendMessage(msg);
							}
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// Both streams are closed after the copy whether it succeeded or not, each in its
				// own try so one failure doesn't skip the other.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		downloadThread.start();
	}

	/**
	 * Downloads the files one after another on a single thread, with no per-file message. The
	 * counter is raised by the batch size up front, lowered by the same amount after the loop, and
	 * one ALL_DPWNLOAD_COMPLETE message follows.
	 */
	private void downloadSelectFile(final Context context, final String localDir,
			final List<FileItem> allFiles) {
		MyApplication.lodingFileNum += allFiles.size();
		Thread downloadThread = new Thread(new Runnable() {
			InputStream in = null;
			OutputStream out = null;

			@Override
			public void run() {
				// Each file is opened, copied, scanned and closed in turn before the next starts.
				for (FileItem item : allFiles) {
					SmbFile smbFile = null;
					try {
						smbFile = new SmbFile(item.getPath());
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					String fileName = smbFile.getName();
					File localFile = new File(localDir + File.separator + fileName);
					try {
						in = new BufferedInputStream(new SmbFileInputStream(smbFile));
					} catch (SmbException e1) {
						e1.printStackTrace();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (UnknownHostException e1) {
						e1.printStackTrace();
					}
					try {
						out = new BufferedOutputStream(new FileOutputStream(localFile));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					byte[] buffer = new byte[1024];
					int len;
					try {
						if (in != null && out != null) {
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
								buffer = new byte[1024];
							}
							if (context != null) {
								MediaScannerConnection
										.scanFile(
												context,
												new String[] { localDir
														+ "/"
														+ item.getPath()
																.substring(item.getPath()
																		.lastIndexOf("/") + 1) },
												null,
												new MediaScannerConnection.OnScanCompletedListener() {

													public void onScanCompleted(
															String path, Uri uri) {
														Log.d("TAG", "Scanned "
																+ path);
														Log.d("TAG", "-> uri="
																+ uri);
													}
												});
							}
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The counter is lowered on this worker thread, and then the UI thread is told the
				// whole batch finished.
				MyApplication.lodingFileNum -= allFiles.size();
				mHandler.sendEmptyMessage(ALL_DPWNLOAD_COMPLETE);
			}
		});
		downloadThread.start();
	}

}
