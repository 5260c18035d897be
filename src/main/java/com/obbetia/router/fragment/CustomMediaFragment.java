/*
 * Lists MediaStore entries of one kind (all files, images, audio or video) in a ListView and opens
 * a tapped entry with an ACTION_VIEW intent. onAttach reads the kind from the arguments, onCreate
 * derives the content URI, projection and query token from it, and startQuery runs an
 * AsyncQueryHandler query behind a progress dialog. onQueryComplete turns the cursor into FileInfo
 * objects on a worker thread and posts them to mHandler, which refills mFileArray, the list
 * UploadFileAdapter also holds, and refreshes the view. The host activity must implement
 * FragmentListener; it hears of attach, detach and title changes, and its handRequestData answer
 * decides whether onCreate starts the first query.
 */
package com.obbetia.router.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Video.VideoColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.R;
import com.obbetia.router.adapter.UploadFileAdapter;
import com.obbetia.router.model.FileInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class CustomMediaFragment extends Fragment implements AdapterView.OnItemClickListener {

	private static final String TAG = "CustomMediaFragment";
	/**
	 * Static, so every instance shares it; onCreate overwrites it per type, and onQueryComplete
	 * dispatches on the per-instance copy to choose which column set to read (33 files, 34 images, 35 audio,
	 * 36 video).
	 */
	public static int QUERY_TOKEN = 34;// 查询MediaStore.Images.Media的Token
	/**
	 * Projection for type 1 and the default case; the MediaColumns names read back in the token-33
	 * branch are the same column names.
	 */
	private static final String[] STORE_ALL = new String[] {
			MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME,
			MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.MIME_TYPE,
			MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.DATE_MODIFIED };
	private static final String[] STORE_IMAGES = new String[] { ImageColumns._ID,
			ImageColumns.DISPLAY_NAME, ImageColumns.TITLE, ImageColumns.MIME_TYPE, ImageColumns.SIZE,
			ImageColumns.DATA, ImageColumns.DATE_MODIFIED };
	/**
	 * Only the audio projection adds ALBUM_ID, and only the token-35 branch reads it.
	 */
	private static final String[] STORE_AUDIO = new String[] { AudioColumns._ID,
			AudioColumns.DISPLAY_NAME, AudioColumns.TITLE, AudioColumns.MIME_TYPE, AudioColumns.SIZE,
			AudioColumns.DATA, AudioColumns.DATE_MODIFIED, AudioColumns.ALBUM_ID };
	private static final String[] STORE_VIDEO = new String[] { VideoColumns._ID,
			VideoColumns.DISPLAY_NAME, VideoColumns.TITLE, VideoColumns.MIME_TYPE, VideoColumns.SIZE,
			VideoColumns.DATA, VideoColumns.DATE_MODIFIED };
	/**
	 * Column name resolved by reflection in startQuery for the type-1 filter; being static, it is
	 * shared by all instances.
	 */
	private static String FILE_FORMAT = "";

	/**
	 * Page index from the arguments, handed back to FragmentListener on attach and detach; stays 0
	 * when no arguments are set.
	 */
	private int mFragmentIndex = 0;
	/**
	 * 1 all files, 2 images, 3 audio, 4 video; any other value, including the 0 left when there
	 * are no arguments, is handled like 1, except that only exactly 1 adds the format filter in
	 * startQuery.
	 */
	private int m_iFragmentType;
	/**
	 * This instance's own token, copied from the shared QUERY_TOKEN in onCreate and used both to
	 * start and to cancel its queries.
	 */
	private int mQueryToken;
	private Activity mActivity;
	private QueryHandler mQueryHandler;// 查询用的Handler
	private Uri m_uriQuery_URI;// 查询URI
	private ListView mFileListView;
	/**
	 * One of the STORE_* arrays, chosen in onCreate from m_iFragmentType.
	 */
	private String[] mProgection = null;// 查询列名
	/**
	 * Changed only on the main thread and always cleared and refilled in place, so the same object
	 * stays shared with the adapter and with getmFileArray callers.
	 */
	private ArrayList<FileInfo> mFileArray = new ArrayList<FileInfo>();
	private UploadFileAdapter mAdapter;
	private ProgressDialog myPrgBar = null;// 查询中的进度条ui
	private View emptyPromptView;

	/**
	 * Returns the live list itself, so a caller's changes show in the adapter on its next refresh.
	 */
	public ArrayList<FileInfo> getmFileArray() {
		return mFileArray;
	}

	/**
	 * Runs before onCreate, which is why m_iFragmentType is already set when onCreate switches on
	 * it; the cast throws ClassCastException if the host activity does not implement
	 * FragmentListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		Bundle args = getArguments();
		if (null != args) {
			mFragmentIndex = args.getInt("fragment_index_key");
			m_iFragmentType = args.getInt("fragment_type_key");// fragment的属性（文件，图片，音频，视频）
		}
		Log.d(TAG,"onAttach"+"mFragmentIndex:"+mFragmentIndex+"m_iFragmentType:"+m_iFragmentType);
		// 通知当前Activity的值，是否有必要
		((FragmentListener) activity).onFragmentAttach(this, mFragmentIndex);
	}

	/**
	 * Asks the query handler to drop any query still pending under this instance's token before
	 * telling the listener.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
		mQueryHandler.cancelOperation(mQueryToken);
		((FragmentListener) getActivity()).onFragmentDetach(this, mFragmentIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		// 根据type进行相应的初始化（UI显示，查询字段设置）
		switch (m_iFragmentType) {
		case 1:
			m_uriQuery_URI = MediaStore.Files.getContentUri("external");
			QUERY_TOKEN = 33;
			mProgection = STORE_ALL;
			break;
		case 2:
			m_uriQuery_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			QUERY_TOKEN = 34;
			mProgection = STORE_IMAGES;
			break;
		case 3:
			m_uriQuery_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			mProgection = STORE_AUDIO;
			QUERY_TOKEN = 35;
			break;
		case 4:
			m_uriQuery_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			mProgection = STORE_VIDEO;
			QUERY_TOKEN = 36;
			break;
		// Example: no arguments leave m_iFragmentType at 0, which lands here and queries all
		// external files with token 33 and STORE_ALL, but without the format filter that
		// startQuery applies only when the type is exactly 1.
		default:
			m_uriQuery_URI = MediaStore.Files.getContentUri("external");
			QUERY_TOKEN = 33;
			mProgection = STORE_ALL;
			break;
		}
		// The per-instance copy taken here is what startQuery and onDetach cancel by, so another
		// instance later rewriting the static does not redirect them.
		mQueryToken = QUERY_TOKEN;
		mQueryHandler = new QueryHandler(mActivity);
		// When the listener answers true, the first query starts now, before onCreateView has
		// built myPrgBar; startQuery's null check on myPrgBar covers that case.
		if (((FragmentListener) mActivity).handRequestData(false)) {
			Log.d(TAG, "isFirst");
			onCustomPageSelected();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflated with no parent, so the container passed in is not used for layout params.
		View view = inflater.inflate(R.layout.local_file_list, null, false);

		View emptyView = view.findViewById(R.id.media_empty_content);
		emptyPromptView = view.findViewById(R.id.empty_prompt);
		// Starts hidden; message 6 in mHandler makes it visible when a query leaves mFileArray
		// empty.
		emptyPromptView.setVisibility(View.INVISIBLE);
		mFileListView = (ListView) view.findViewById(R.id.upload_list);
		// The ListView shows emptyView by itself whenever the adapter reports no items.
		mFileListView.setEmptyView(emptyView);

		// Built here rather than in onCreate, so a query started from onCreate runs with no dialog
		// shown.
		myPrgBar = new ProgressDialog(getActivity());
		myPrgBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myPrgBar.setMessage(getResources().getString(R.string.loading));
		myPrgBar.setIndeterminate(false);
		myPrgBar.setCancelable(true);
		// 根据fragment的属性（文件，图片类型，音频，视频）设置不同的空列表显示UI
		ImageView imgView = (ImageView) view.findViewById(R.id.media_empty_image);
		TextView texView = (TextView) view.findViewById(R.id.media_empty_text);
		// Picks the empty-state icon and text per type; the default mirrors type 1.
		switch (m_iFragmentType) {
		case 1:
			imgView.setImageResource(R.drawable.file_doc);
			texView.setText(R.string.no_files);
			break;
		case 2:
			imgView.setImageResource(R.drawable.file_image);
			texView.setText(R.string.no_photos);
			break;
		case 3:
			imgView.setImageResource(R.drawable.file_sound);
			texView.setText(R.string.no_audios);
			break;
		case 4:
			imgView.setImageResource(R.drawable.file_movie);
			texView.setText(R.string.no_videos);
			break;
		default:
			imgView.setImageResource(R.drawable.file_doc);
			texView.setText(R.string.no_files);
			break;
		}

		// The adapter receives the same mFileArray object and mHandler; message 7, which mHandler
		// handles, is sent nowhere in this class.
		mAdapter = new UploadFileAdapter(mActivity, mFileArray, mHandler, mFileListView);
		mFileListView.setAdapter(mAdapter);
		mFileListView.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Tells the listener a request is under way via handRequestData(true), then runs the query;
	 * onCreate also calls it when handRequestData(false) returns true.
	 */
	public void onCustomPageSelected() {
		Log.e(TAG,"onCustomPageSelected:"+"QUERY_TOKEN:"+QUERY_TOKEN+"m_uriQuery_URI:"+m_uriQuery_URI);
		Log.e(TAG,"onCustomPageSelected:"+"mFragmentIndex:"+mFragmentIndex+"m_iFragmentType:"+m_iFragmentType);
		((FragmentListener) mActivity).handRequestData(true);
		startQuery();/* 触发查询 */
	}

	/**
	 * 开始查询
	 */
	private void startQuery() {
		if (null != myPrgBar) {
			myPrgBar.show();
		}
		// Cancelling first means a repeated call does not leave an earlier pending query with the
		// same token running alongside the new one.
		mQueryHandler.cancelOperation(mQueryToken);
		if (m_iFragmentType == 1) {// 取所有文件时排除文件夹
			try {
				// The FORMAT constant is read by reflection; each catch only prints the trace, so
				// on failure FILE_FORMAT keeps the value it held before.
				Field filed = MediaStore.Files.FileColumns.class.getDeclaredField("FORMAT");
				FILE_FORMAT = (String) filed.get(MediaStore.Files.FileColumns.class);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			// Rows whose format column equals the single bound argument are left out; the other
			// types query with no selection at all.
			String where = FILE_FORMAT + " != ?";
			String[] selection = { Long.toString(12289L) };

			mQueryHandler.startQuery(mQueryToken, null, m_uriQuery_URI, mProgection, where, selection,
					null);
		} else {
			mQueryHandler.startQuery(mQueryToken, null, m_uriQuery_URI, mProgection, null, null, null);
		}

	}

	/**
	 * Delivers onQueryComplete on the thread that created it, the main thread here since onCreate
	 * builds it, so the cursor reading below is moved to a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private class QueryHandler extends AsyncQueryHandler {
		public QueryHandler(Context context) {
			super(context.getContentResolver());
		}

		@Override
		protected void onQueryComplete(final int token, Object cookie, final Cursor cursor) {
			// A result that arrives after the fragment has left its activity is dropped.
			if (null == getActivity()) {
				return;
			}
			// A null cursor clears the list and sends message 6, so the progress dialog closes and
			// the empty prompt appears.
			if (null == cursor) {
				mFileArray.clear();
				mHandler.sendEmptyMessage(6);
				return;
			}
			if (isAdded()) {
				// The worker fills its own mtempArray and never touches mFileArray directly.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							final ArrayList<FileInfo> mtempArray = new ArrayList<FileInfo>();
							// The token picks the column set; any other token, or an empty cursor
							// where moveToFirst is false, leaves mtempArray empty, which still
							// clears the visible list.
							switch (token) {
							case 33:
								if (cursor.moveToFirst()) {
									mtempArray.clear();
									do {
										FileInfo fileInfo = new FileInfo();
										// getColumnIndexOrThrow throws IllegalArgumentException
										// for a column missing from the projection, which ends in
										// the outer catch.
										fileInfo.set_ID(cursor.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
										fileInfo.setFilePath(cursor.getString(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
										fileInfo.setMimeType(cursor.getString(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
										fileInfo.setTitle(cursor.getString(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE)));
										// SIZE is stored as a String, not a number.
										fileInfo.setSize(cursor.getString(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)));
										fileInfo.setDisplayName(cursor.getString(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
										fileInfo.setDateModify(cursor.getLong(cursor
												.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));
										mtempArray.add(fileInfo);
									} while (cursor.moveToNext());
								}
								break;
							case 34:
								if (cursor.moveToFirst()) {
									mtempArray.clear();
									do {
										FileInfo fileInfo = new FileInfo();
										fileInfo.set_ID(cursor.getLong(cursor
												.getColumnIndexOrThrow(ImageColumns._ID)));
										fileInfo.setFilePath(cursor.getString(cursor
												.getColumnIndexOrThrow(ImageColumns.DATA)));
										fileInfo.setMimeType(cursor.getString(cursor
												.getColumnIndexOrThrow(ImageColumns.MIME_TYPE)));
										fileInfo.setTitle(cursor.getString(cursor
												.getColumnIndexOrThrow(ImageColumns.TITLE)));
										fileInfo.setSize(cursor.getString(cursor
												.getColumnIndexOrThrow(ImageColumns.SIZE)));
										fileInfo.setDisplayName(cursor.getString(cursor
												.getColumnIndexOrThrow(ImageColumns.DISPLAY_NAME)));
										fileInfo.setDateModify(cursor.getLong(cursor
												.getColumnIndexOrThrow(ImageColumns.DATE_MODIFIED)));
										mtempArray.add(fileInfo);
									} while (cursor.moveToNext());
								}
								break;
							case 35:
								if (cursor.moveToFirst()) {
									mtempArray.clear();
									do {
										FileInfo fileInfo = new FileInfo();
										fileInfo.set_ID(cursor.getLong(cursor
												.getColumnIndexOrThrow(AudioColumns._ID)));
										fileInfo.setFilePath(cursor.getString(cursor
												.getColumnIndexOrThrow(AudioColumns.DATA)));
										fileInfo.setMimeType(cursor.getString(cursor
												.getColumnIndexOrThrow(AudioColumns.MIME_TYPE)));
										fileInfo.setTitle(cursor.getString(cursor
												.getColumnIndexOrThrow(AudioColumns.TITLE)));
										fileInfo.setSize(cursor.getString(cursor
												.getColumnIndexOrThrow(AudioColumns.SIZE)));
										fileInfo.setDisplayName(cursor.getString(cursor
												.getColumnIndexOrThrow(AudioColumns.DISPLAY_NAME)));
										fileInfo.setDateModify(cursor.getLong(cursor
												.getColumnIndexOrThrow(AudioColumns.DATE_MODIFIED)));
										// getColumnIndex returns -1 instead of throwing when the
										// column is absent; any exception from this read is caught
										// so the row is still added, with a null album id.
										try {
											fileInfo.setAlbumID(cursor.getLong(cursor
													.getColumnIndex(AudioColumns.ALBUM_ID)));
										} catch (Exception e) {
											fileInfo.setAlbumID(null);
										}
										mtempArray.add(fileInfo);
									} while (cursor.moveToNext());
								}
								break;
							case 36:
								if (cursor.moveToFirst()) {
									mtempArray.clear();
									do {
										FileInfo fileInfo = new FileInfo();
										fileInfo.set_ID(cursor.getLong(cursor
												.getColumnIndexOrThrow(VideoColumns._ID)));
										fileInfo.setFilePath(cursor.getString(cursor
												.getColumnIndexOrThrow(VideoColumns.DATA)));
										fileInfo.setMimeType(cursor.getString(cursor
												.getColumnIndexOrThrow(VideoColumns.MIME_TYPE)));
										fileInfo.setTitle(cursor.getString(cursor
												.getColumnIndexOrThrow(VideoColumns.TITLE)));
										fileInfo.setSize(cursor.getString(cursor
												.getColumnIndexOrThrow(VideoColumns.SIZE)));
										fileInfo.setDisplayName(cursor.getString(cursor
												.getColumnIndexOrThrow(VideoColumns.DISPLAY_NAME)));
										fileInfo.setDateModify(cursor.getLong(cursor
												.getColumnIndexOrThrow(VideoColumns.DATE_MODIFIED)));
										mtempArray.add(fileInfo);
									} while (cursor.moveToNext());
								}
								break;
							}
							// The cursor is closed on the worker once copied, before the handoff
							// to the main thread.
							if (cursor != null) {
								cursor.close();
							}
							// Posted to mHandler so mFileArray changes only on the main thread,
							// then message 6 refreshes the adapter; example: 40 rows read become
							// 40 entries, replacing whatever was shown.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mFileArray.clear();
									mFileArray.addAll(mtempArray);
									mHandler.sendEmptyMessage(6);
								}
							});
						} catch (Exception ex) {// 防止查询过程中上层监听被销毁
							// Any exception while reading closes the cursor and posts nothing, so
							// mFileArray keeps its previous contents.
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}).start();
			} else {// 如果fragment destroy则直接关闭
				// Fragment no longer added: the cursor is closed without being read.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * Runs on the main thread; message 6 ends a query, and message 7 must carry a String in obj,
	 * which becomes the host's title.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				((FragmentListener) mActivity).onChangedTitle((String) msg.obj);
				break;
			case 6:
				if (null != myPrgBar) {
					myPrgBar.dismiss();
				}
				if (mFileArray.size() == 0) {
					emptyPromptView.setVisibility(View.VISIBLE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position indexes mFileArray directly, matching the adapter built over the same list.
		FileInfo itemFileInfo = mFileArray.get(position);
		String mtype = itemFileInfo.getMimeType();
		Uri fileUri = Uri.fromFile(new File(itemFileInfo.getFilePath()));
		Log.d(TAG, "uri: " + fileUri + mtype);
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(fileUri, mtype);
		// If no activity can take the intent, startActivity throws and a short toast is shown
		// instead.
		try {
			startActivity(it);
		} catch (Exception ex1) {
			Log.w(TAG, "startActivity Exception");
			Toast.makeText(mActivity.getApplicationContext(), "无法打开此类文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sets every entry's checked flag, refreshes the list and reports the count as the host title:
	 * selecting 12 entries gives 12, clearing gives 0.
	 */
	public void onCustomAllSelected(boolean isSelect) {
		for (FileInfo fileInfo : mFileArray) {
			fileInfo.setChecked(isSelect);
		}
		mAdapter.notifyDataSetChanged();
		if (isSelect) {
			((FragmentListener) mActivity).onChangedTitle("" + mFileArray.size());
		} else {
			((FragmentListener) mActivity).onChangedTitle("0");
		}
	}

}
