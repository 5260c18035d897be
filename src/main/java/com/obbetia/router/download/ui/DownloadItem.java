/*
 * A list row for one download: it binds its child views after inflation and shows title, size,
 * status and progress. Its control button switches between pausing and resuming. The button first
 * changes the row's own look, then sends the matching command for mDownloadId through
 * DownloadCmdProcessor wrapped in a DownloadCmdWorker. Checkable state is delegated to the row's
 * CheckBox. Once a FileDownloader is attached, the byte counts it reports become a KB/s speed and
 * a message to MyHandler, which writes that speed into the last-modified text and moves the
 * progress bar.
 */
package com.obbetia.router.download.ui;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.router.R;
import com.obbetia.router.download.DownloadCmdProcessor;
import com.obbetia.router.download.DownloadCmdWorker;
import com.obbetia.router.download.local.DownloadProgressListener;
import com.obbetia.router.download.local.FileDownloader;

import java.lang.ref.WeakReference;

public class DownloadItem extends RelativeLayout implements Checkable, DownloadProgressListener {
    /**
     * A press counts as a checkbox tap only when its x is below this value. At -1.0 such an x lies
     * left of the view's edge.
     */
    private static float CHECKMARK_AREA = -1.0f;
    private TextView mDownloadTitle;
    private ImageView mDownloadIcon;
    /**
     * Sent as a string with the pause and resume commands.
     */
    public long mDownloadId;
    /**
     * KB/s, recomputed in onDownloadSize.
     */
    protected long mDownloadSpeed;
    /**
     * Byte count from the latest report. It is also used as the progress bar's value.
     */
    protected int mDownloadedSize;
    public String mFileName;
    private String mMimeType;
    private TextView mFileSize;
    private TextView mDomain;
    public TextView mLastMod;
    public TextView mStatus;
    private String mDownloadStatus;
    /**
     * Tells the control button which way to switch on the next click.
     */
    public boolean mDownloading = false;
    public int mPosition;
    private Button mControll;
    private FileDownloader mFileDownloader;
    private Handler mHandler;
    /**
     * Speed given to setData. It is divided by 1024 and shown as KB/s when the user resumes.
     */
    private long mSpeed;

    private ProgressBar mProgressBar;
    private ClipDrawable mProgressDrawable;
    private static final long COMPLETED_PROGRESS_TIMEOUT_MS = 200;

    public DownloadItem(Context context) {
        super(context);
    }

