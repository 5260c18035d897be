/*
 * Shows the list of completed downloads and keeps it refreshed from the DownloadCmdProcessor
 * singleton. The fragment registers as that processor's listener when its view is created and
 * unregisters on detach. startDataRequest polls getDownloadedInfo on a Timer thread, and each
 * result arrives in onDownloadedItemsLoaded, where it is parsed and handed to the UI thread to
 * refill DownloadAdapter or show the empty text. The delete-all button asks for confirmation, then
 * runs a delete and a refetch through DownloadCmdWorker while a progress dialog shows, guarded by
 * an 8-second timeout message on mHandler. The loader callbacks can also replace the list's
 * adapter with a HistoryAdapter built over a history cursor.
 */
package com.obbetia.router.download.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.R;
import com.obbetia.router.download.DownloadCmdProcessor;
import com.obbetia.router.download.DownloadCmdWorker;
import com.obbetia.router.download.DownloadItemInfo;
import com.obbetia.router.download.ResultParser;
import com.obbetia.router.download.provider.DownloadConst;
import com.obbetia.router.download.ui.DownloadItem;
import com.obbetia.router.download.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadedFragment extends Fragment implements DownloadCmdProcessor.OnRequestResponse,
        LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = DownloadedFragment.class.getSimpleName();

    private static final int LOADER_HISTORY = 1;

    private Activity mActivity;
    private View mRootView;
    /**
     * Replaced wholesale by each parse result rather than edited in place.
     */
    private List<DownloadItemInfo> mList = new ArrayList<DownloadItemInfo>();
    private DownloadAdapter mAdapter;
    private ImageButton mDeleteAll;
    private TextView mEmpty;
    private LinearLayout listLayout;
    private ListView mListView;
    private ImageView mLoadProgress;
    private AnimationDrawable animationDrawable;
    private HistoryAdapter historyAdapter;
    private ProgressDialog mDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Paired with unregisterListener in onDetach, so callbacks stop once the fragment is
        // detached.
        DownloadCmdProcessor.getInstance().registerListener(this);
        mActivity = getActivity();
        mRootView = inflater.inflate(R.layout.downloading_fragment, container, false);
        initViews();
        mAdapter = new DownloadAdapter(mActivity, mList);
        mListView.setAdapter(mAdapter);
        // The list stays hidden until the first result decides between showing the list and
        // showing the empty text.
        listLayout.setVisibility(View.GONE);
        return mRootView;
    }

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Does nothing if polling is already running; the first request fires after 1 s and then every
     * 5 s on the timer's own thread.
     */
    public void startDataRequest() {
        if (mTimer == null) {
            mTimer = new Timer("Downloaded");
            mTimerTask = new MyTimerTask();
            mTimer.schedule(mTimerTask, 1000, 5000);
        }
    }

    /**
     * Both references are nulled because a cancelled java.util.Timer cannot schedule again, so
     * startDataRequest must build a new one.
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
        mDialog.show();
        // Message 0 acts as a timeout: it fires if no result arrives within 8 seconds
        mHandler.sendEmptyMessageDelayed(0, 8000);
    }

    /**
     * Removing message 0 keeps the timeout handler from later showing a failure toast for a load
     * that already finished.
     */
    private void stopLoadingAnim() {
        Log.e(TAG,"stopLoadingAnim");
        mDialog.dismiss();
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
    }

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            DownloadCmdProcessor.getInstance().getDownloadedInfo();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops polling, drops any pending timeout and closes the dialog before unregistering, so
        // nothing touches this fragment's views after detach.
        stopDataRequset();
        mHandler.removeMessages(0);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        DownloadCmdProcessor.getInstance().unregisterListener(this);
    }

    private void stub() {
        for (int i = 0; i < 10; i++) {
            DownloadItemInfo item = new DownloadItemInfo();
            item.currentBytes = (i + 1) * 20;
            item.lastMod = (i + 1) * 10;
            item.status = 2;
            item.totalBytes = (i + 1) * 256;
            item.path = "baidu.com/sss " + i;
            item.name = "file" + i;
            if (i == 9) {
                item.status = 3;
            }
            mList.add(item);
        }
    }

    private void initViews() {
        // Created here, so startLoadingAnim and stopLoadingAnim depend on initViews having run
        // first.
        mDialog = new ProgressDialog(mActivity);
        mDialog.setCanceledOnTouchOutside(true);
        mDeleteAll = (ImageButton) mRootView.findViewById(R.id.delete_all);
        mDeleteAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();

            }
        });

        listLayout = (LinearLayout) mRootView.findViewById(R.id.list_layout);
        mListView = (ListView) mRootView.findViewById(R.id.downloading_list);
        mEmpty = (TextView) mRootView.findViewById(R.id.empty);

        mLoadProgress = (ImageView) mRootView.findViewById(R.id.load_progress);
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws.
        animationDrawable = (AnimationDrawable) mLoadProgress.getDrawable();
    }

    /**
     * Confirmation dialog: the negative button only closes it, and the positive button starts the
     * delete.
     */
    private void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("是否删除所有记录？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();


            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both calls run inside one Runnable in this order, so the list is requested only
                // after downloadDelete returns.
                new DownloadCmdWorker(new Runnable() {
                    public void run() {
                        DownloadCmdProcessor.getInstance().downloadDelete(String.valueOf(0));
                        DownloadCmdProcessor.getInstance().getDownloadedInfo();
                    };
                }).doWork();
                dialog.dismiss();
                // The progress dialog stays up until a downloaded-items result arrives or the
                // 8-second timeout fires.
                startLoadingAnim();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDownloadResumeRequested(String result) {
    }

    @Override
    public void onDownloadedItemsLoaded(final String items) {
        Log.e(TAG,"onDownloadedItemsLoaded "+items);

        // Parsing happens on the calling thread, and only the view changes are posted to the UI
        // thread.
        List<DownloadItemInfo> list = ResultParser.parseDownloadedItems(items);
        mList = list;
        mActivity.runOnUiThread(new Runnable() {
            public void run() {

                // An empty result shows the empty text without updating the adapter.
                if (mList.size() == 0) {
                    mEmpty.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                } else {
                    mAdapter.update(mList);
                    mEmpty.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
                // Any result, empty or not, closes the dialog and cancels the timeout.
                stopLoadingAnim();
            };
        });
    }

    @Override
    public void onDownloadingItemsLoaded(String items) {
    }

    @Override
    public void onRouterInfoLoaded(String info) {
    }

    @Override
    public void onDownloadRequested(String result) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri.Builder uriBuilder = DownloadConst.DOWNLOAD_HISTORY_URI.buildUpon();
        // Newest history entries come first.
        String sort = "last_mod_time DESC";
        return new CursorLoader(getActivity(), uriBuilder.build(), null,
                null, null, sort);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Log.e(TAG,"onLoadFinished "+data.getCount());
        // A non-empty cursor shows the list but leaves mEmpty's visibility unchanged.
        if (data.getCount() == 0) {
            mEmpty.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
        }
        stopLoadingAnim();
        // The ListView now shows this cursor adapter in place of DownloadAdapter.
        historyAdapter = new HistoryAdapter(mActivity, data);
        mListView.setAdapter(historyAdapter);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private class DownloadAdapter extends BaseAdapter {
        Activity ctx;
        List<DownloadItemInfo> list;

        public DownloadAdapter(Activity c, List<DownloadItemInfo> list) {
            ctx = c;
            this.list = list;
        }

        /**
         * Swaps the list reference and redraws; the caller's list is not copied.
         */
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
            // Returns the position itself rather than the DownloadItemInfo.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItem item = null;

            // A recycled view is reused only if it is a DownloadItem with no tag; a tagged view,
            // or any other view, leads to a fresh inflation tagged with its position.
            if (convertView != null && convertView instanceof DownloadItem) {
                item = (DownloadItem) convertView;
                if (item.getTag() != null) {
                    item = (DownloadItem) LayoutInflater.from(ctx).inflate(R.layout.download_list_item, null);
                    item.setTag(position);
                }
            } else {
                item = (DownloadItem) LayoutInflater.from(ctx).inflate(R.layout.download_list_item, null);
                item.setTag(position);
            }

            final DownloadItemInfo itemInfo = list.get(position);
            // Only status 2 sets the completed look; items with other statuses keep whatever the
            // view already showed.
            switch (itemInfo.status) {
            case 2:
                item.setStatus("已完成");
                item.setDownloadIcon(R.drawable.file);
                item.mDownloading = false;
                item.setControlVisibility(View.GONE);
                item.setProgressBarVisibility(View.GONE);
                // lastMod is multiplied by 1000 before formatting, while HistoryAdapter passes
                // last_mod_time to CommonUtil.format unscaled.
                item.setLastMod(CommonUtil.format(itemInfo.lastMod * 1000L));
                Log.e(TAG, " lasmodi " + CommonUtil.format(itemInfo.lastMod));
                break;
            }
            item.setTitle(itemInfo.name);
            item.setFileSize(CommonUtil.covertTo(itemInfo.totalBytes));
            item.setData(itemInfo.lastMod,itemInfo.name,1000L);
            Log.e("getView ", "STATUS_DOWNLOADED " + item.toString());
            return item;
        }
    }

    class HistoryAdapter extends CursorAdapter {

        public HistoryAdapter(Context context, Cursor c) {
            super(context, c);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // Views that are not DownloadItem instances are left unbound.
            if (view instanceof DownloadItem) {
                DownloadItem item = (DownloadItem) view;
                item.setDownloadIcon(R.drawable.file);
                item.mDownloading = false;
                item.setControlButtonState(item.mDownloading);
                item.setControlVisibility(View.GONE);
                item.setProgressBarVisibility(View.GONE);
                // Columns are looked up by name; if a column is missing, getColumnIndex returns
                // -1.
                long modTime = cursor.getLong(cursor
                        .getColumnIndex("last_mod_time"));
                item.setLastMod(CommonUtil.format(modTime));
                item.setTitle(cursor.getString(cursor
                        .getColumnIndex("name")));
                item.setFileSize(CommonUtil.covertTo(cursor.getLong(cursor
                        .getColumnIndex("total_size"))));
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated against the parent for its layout params, but not attached, because the
            // adapter view adds it itself.
            DownloadItem item = (DownloadItem) LayoutInflater.from(context).inflate(
                    R.layout.download_list_item, parent, false);
            Log.e("newView ", "STATUS_DOWNLOADED " + item.toString());
            return item;
        }
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; message 0, the only message
     * this code sends, is the loading timeout.
     */
    Handler mHandler = new Handler() {


        public void handleMessage(Message msg) {
            // The failure toast appears only if the dialog is still showing, meaning no result
            // closed it within 8 seconds.
            if (mDialog != null && mDialog.isShowing()) {
                Toast.makeText(mActivity, "加载失败", Toast.LENGTH_SHORT).show();
            }
            stopLoadingAnim();
        }
       };
}
