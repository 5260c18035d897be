/*
 * Shows the router's list of active downloads and lets the user pause, resume or delete them. Once
 * startDataRequest is called, a Timer asks DownloadCmdProcessor for downloading info every five
 * seconds. Each parsed result arrives in onDownloadingItemsLoaded, replaces mList and is pushed
 * into DownloadAdapter on the UI thread, which builds one DownloadItem row per entry. Commands
 * from the popup or the context menu run on a DownloadCmdWorker and then re-query the list while a
 * progress dialog shows; the next list result or an 8-second timeout in mHandler closes that
 * dialog. A CursorLoader over the download history table runs alongside, and the fragment
 * registers with the processor in onCreateView and unregisters in onDetach.
 */
package com.obbetia.router.download.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.MainActivity;
import com.obbetia.router.R;
import com.obbetia.router.actionsheet.ActionSheet;
import com.obbetia.router.download.DownloadCmdProcessor;
import com.obbetia.router.download.DownloadCmdWorker;
import com.obbetia.router.download.DownloadItemInfo;
import com.obbetia.router.download.ResultParser;
import com.obbetia.router.download.local.DownloadManager;
import com.obbetia.router.download.local.FileDownloader;
import com.obbetia.router.download.provider.DownloadConst;
import com.obbetia.router.download.ui.DownloadItem;
import com.obbetia.router.download.utils.CommonUtil;
import com.obbetia.router.download.utils.IOUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadingFragment extends Fragment implements DownloadCmdProcessor.OnRequestResponse,
		LoaderManager.LoaderCallbacks<Cursor>, ActionSheet.OnActionSheetSelected {
	private final String TAG = DownloadingFragment.class.getSimpleName();

	private RelativeLayout deletLayout;
	private ListView mListView;
	private DownloadAdapter mAdapter;
	private MainActivity mActivity;
	/**
	 * Replaced by reference on each result rather than edited in place; the row tap handler reads
	 * it by list position, so it relies on the adapter having been handed this same list.
	 */
	private List<DownloadItemInfo> mList = new ArrayList<DownloadItemInfo>();

	/**
	 * When this is null, tapping a row does nothing.
	 */
	private OnItemSelectedListener mListener;

	public interface OnItemSelectedListener {
		void showPopupWindows(DownloadItemInfo item);
	}

	/**
	 * Only stores the listener; because the tap handler reads mListener at tap time, it can be set
	 * before or after the view exists.
	 */
	public void setOnClickListerer(OnItemSelectedListener select) {
		this.mListener = select;
	}

	private LinearLayout listLayout;
	private ImageView mLoadProgress;
	private AnimationDrawable animationDrawable;
	private ProgressDialog mDialog;

	/**
	 * Non-null only while polling is active; startDataRequest and stopDataRequset use it as the
	 * guard against scheduling twice or cancelling twice.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private View mRootView;
	private TextView mEmpty;
	private PopupWindow popupWindow;

	/**
	 * Serves only as a timeout: startLoadingAnim posts message 0 with an 8000 ms delay, and if it
	 * fires while the dialog is visible the user gets a load-failure toast; stopLoadingAnim
	 * removes the message when a result arrives first.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mDialog != null && mDialog.isShowing())
				Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
			stopLoadingAnim();
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Loader id 1 is the download history query built in onCreateLoader; onDetach destroys the
		// same id, so the two must match.
		getLoaderManager().restartLoader(1, null, this);
		// Registration must precede any request so that results reach this fragment; it is undone
		// in onDetach.
		DownloadCmdProcessor.getInstance().registerListener(this);
		mActivity = (MainActivity) getActivity();
		mRootView = inflater.inflate(R.layout.downloading_fragment, null, false);
		initViews();
		// The adapter starts with the same list object as mList, which stays empty until the first
		// result arrives.
		mAdapter = new DownloadAdapter(mActivity, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DownloadItemInfo item = mList.get(position);
				if (mListener != null) {
					mListener.showPopupWindows(item);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no click or further long-press
				// handling follows from it.
				return true;
			}
		});

		// The list stays hidden until onDownloadingItemsLoaded receives a non-empty result.
		listLayout.setVisibility(View.GONE);
		return mRootView;
	}

	/**
	 * 开始取数据
	 */
	public void startDataRequest() {
		// The first request goes out after 1000 ms and then every 5000 ms, on the Timer's own
		// thread; calling this again while polling is a no-op.
		if (mTimer == null) {
			mTimer = new Timer("Downloading");
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 1000, 5000);
		}
	}

	/**
	 * Cancels the task and the timer and clears both fields, so a later startDataRequest builds a
	 * fresh Timer, since a cancelled Timer cannot be scheduled again.
	 */
	public void stopDataRequset() {
		if (mTimer != null) {
			mTimerTask.cancel();
			mTimer.cancel();
			mTimer = null;
			mTimerTask = null;
		}
	}

	private void startLoadingAnim() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
		}
		if (mDialog != null) {
			mDialog.show();
			// Each call re-arms the 8-second timeout, so the dialog closes either on the next list
			// result or when mHandler fires.
			mHandler.sendEmptyMessageDelayed(0, 8000);
		}
	}

	/**
	 * Removing the pending message stops the timeout from toasting after the data has already
	 * arrived.
	 */
	private void stopLoadingAnim() {
		mDialog.dismiss();
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		Log.e(TAG, "stopLoadingAnim");
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Results come back through the registered OnRequestResponse callbacks, not as a
			// return value.
			DownloadCmdProcessor.getInstance().getDownloadingInfo();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Tears down in order: polling, the timeout, the dialog, the history loader and finally
		// the listener registration, matching what onCreateView and startDataRequest set up.
		stopDataRequset();
		mHandler.removeMessages(0);
		if (mDialog != null) {
			mDialog.dismiss();
		}
		getLoaderManager().destroyLoader(1);
		DownloadCmdProcessor.getInstance().unregisterListener(this);
	}

	/**
	 * Fills mList with ten sample entries whose sizes grow with the index: entry 0 has 100 of 256
	 * bytes and entry 9 has 550 of 2560. Only the last entry gets status 3.
	 */
	private void stub() {
		for (int i = 0; i < 10; i++) {
			DownloadItemInfo item = new DownloadItemInfo();
			item.currentBytes = 100 + 50 * i;
			item.lastMod = 10 * (i + 1);
			item.status = 1;
			item.totalBytes = 256 * (i + 1);
			item.path = "baidu.com/sss " + i;
			item.name = "file" + i;
			if (i == 9) {
				item.status = 3;
			}
			mList.add(item);
		}
	}

	private void initViews() {

		// Built here so mDialog exists before startLoadingAnim or mHandler check it;
		// startLoadingAnim keeps the same lazy guard.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage(getResources().getString(R.string.loading));
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
		}
		deletLayout = (RelativeLayout) mRootView.findViewById(R.id.delete_layout);
		deletLayout.setVisibility(View.GONE);
		listLayout = (LinearLayout) mRootView.findViewById(R.id.list_layout);
		mListView = (ListView) mRootView.findViewById(R.id.downloading_list);
		mEmpty = (TextView) mRootView.findViewById(R.id.empty);
		mLoadProgress = (ImageView) mRootView.findViewById(R.id.load_progress);
		// The load_progress image in the layout must carry an AnimationDrawable, or this cast
		// throws.
		animationDrawable = (AnimationDrawable) mLoadProgress.getDrawable();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		Activity act = getActivity();
		// Inflates the delete menu; choosing it is handled in onContextItemSelected.
		act.getMenuInflater().inflate(R.menu.download_context, menu);
		super.onCreateContextMenu(menu, v, menuInfo);

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// A null info means the menu did not come from an adapter view row, so the item is left
		// unhandled.
		if (info == null)
			return false;
		View target = info.targetView;
		// DownloadAdapter builds every row as a DownloadItem, which is what lets this cast hold.
		final DownloadItem downloadItem = (DownloadItem) target;
		int id = item.getItemId();
		switch (id) {
		case R.id.delete_context_menu_id:
			// Delete and re-query run one after the other inside the worker, so the list request
			// is sent only after the delete call returns. The dialog shown next is closed by that
			// list result or by the timeout.
			new DownloadCmdWorker(new Runnable() {
				@Override
				public void run() {
					DownloadCmdProcessor.getInstance().downloadDelete(
							String.valueOf(downloadItem.mDownloadId));
					// updata listview
					DownloadCmdProcessor.getInstance().getDownloadingInfo();
				}
			}).doWork();
			startLoadingAnim();
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDownloadedItemsLoaded(String result) {
	}

	@Override
	public void onDownloadingItemsLoaded(String result) {

		Log.e(TAG, "onDownloadingItemsLoaded " + result);
		// Parsing happens on whatever thread delivered the result; only the view changes are
		// posted to the UI thread.
		List<DownloadItemInfo> list = ResultParser
				.parseDownloadingItems(result);
		mList = list;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// On an empty result the adapter is not updated; the list is hidden and the empty
				// text is shown instead.
				if (mList.size() == 0) {
					mEmpty.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
				} else {
					mAdapter.update(mList);
					mEmpty.setVisibility(View.GONE);
					listLayout.setVisibility(View.VISIBLE);
				}
				// Closing the dialog here also removes the pending timeout, so any list result,
				// including a regular poll, ends a wait started by a delete or pause.
				stopLoadingAnim();
			}
		});
	}

	@Override
	public void onRouterInfoLoaded(String result) {
	}

	@Override
	public void onDownloadRequested(String result) {
	}

	@Override
	public void onDownloadResumeRequested(final String result) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				String msg = "下载失败";
				// Codes -1 and 0 get specific messages; every other code keeps the generic failure
				// text.
				int code = ResultParser.parseDownloadRequestResponse(result);
				switch (code) {
				case -1:
					msg = "下载失败，没有检测到SD卡及USB设备";
					break;
				case 0:
					msg = "存储设备剩余空间不足，无法下载";
					break;
				}
				Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * Shows one DownloadItem per entry of the list it holds; update swaps in a new list and
	 * redraws.
	 */
	private class DownloadAdapter extends BaseAdapter {
		public DownloadAdapter(Activity context, List<DownloadItemInfo> list) {
			this.activity = context;
			this.list = list;
		}

		public void update(List<DownloadItemInfo> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the DownloadItemInfo; code that needs the entry
			// reads mList, as the tap handler does.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("UseValueOf")
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownloadItem downloadItem;
			// Every row built here gets a tag, so a recycled DownloadItem that has a tag is
			// dropped and a new one inflated; only an untagged DownloadItem would be reused.
			if (convertView == null || !(convertView instanceof DownloadItem)) {
				downloadItem = (DownloadItem) LayoutInflater.from(activity)
						.inflate(R.layout.download_list_item, null);
				downloadItem.setTag(position);
			} else {
				downloadItem = (DownloadItem) convertView;
				if (downloadItem.getTag() != null) {
					downloadItem = (DownloadItem) LayoutInflater.from(activity)
							.inflate(R.layout.download_list_item, null);
					downloadItem.setTag(position);
				}
			}

			FileDownloader fd;
			DownloadItemInfo item = list.get(position);

			String msg = null;
			// Status values other than 6, 3, 1 and 5 leave msg null, and that null then goes to
			// setStatus and setFileSize.
			switch (item.status) {
			case 6:
				msg = "等待开始下载";
				downloadItem.mDownloading = false;
				downloadItem.setControlButtonState(downloadItem.mDownloading);

				break;
			case 3:
				msg = "暂停";
				downloadItem.mDownloading = false;
				downloadItem.setControlButtonState(downloadItem.mDownloading);
				downloadItem.setDownloadIcon(R.drawable.bg_download_pause);
				break;
			case 1:
				// DownloadManager keeps one FileDownloader per lastMod value, so redrawing the
				// same entry reuses it instead of registering a new one each time getView runs.
				if (DownloadManager.getInstance().hadDonwload(item.lastMod)) {
					fd = DownloadManager.getInstance().getFileDownloader(
							item.lastMod);
				} else {
					fd = new FileDownloader(activity, item.path,
							IOUtils.getDownloadFolder(), 1, item.name,
							item.lastMod, (int) (item.totalBytes ^ (item.totalBytes >>> 32)));
					DownloadManager.getInstance().addToDownload(fd);
				}
				msg = CommonUtil.computeDownloadSpeed(item.downloadSpeed);
				downloadItem.setDownloadIcon(R.drawable.bg_download_downloading);
				downloadItem.setControlVisibility(View.VISIBLE);
				downloadItem.setProgressBarVisibility(View.GONE);
				downloadItem.setFileDownloader(fd);
				// Within this case status is 1, so this always yields true.
				downloadItem.mDownloading = (item.status == 3) ? false
						: true;
				downloadItem.setControlButtonState(downloadItem.mDownloading);
				// currentBytes is folded to an int the same way as totalBytes above.
				downloadItem.setProgress((int) (item.currentBytes ^ (item.currentBytes >>> 32)));
				Log.e("getView ", "STATUS_DOWNLOADING "
						+ downloadItem.toString());
				break;
			case 5:
				msg = "下载出错";
				downloadItem.mDownloading = false;
				downloadItem.setControlButtonState(downloadItem.mDownloading);

				break;
			}
			downloadItem.setStatus(msg);
			downloadItem.setTitle(item.name);
			downloadItem.setFileSize(msg);
			// A progress of -1.0 shows only the downloaded byte count; any other value appends the
			// progress as a percentage in parentheses after the count.
			if (item.progress == -1.0) {
				downloadItem.setLastMod("已下载："
						+ CommonUtil.covertTo(item.currentBytes));
			} else {
				downloadItem.setLastMod(CommonUtil.covertTo(item.currentBytes)
						+ "( " + item.progress + "% )");
			}
			downloadItem.setData(item.downloadId, item.name,
					item.downloadSpeed);

			return downloadItem;
		}

		Activity activity;
		List<DownloadItemInfo> list;
	}

	/**
	 * Inserts one history row with the keys name, download_id, total_size and last_mod_time; the
	 * id is stored as a string.
	 */
	protected void saveDownloadHistory(String fileName, String id,
			long totalSize, long lastModTime) {
		ContentValues values = new ContentValues();
		values.put("name", fileName);
		values.put("download_id", id);
		values.put("total_size", totalSize);
		values.put("last_mod_time", lastModTime);
		Log.e(TAG, "saveDownloadHistory " + lastModTime);
		DownloadConst
				.insertDownloadHistory(mActivity.getContentResolver(), values);
	}

	/**
	 * A null cursor does nothing, and an empty one saves every entry. Otherwise only entries whose
	 * downloadId is not among the cursor's download_id values are saved: for cursor ids {4, 7} and
	 * entries with ids 4 and 9, only 9 is inserted.
	 */
	private void compareToDatabase(List<DownloadItemInfo> list,
			final Cursor cursor) {
		if (cursor != null) {
			if (cursor.getCount() == 0) {
				for (DownloadItemInfo item : list) {
					saveDownloadHistory(item.name, item.downloadId + "",
							item.totalBytes, item.lastMod);
				}
				return;
			}

			if (cursor.moveToFirst()) {
				List<Integer> datas = new ArrayList<Integer>();
				int down_id = cursor
						.getInt(cursor
								.getColumnIndex("download_id"));
				datas.add(down_id);
				while (cursor.moveToNext()) {
					datas.add(cursor.getInt(cursor
							.getColumnIndex("download_id")));
				}

				for (DownloadItemInfo item : list) {
					int id = item.downloadId;
					// contains boxes id to an Integer, and Integer equality compares values, so
					// the lookup matches by number.
					if (!datas.contains(id)) {
						saveDownloadHistory(item.name, item.downloadId + "",
								item.totalBytes, item.lastMod);
					}
				}
			}
		}
	}

	private void showDialog(DownloadItemInfo item) {
		showPopUp(item);
	}

	private void showPopUp(final DownloadItemInfo item) {

		View view;
		// The popup is created once, at the root view's current width and the configured height,
		// and then reused; its listeners are rebound below on every call so they act on the item
		// passed this time.
		if (popupWindow == null) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.download_delete_dialog, null);
			popupWindow = new PopupWindow(view, mRootView.getWidth(),
					getResources().getDimensionPixelOffset(
							R.dimen.length_popup_height));
		} else {
			view = popupWindow.getContentView();
		}
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView pause = (TextView) view.findViewById(R.id.stop);
		TextView delete = (TextView) view.findViewById(R.id.delete);
		title.setText(item.name);
		// Status 1 offers the stop action and statuses 3, 6 and 5 the start action; any other
		// status keeps whatever label the reused view last had.
		switch (item.status) {
		case 1:
			pause.setText("停止下载任务");
			break;
		case 3:
		case 6:
		case 5:
			pause.setText("开始下载任务");
			break;
		}

		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new DownloadCmdWorker(new Runnable() {
					@Override
					public void run() {
						// The command is chosen from the item's status as captured when the popup
						// opened; any other status sends no command and only re-queries.
						switch (item.status) {
						case 1:
							DownloadCmdProcessor.getInstance().downloadPause(
									String.valueOf(item.downloadId));
							break;
						case 3:
						case 6:
						case 5:
							DownloadCmdProcessor.getInstance().downloadResume(
									String.valueOf(item.downloadId));
							break;
						}
						DownloadCmdProcessor.getInstance().getDownloadingInfo();
					}
				}).doWork();
				startLoadingAnim();
			}
		});

		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				new DownloadCmdWorker(new Runnable() {
					@Override
					public void run() {
						DownloadCmdProcessor.getInstance().downloadDelete(
								String.valueOf(item.downloadId));
						DownloadCmdProcessor.getInstance().getDownloadingInfo();
					}
				}).doWork();
				startLoadingAnim();
			}
		});
		// Giving the popup a background lets outside touches and the back key dismiss it, together
		// with the focusable and outside-touchable settings.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		Log.e(TAG, "onLoadFinished " + cursor.getCount());
		// Keeps the latest history cursor for compareToDatabase; the loader manages that cursor's
		// lifetime.
		this.cursor = cursor;
	}

	private Cursor cursor;

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle arg1) {
		Uri.Builder uriBuilder = DownloadConst.DOWNLOAD_HISTORY_URI.buildUpon();
		// Newest history rows come first; a null projection returns all columns, including the
		// download_id column that compareToDatabase reads.
		String order = "last_mod_time" + " " + "DESC";

		CursorLoader cursorLoader = new CursorLoader(getActivity(),
				uriBuilder.build(), null, null, null, order);
		return cursorLoader;
	}

	@Override
	public void onClick(int whichButton, String actionSheetNames) {
	}
}