    public DownloadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from onFinishInflate, so the children already exist. The background must be a
     * ClipDrawable, or the cast throws.
     */
    private void initialize() {
        mDownloadIcon = (ImageView) findViewById(R.id.download_icon);
        mDownloadTitle = (TextView) findViewById(R.id.download_title);
        mFileSize = (TextView) findViewById(R.id.size_text);
        mDomain = (TextView) findViewById(R.id.domain);
        mLastMod = (TextView) findViewById(R.id.last_modified_date);
        mStatus = (TextView) findViewById(R.id.status_text);
        mCheckBox = (CheckBox) findViewById(R.id.download_checkbox);
        mProgressDrawable = (ClipDrawable) getBackground();
        mProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        mControll = (Button) findViewById(R.id.download_controll);
        mControll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause branch: update the look, pause the attached downloader if there is one,
                // then send the pause command. The return keeps the resume branch from running.
                if (mDownloading) {
                    mControll.setBackgroundResource(R.drawable.btn_download_start);
                    setFileSize("暂停");
                    setDownloadIcon(R.drawable.bg_download_pause);
                    mDownloading = false;
                    if(mFileDownloader != null){
                        mFileDownloader.pause();
                    }
                    
                    new DownloadCmdWorker(new Runnable() {
                        public void run() {
                            DownloadCmdProcessor.getInstance().downloadPause(String.valueOf(mDownloadId));
                        };
                    }).doWork();
                    return;
                }

                mControll.setBackgroundResource(R.drawable.btn_download_pause);
                // Integer division: for example, 51200 shows as "50 KB/s".
                setFileSize(mSpeed / 1024 + " KB/s");
                setDownloadIcon(R.drawable.bg_download_downloading);
                mDownloading = true;
                
                new DownloadCmdWorker(new Runnable() {
                    public void run() {
                        DownloadCmdProcessor.getInstance().downloadResume(String.valueOf(mDownloadId));
                    };
                }).doWork();
            }
        });
    }
    
    /**
     * Only the first downloader is kept and later calls do nothing. The handler is created here
     * with the no-argument constructor, so it binds to the calling thread's Looper. onDownloadSize
     * needs it, and it is registered as listener in the same step.
     */
    public void setFileDownloader(FileDownloader item){
        if(mFileDownloader == null){
            Log.v("DownloadItem", "setFileDownloader " + item);
            mFileDownloader = item;
            mHandler = new MyHandler(this);
            mFileDownloader.setDownloadProgressListener(this);
        }
    }
    
    public FileDownloader getFileDownloader(){
        return mFileDownloader;
    }

    public void setTitle(String title) {
        if (mDownloadTitle != null) {
            mDownloadTitle.setText(title);
        }
    }

    public void setDomain(String domain) {
        if (mDomain != null) {
            mDomain.setText(domain);
        }
    }

    public void setDownloadIcon(int id) {
        if (mDownloadIcon != null) {
            mDownloadIcon.setImageResource(id);
        }
    }

    public void setLastMod(String mod) {
        if (mLastMod != null) {
            mLastMod.setText(mod);
        }
    }

    public void setStatus(String status) {
        // The text is stored even if the status view is missing.
        mDownloadStatus = status;
        if (mStatus != null) {
            mStatus.setText(status);
        }
    }

    public void setFileSize(String size) {
        if (mFileSize != null)
            mFileSize.setText(size);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initialize();
    }

    /**
     * Only stores values; no view changes until the control button or the progress callbacks use
     * them.
     */
    public void setData(long downloadId, String title, long speed) {
        mDownloadId = downloadId;
        mFileName = title;
        mSpeed = speed;
    }

    public void setDownloadListObj() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventConsumed = false;
        int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                // Only presses in the checkmark area are claimed; every other press falls through
                // to RelativeLayout.
                if (event.getX() < CHECKMARK_AREA) {
                    mIsInDownEvent = true;
                    eventConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Toggling needs both the press and the release inside the area. Any release or
                // cancel clears the press flag.
                if (mIsInDownEvent && (event.getX() < CHECKMARK_AREA)) {
                    toggle();
                    eventConsumed = true;
                }
                mIsInDownEvent = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsInDownEvent = false;
                break;
        }

        if (eventConsumed) {
            postInvalidate();
        } else {
            eventConsumed = super.onTouchEvent(event);
        }
        return eventConsumed;
    }

    private CheckBox mCheckBox;
    private boolean mIsInDownEvent = false;

    @Override
    public boolean isChecked() {
        // Needs inflation to have bound mCheckBox, since there is no null check here.
        return mCheckBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mCheckBox != null)
            mCheckBox.setChecked(checked);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setControlButtonState(boolean isResume) {
        if (isResume) {
            mControll.setBackgroundResource(R.drawable.btn_download_pause);
        } else {
            mControll.setBackgroundResource(R.drawable.btn_download_start);
        }
    }

    public void setControlVisibility(int state) {
        mControll.setVisibility(state);
    }

    public void setProgress(int i) {
        // The maximum is the downloader's file size, so i must be in the same byte units. A
        // FileDownloader must be attached first.
        mProgressBar.setMax(mFileDownloader.getFileSize());
        mProgressBar.setProgress(i);
    }

    public void setProgressBarVisibility(int state) {
        mProgressBar.setVisibility(state);
    }

    /**
     * Empties the background ClipDrawable once a load has finished.
     */
    private Runnable mClearProgressRunnable = new Runnable() {

        @Override
        public void run() {
            mProgressDrawable.setLevel(0);
        }
    };
    private long mLastTime = 0;

    /**
     * progress runs from 0 to 1 and maps to ClipDrawable levels 0 to 10000, so 0.25 gives 2500. A
     * pending clear is dropped first so it cannot wipe this update. Exactly 1 schedules a clear
     * after 200 ms.
     */
    public void onLoadProgressChanged(double progress) {
        removeCallbacks(mClearProgressRunnable);
        System.out.println("onLoadProgressChanged:" + progress);
        mProgressDrawable.setLevel((int) (10000 * progress));
        if (progress == 1)
            postDelayed(mClearProgressRunnable, COMPLETED_PROGRESS_TIMEOUT_MS);
    }

    @Override
    public void onDownloadSize(int size) {
        // The first report only sets the baseline time and size. The speed keeps its old value, 0
        // at first, so no message is sent.
        if (mLastTime == 0) {
            mLastTime = System.currentTimeMillis();
            mDownloadedSize = size;
        } else {
            long timeNow = System.currentTimeMillis();
            long differentTime = timeNow - mLastTime;
            if (differentTime == 0) {
                return;
            }

            int sizeNow = size;
            // Bytes since the previous report. The division below is done in long because
            // differentTime is long.
            int differentSzie = sizeNow - mDownloadedSize;

            mDownloadedSize = size;
            mLastTime = timeNow;
            // Speed is KB/s: e.g. 204800 bytes in 2000 ms gives 204800*1000/(2000*1024) = 100. A
            // report in the same millisecond as the previous one is skipped above.
            mDownloadSpeed = differentSzie * 1000 / (differentTime * 1024);
        }
        
        // A computed speed of 0 sends nothing, so the last shown speed stays. Otherwise the view
        // update runs on mHandler's thread.
        if (mDownloadSpeed != 0) {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public String toString() {
        return "DownloadItem [mDownloadId=" + mDownloadId + ", mDownloadTitle=" + mDownloadTitle
                + ", mDownloadedSize=" + mDownloadedSize + ", mDownloadSpeed=" + mDownloadSpeed
                + ", mFileName=" + mFileName + ", mMimeType=" + mMimeType + ", mFileSize="
                + mFileSize + ", mDomain=" + mDomain + ", mLastMod=" + mLastMod + ", mStatus="
                + mStatus + "]";
    }

    /**
     * Holds the row weakly so a queued message does not keep the view alive. The values are read
     * from the row when the message is handled, not carried in the message.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DownloadItem> mItem;

        public MyHandler(DownloadItem item) {
            mItem = new WeakReference<DownloadItem>(item);
        }

        @Override
        public void handleMessage(Message msg) {
            mItem.get().setLastMod(mItem.get().mDownloadSpeed + "KB/S");
            mItem.get().setProgress(mItem.get().mDownloadedSize);
        }
    }
}
