/*
 * Lists local files for upload selection, showing per row a thumbnail, a name, a date and size
 * line, and a selection toggle. getView shows a thumbnail from MediaCacheUtils or a MIME-based
 * default icon, and while the list is idle it starts a one-row DecodeBitmapThread; when scrolling
 * stops, onScrollStateChanged starts one task for all visible rows. Tasks run on AsyncTask's
 * serial executor, add decoded thumbnails to the cache keyed by path, modification time and
 * length, and set an image on the UI thread only if its holder still shows that file. Scroll tasks
 * stamp mGlobalTaskID so that a newer one stops older ones, and every task stops once scrolling
 * resumes. Toggling a row posts message 7 with the selected count to the handler.
 */
package com.obbetia.router.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetia.router.R;
import com.obbetia.router.model.FileInfo;
import com.obbetia.router.utils.CommonUtil;
import com.obbetia.router.utils.MediaCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class UploadFileAdapter extends BaseAdapter implements OnScrollListener {

	/**
	 * Holders and files are parallel lists: index i pairs holder i with file i, and mBitmap holds
	 * the result for that index.
	 */
	private class DecodeBitmapThread extends AsyncTask<Void, Integer, Void> {

		private ArrayList<ViewHolder> mHoderList;
		private ArrayList<FileInfo> mrFileList;
		private Bitmap[] mBitmap;
		private ActivityManager am;
		private boolean mIsNeedStop;
		private long myTaskID;

		public DecodeBitmapThread(ArrayList<ViewHolder> holders,
				ArrayList<FileInfo> file, boolean isNeedStop) {
			mHoderList = holders;
			mrFileList = file;

			am = (ActivityManager) mContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			mBitmap = new Bitmap[mHoderList.size()];
			mIsNeedStop = isNeedStop;
			// Only stoppable tasks claim the shared ID; one-row tasks from getView keep myTaskID
			// at 0 and never check it.
			if (mIsNeedStop) {
				myTaskID = System.currentTimeMillis();
				mGlobalTaskID = myTaskID;
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			for (int i = 0; i < mHoderList.size(); i++) {
				// Checked before every item, so leaving the idle state abandons the remaining
				// decodes, since scrolling rebinds the holders.
				if (m_iMyViewState != SCROLL_STATE_IDLE) {
					break;
				}
				if (mIsNeedStop) {
					if (mGlobalTaskID != myTaskID) {
						break;
					}
				}
				Bitmap bitmap = null;
				FileInfo info = mrFileList.get(i);
				File tmpFile = new File(info.getFilePath());
				if (tmpFile.exists()) {
					bitmap = MediaCacheUtils.getInstance(am)
							.getBitmapFromMemCache(info.getFilePath(),
									tmpFile.lastModified(), tmpFile.length());
					if (bitmap == null) {

						// Only audio, video and image types get thumbnails; other types, and files
						// that do not exist, publish nothing.
						String type = info.getMimeType();
						if (type != null) {

							if (type.startsWith("audio")) {
								if (info.getAlbumID() != null
										&& info.get_ID() != null) {
									// Example: album ID 12 and _ID 345 give 100000 * 12 + 345 =
									// 1200345.
									long songID = 100000L * info.getAlbumID()
											+ info.get_ID();
									bitmap = MediaCacheUtils
											.getInstance(am)
											.getMusicMiniThumbnail(
													mContext.getContentResolver(),
													songID);
									if (bitmap != null) {

										MediaCacheUtils.getInstance(am)
												.AddBitmap2Cache(
														info.getFilePath(),
														bitmap,
														tmpFile.lastModified(),
														tmpFile.length());
									}
								}

							} else if (type.startsWith("video")) {
								bitmap = MediaCacheUtils.getInstance(am)
										.myCreateVideoThumbnial(
												info.getFilePath());
								if (bitmap != null) {
									MediaCacheUtils.getInstance(am)
											.AddBitmap2Cache(info.getFilePath(),
													bitmap,
													tmpFile.lastModified(),
													tmpFile.length());
								}

							} else if (type.startsWith("image")) {
								bitmap = MediaCacheUtils.getInstance(am)
										.myCreateImageThumbnal(
												info.getFilePath());
								if (bitmap != null) {
									MediaCacheUtils.getInstance(am)
											.AddBitmap2Cache(info.getFilePath(),
													bitmap,
													tmpFile.lastModified(),
													tmpFile.length());
								}
							}
						}

					}

					// The bitmap is kept by index so that onProgressUpdate, running on the UI
					// thread, can read it from the published index.
					if (bitmap != null) {
						mBitmap[i] = bitmap;
						publishProgress(i);
					}
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Recycled holders may now show another file, so the bitmap is applied only while the
			// holder is still bound to the decoded file.
			if (mBitmap[values[0]] != null
					&& mHoderList.get(values[0]).mFile == mrFileList.get(values[0])) {
				// The image is set only while this holder's view is still found in the list.
				View view = mcurListView.findViewWithTag(mHoderList
						.get(values[0]));
				if (view != null) {
					mHoderList.get(values[0]).mIcon
							.setImageBitmap(mBitmap[values[0]]);
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Releases the bitmaps and holders once every item has been handled.
			mBitmap = null;
			mHoderList = null;
		}
	}

	private Context mContext = null;
	private ArrayList<FileInfo> mFileList;
	private Handler mHandler = null;
	private ListView mcurListView = null;
	/**
	 * Written on the UI thread by onScrollStateChanged and read by background tasks to abort.
	 */
	private int m_iMyViewState = OnScrollListener.SCROLL_STATE_IDLE;
	/**
	 * ID of the newest stoppable task; 0 until one starts.
	 */
	private long mGlobalTaskID = 0;

	public UploadFileAdapter(Context context, ArrayList<FileInfo> fileList,
			Handler handler, ListView curListView) {
		mContext = context;
		mHandler = handler;
		mFileList = fileList;
		mcurListView = curListView;
		// Replaces any scroll listener already set on the list.
		mcurListView.setOnScrollListener(this);

	}

	/**
	 * Builds a new list on every call by scanning all files. The checked flags live in FileInfo,
	 * so a selection survives row recycling.
	 */
	public ArrayList<FileInfo> getmSelectFileList() {
		ArrayList<FileInfo> mSelectFileList = new ArrayList<FileInfo>();
		for (FileInfo info : mFileList) {
			if (info.isChecked()) {
				mSelectFileList.add(info);
			}
		}

		return mSelectFileList;
	}

	@Override
	public int getCount() {
		return mFileList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFileList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final FileInfo tempFile;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_upload_list, null);
			holder.mIcon = (ImageButton) convertView
					.findViewById(R.id.file_icon);
			holder.mName = (TextView) convertView.findViewById(R.id.file_name);
			holder.mInfo = (TextView) convertView.findViewById(R.id.file_info);
			holder.mSelectIcon = (ImageButton) convertView
					.findViewById(R.id.select_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		tempFile = mFileList.get(position);
		// Records the bound file so that a pending task can tell whether this row has since been
		// rebound.
		holder.mFile = tempFile;
		if (mFileList.size() > 0 && tempFile != null) {
			File curFile = new File(tempFile.getFilePath());

			Bitmap cacheBmp = MediaCacheUtils
					.getInstance(
							(ActivityManager) mContext
									.getSystemService(Context.ACTIVITY_SERVICE))
					.getBitmapFromMemCache(tempFile.getFilePath(),
							curFile.lastModified(), curFile.length());
			if (cacheBmp != null) {

				holder.mIcon.setImageBitmap(cacheBmp);
			} else {
				setDefaultImage(holder.mIcon, tempFile.getMimeType());

				// During scrolling only the default icon is shown; the idle transition later
				// decodes the whole visible range.
				if (m_iMyViewState == SCROLL_STATE_IDLE) {
					ArrayList<ViewHolder> list = new ArrayList<ViewHolder>();
					ArrayList<FileInfo> file = new ArrayList<FileInfo>();
					list.add(holder);
					file.add(tempFile);
					DecodeBitmapThread detualBitmapTask = new DecodeBitmapThread(
							list, file, false);
					detualBitmapTask.executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR, (Void) null);
				}

			}
			if (tempFile.getDisplayName() != null
					&& !tempFile.getDisplayName().isEmpty()) {
				holder.mName.setText(tempFile.getDisplayName());

			} else if (tempFile.getTitle() != null
					&& !tempFile.getTitle().isEmpty()) {
				// Example: title "song" with type "audio/mpeg" shows "song.mpeg".
				if (tempFile.getMimeType() != null
						&& tempFile.getMimeType().contains("/")) {
					holder.mName
							.setText(tempFile.getTitle()
									+ "."
									+ tempFile.getMimeType().substring(
											tempFile.getMimeType().indexOf("/") + 1));
				} else {
					holder.mName.setText(tempFile.getTitle());

				}

			} else {
				holder.mName.setText("未知文件");

			}
			// The size must be a decimal string for parseLong, which otherwise throws. The date
			// comes from the file on disk, and a missing file gives lastModified 0.
			if (tempFile.getSize() != null) {
				String size = CommonUtil.formatSize(
						Long.parseLong(tempFile.getSize()), mContext);
				File tt = new File(tempFile.getFilePath());

				Date d = new Date(tt.lastModified());
				holder.mInfo.setText(DateFormat.getDateFormat(mContext).format(
						d)
						+ " | " + size);

			}
			if (tempFile.isChecked()) {

				holder.mSelectIcon.setSelected(true);
			} else {

				holder.mSelectIcon.setSelected(false);
			}
			// Each bind sets a new listener that captures this row's FileInfo, so a click toggles
			// the file the row currently shows.
			holder.mSelectIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.isSelected()) {

						v.setSelected(false);
						tempFile.setChecked(false);
					} else {

						v.setSelected(true);
						tempFile.setChecked(true);
					}
					// The handler receives what 7 and the checked count as a String, for example
					// "3" when three files are checked.
					Message msg = mHandler.obtainMessage();
					msg.what = 7;
					msg.obj = String.valueOf(getmSelectFileList().size());
					mHandler.sendMessage(msg);
				}
			});
		}
		return convertView;
	}

	/**
	 * Order matters: "image/png" matches the image branch before any later test.
	 * "application/msword" ends in "word" and gets the document icon, and a null type gets the
	 * unknown icon.
	 */
	private void setDefaultImage(final ImageView v, String type) {
		if (type != null) {
			if (type.startsWith("audio")) {
				v.setImageResource(R.drawable.file_sound);
			} else if (type.startsWith("video")) {
				v.setImageResource(R.drawable.file_movie);
			} else if (type.startsWith("image")) {
				v.setImageResource(R.drawable.file_image);
			} else if (type.endsWith("document") || type.endsWith("word")) {
				v.setImageResource(R.drawable.file_doc);
			} else if (type.contains("pdf")) {
				v.setImageResource(R.drawable.file_pdf);
			} else if (type.endsWith("presentation")
					|| type.contains("powerpoint")) {
				v.setImageResource(R.drawable.file_ppt);
			} else if (type.endsWith("sheet") || type.contains("excel")) {
				v.setImageResource(R.drawable.file_xls);
			} else if (type.contains("zip")) {
				v.setImageResource(R.drawable.file_zip);
			} else if (type.startsWith("text")) {
				v.setImageResource(R.drawable.file);
			} else {
				v.setImageResource(R.drawable.file);
			}
		} else {

			v.setImageResource(R.drawable.unknow);
		}

	}

	private static class ViewHolder {
		private ImageButton mIcon;
		private TextView mName;
		private TextView mInfo;
		private ImageButton mSelectIcon;
		private FileInfo mFile;
	}

	/**
	 * Only scroll state changes are used.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		m_iMyViewState = scrollState;
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			AbsListView myView = mcurListView;
			int iFirst = view.getFirstVisiblePosition();
			int iLast = view.getLastVisiblePosition();
			// Aborts on positions outside the adapter range, such as the -1 values an empty list
			// reports.
			if (iFirst < 0 || iLast < 0 || iFirst >= myView.getCount()
					|| iLast >= myView.getCount()) {
				return;
			}
			int iMin, i, j;
			iMin = iFirst < iLast ? iFirst : iLast;
			int iMax = iFirst < iLast ? iLast : iFirst;
			i = iMax;
			ArrayList<ViewHolder> holderList = new ArrayList<ViewHolder>();
			ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
			j = iMin;
			View item;
			// Pair each visible child with its list entry, then decode their thumbnails
			while (i >= iMin) {
				// The child index runs from 0 up while j runs from iMin, so child k pairs with
				// position iMin + k. For example, with rows 5 to 8 visible, children 0 to 3 pair
				// with files 5 to 8.
				item = myView.getChildAt(iMax - i);
				FileInfo tt = mFileList.get(j);
				ViewHolder holder = (ViewHolder) item.getTag();
				if (holder != null) {
					holderList.add(holder);
					fileList.add(tt);
				}

				i--;
				j++;
			}
			if (holderList.size() > 0) {
				// Stoppable, so it claims mGlobalTaskID and makes any earlier scroll task stop at
				// its next item.
				DecodeBitmapThread detualBitmapTask = new DecodeBitmapThread(
						holderList, fileList, true);
				detualBitmapTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
						(Void) null);
			}

			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		default:
			break;
		}
	}

}
