/*
 * Lets the user pick local media files on four tabbed pages and copies the checked files of the
 * current page to a remote SMB directory with jcifs. The directory comes from the intent extra
 * read in onResume. A TabHost and a ViewPager are kept on the same index through two listeners
 * that share mCurrentPostion. Each page's fragment registers itself through the FragmentListener
 * callbacks into mFragmentArray and reports its selection count through onChangedTitle. Uploading
 * runs on a worker thread that calls smbPut once per checked file and posts codes to mHandler,
 * which updates the popup on the main thread. On completion mHandler returns the uploaded list
 * with setResult and finishes.
 */
package com.obbetia.router;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetia.router.fragment.CustomMediaFragment;
import com.obbetia.router.fragment.FragmentListener;
import com.obbetia.router.model.FileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

/**
 * 本地文件选择与上传界面
 */
public class LocalFileManagerActivity extends BaseActivity implements
        FragmentListener, TabHost.TabContentFactory, View.OnClickListener {
    private static final String TAG = "LocalFileManagerActivity";
    private ViewPager mViewPager;
    private TabHost mTabHost;
    private TextView mTitle;
    private UploadWaitPopWindow popW;
    private String remoteURL;
    /**
     * Stays -1 until onCreate sets it to 0; afterwards it holds the shown page index, used to look
     * up the fragment for select-all and upload.
     */
    private int mCurrentPostion = -1;
    /**
     * Last count reported by onChangedTitle; zero blocks the upload button, and it is the
     * denominator of the progress text and the value compared with failures.
     */
    private int mUpNum = 0;
    /**
     * Counts smbPut calls returning false in one upload, including files that already exist
     * remotely; reset to 0 in the what-8 branch.
     */
    private int mUpFailNum = 0;
    /**
     * Page index to attached fragment, filled by onFragmentAttach and cleared by onFragmentDetach;
     * a missing key yields null, which every instanceof check below skips.
     */
    private Map<Integer, Fragment> mFragmentArray = new HashMap<>();
    private boolean isFirst = true;
    // 要返回的已上传过的list
    ArrayList<FileInfo> mAlreadyUPFile = new ArrayList<>();
    // 上传进度文字
    private TextView mProgressText;
    // 上传线程
    private Thread mUpThread = null;
    /**
     * Built on the main thread during activity construction, so the worker thread posts here and
     * every view change runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 27:
                    // 提示远程文件已存在
                    Toast.makeText(LocalFileManagerActivity.this,
                            msg.obj + "文件已存在", Toast.LENGTH_LONG).show();

                    break;
                // Sent once before the worker starts and after each checked file; the numerator
                // counts only successes, so with 3 selected, a failure then a success shows 1/3.
                case 9:
                    mProgressText.setText("正在上传，请稍等..." + mAlreadyUPFile.size() + "/"
                            + mUpNum);
                    break;
                // Sent by the worker only when the loop ends without cancellation.
                case 8:
                    // 关闭等待窗口
                    popW.dismiss();
                    if (mUpFailNum > 0) {
                        Toast.makeText(LocalFileManagerActivity.this,
                                "上传失败" + mUpFailNum + "个，共" + mUpNum + "个",
                                Toast.LENGTH_SHORT).show();
                    }
                    // When every selected file failed, for example 3 of 3, the activity stays open
                    // and no result or broadcast is sent.
                    if (mUpFailNum == mUpNum) {
                        mUpFailNum = 0;
                        return;
                    }
                    /**
                     * 完成后发送广播，并返回远程显示界面
                     */
                    sendBroadcast(new Intent("com.obbetia.routerupload_complete"));
                    mUpFailNum = 0;
                    // The successful FileInfo list goes back under "listobj" with result code -1,
                    // which equals Activity.RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra("listobj", mAlreadyUPFile);
                    setResult(-1, intent);
                    finish();
                    break;
                // Dismisses the popup and interrupts the worker, which checks its interrupt flag
                // before each file and then skips the what-8 message.
                case 10:
                    // 停止上传
                    popW.dismiss();
                    mUpThread.interrupt();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_file);
        ((LinearLayout) findViewById(R.id.upload_btn)).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.select_title);
        ((Button) findViewById(R.id.left)).setOnClickListener(this);
        ((Button) findViewById(R.id.right)).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() must run before addTabs adds specs to this TabHost, because the host was
        // obtained with findViewById.
        mTabHost.setup();
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        List<TabInfo> tabs = new ArrayList<TabInfo>();
        initFragmentTabs(tabs);
        viewPagerAdapter.addTabs(tabs);
        mViewPager.setAdapter(viewPagerAdapter);
        mTabHost.setOnTabChangedListener(mTabChangeListener);
        mViewPager.setOnPageChangeListener(mPageChangeListener);
        // mCurrentPostion starts at -1 on every new instance, so this branch runs on each
        // onCreate.
        if (mCurrentPostion == -1) {
            // 第一次创建的时候，给定
            mCurrentPostion = 0;

            mViewPager.setCurrentItem(mCurrentPostion);
            mTabHost.setCurrentTab(mCurrentPostion);
            // The first tab is highlighted directly here; later highlighting is done by
            // mTabChangeListener.
            mTabHost.getTabWidget().getChildTabViewAt(mCurrentPostion)
                    .setBackgroundResource(R.drawable.focusline);
            Log.d(TAG, "mCurrentPostion" + mCurrentPostion);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Re-read on each resume; smbPut appends "/" and the local file name to it.
        remoteURL = getIntent().getStringExtra("upload_file_path");
    }


    /**
     * 初始化所有Tab
     *
     * @param tabs
     */
    private void initFragmentTabs(List<TabInfo> tabs) {
        // A null list adds nothing, leaving the pager and tab host empty.
        if (tabs != null) {
            TextView TabTextImageView = (TextView) getLayoutInflater().inflate(
                    R.layout.main_tab_title, null);
            TabTextImageView.setText(R.string.tabs_title_all);
            TextView imageTextImageView = (TextView) getLayoutInflater()
                    .inflate(R.layout.main_tab_title, null);
            imageTextImageView.setText(R.string.tabs_title_photos);
            TextView audioTextImageView = (TextView) getLayoutInflater()
                    .inflate(R.layout.main_tab_title, null);
            audioTextImageView.setText(R.string.tabs_title_audios);
            TextView videoTextImageView = (TextView) getLayoutInflater()
                    .inflate(R.layout.main_tab_title, null);
            videoTextImageView.setText(R.string.tabs_title_videos);
            int id = 0;
            Bundle args = new Bundle();
            args.putInt("fragment_index_key", id++);
            args.putInt("fragment_type_key", 2);
            tabs.add(new TabInfo(
                    mTabHost.newTabSpec(
                            getResources().getString(R.string.tabs_title_photos))
                            .setIndicator(imageTextImageView),
                    CustomMediaFragment.class, args));




            args = new Bundle();
            args.putInt("fragment_index_key", id++);
            args.putInt("fragment_type_key", 3);
            tabs.add(new TabInfo(mTabHost.newTabSpec(
                    getResources().getString(R.string.tabs_title_audios))
                    .setIndicator(audioTextImageView),
                    CustomMediaFragment.class, args));



            args = new Bundle();
            args.putInt("fragment_index_key", id++);
            args.putInt("fragment_type_key", 4);
            tabs.add(new TabInfo(mTabHost.newTabSpec(
                    getResources().getString(R.string.tabs_title_videos))
                    .setIndicator(videoTextImageView),
                    CustomMediaFragment.class, args));

            args = new Bundle();
            args.putInt("fragment_index_key", id++);
            args.putInt("fragment_type_key", 1);
            tabs.add(new TabInfo(mTabHost.newTabSpec(
                    getResources().getString(R.string.tabs_title_all))
                    .setIndicator(TabTextImageView), CustomMediaFragment.class,
                    args));

        }
    }


    /**
     * 立即回调，同时传递过来参数，作为多个Fragment的区分
     */
    @Override
    public void onFragmentAttach(Fragment fragment, int iPosition) {
        Log.d(TAG, "onFragmentAttach:" + iPosition);
        if (null != mTitle) {
            mTitle.setText("已选择0项");
        }
        if (mFragmentArray.containsKey(iPosition)) {
            mFragmentArray.remove(iPosition);
        }
        // 放入map中保存
        mFragmentArray.put(iPosition, fragment);

    }


    /**
     * 销毁回调，同时传递过来参数，作为多个Fragment的区分
     */
    @Override
    public void onFragmentDetach(Fragment fragment, int iPosition) {
        Log.d(TAG, "onFragmentDetach:" + iPosition);
        if (null != mTitle) {
            mTitle.setText("已选择0项");
        }
        if (mFragmentArray.containsKey(iPosition)) {
            mFragmentArray.remove(iPosition);
        }
    }


    /**
     * 刷新页面title，并记录选中数量
     */
    @Override
    public void onChangedTitle(String sizeNum) {
        mTitle.setText("已选择" + sizeNum + "项");
        mUpNum = Integer.valueOf(sizeNum);
    }


    /**
     * 返回是否首次请求数据；isSetAuto 为 true 时清除首次标记
     */
    @Override
    public boolean handRequestData(boolean isSetAuto) {
        if (isSetAuto) {
            isFirst = false;
        }
        return isFirst;
    }


    /**
     * 为Tab提供空的占位内容
     */
    @Override
    public View createTabContent(String tag) {
        View ret = new View(this);
        ret.setMinimumHeight(0);
        ret.setMinimumWidth(0);
        return ret;
    }


    /**
     * Pairs a tab spec with the fragment class and argument bundle used to build that page.
     */
    class TabInfo {
        final Class<?> clss;
        final Bundle args;
        private TabHost.TabSpec mtabSpec;


        TabInfo(TabHost.TabSpec tabSpec, Class<?> _class, Bundle _args) {
            mtabSpec = tabSpec;
            clss = _class;
            args = _args;
        }
    }

    /**
     * Supplies pages to the ViewPager; its page index matches the TabHost tab index because
     * addTabs adds both in the same order.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        final ArrayList<TabInfo> mTabsInfoArray = new ArrayList<TabInfo>();
        final Context mContext;


        public ViewPagerAdapter(Activity activity) {
            super(activity.getFragmentManager());
            // The application context is kept for Fragment.instantiate so the adapter holds no
            // reference to the activity context.
            mContext = activity.getApplicationContext();
        }


        /**
         * 添加Fragment;
         *
         * @param tabs
         *            :信息，fragment_index,fragment_type_key,包含此Fragment的多个tab
         */
        public void addTabs(List<TabInfo> tabs) {
            if (null == tabs)
                throw new NullPointerException("TabInfo");
            for (TabInfo tabInfo : tabs) {
                // The copy shares the same spec and bundle objects; setContent routes each tab to
                // createTabContent before it is added, since TabHost needs content for each tab.
                TabInfo item = new TabInfo(tabInfo.mtabSpec, tabInfo.clss,
                        tabInfo.args);
                item.mtabSpec.setContent(LocalFileManagerActivity.this);
                mTabHost.addTab(item.mtabSpec);
                mTabsInfoArray.add(item);
            }
            notifyDataSetChanged();
        }


        @Override
        public Fragment getItem(int position) {
            // Creates a fresh fragment instance for the position each time the pager asks, passing
            // that tab's bundle.
            TabInfo info = mTabsInfoArray.get(position);
            return Fragment.instantiate(mContext, info.clss.getName(),
                    info.args);
        }


        @Override
        public int getCount() {
            return mTabsInfoArray.size();
        }
    }

    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        /**
         * 页面切换时同步Tab并通知当前Fragment
         */
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected" + position);
            mCurrentPostion = position;
            // Swiping moves the tab selection too, which runs mTabChangeListener to update the
            // highlight.
            mTabHost.setCurrentTab(position);
            Fragment fragment = mFragmentArray.get(position);
            // The page may have no registered fragment yet; null fails instanceof and the
            // notification is skipped.
            if (fragment instanceof CustomMediaFragment) {
                ((CustomMediaFragment) fragment).onCustomPageSelected();
            }
        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    /**
     * 当tabHost 切换的时候
     */
    private TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // The tag argument is ignored and the current index is read instead. With pos 2 of 4
            // tabs, child 2 gets the focus line and children 0, 1 and 3 turn transparent.
            int pos = mTabHost.getCurrentTab();
            mCurrentPostion = pos;
            Log.d(TAG, "onTabChanged" + pos);
            mViewPager.setCurrentItem(pos);
            TabWidget tabw = mTabHost.getTabWidget();
            for (int i = 0, size = tabw.getChildCount(); i < size; i++) {
                if (i == pos) {
                    tabw.getChildTabViewAt(i).setBackgroundResource(
                            R.drawable.focusline);
                } else {
                    tabw.getChildTabViewAt(i).setBackgroundResource(
                            android.R.color.transparent);
                }
            }
        }
    };

    /**
     * 等待进度条
     *
     */
    class UploadWaitPopWindow extends PopupWindow {
        private Button btn_cancel;


        public UploadWaitPopWindow(Context context) {
            super(context);
            View mView = LayoutInflater.from(context).inflate(
                    R.layout.popup_upload, null);
            setContentView(mView);
            setFocusable(true);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setBackgroundDrawable(null);
            btn_cancel = (Button) mView.findViewById(R.id.btn_cancel);
            // The cancel button is hidden when the popup is created.
            btn_cancel.setVisibility(View.INVISIBLE);
            mProgressText = (TextView) mView.findViewById(R.id.empty_progress);

            // 取消点击事件
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mUpThread.interrupt();
                    mUpThread = null;
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        // left and right call onCustomAllSelected with false and true on the current page's
        // fragment; nothing happens when no fragment is registered there.
        switch (v.getId()) {
            case R.id.left:
                Fragment fragment1 = mFragmentArray.get(mCurrentPostion);
                if (fragment1 instanceof CustomMediaFragment) {
                    ((CustomMediaFragment) fragment1)
                            .onCustomAllSelected(false);
                }
                break;
            case R.id.right:
                Fragment fragment2 = mFragmentArray.get(mCurrentPostion);
                if (fragment2 instanceof CustomMediaFragment) {
                    ((CustomMediaFragment) fragment2).onCustomAllSelected(true);
                }
                break;
            case R.id.upload_btn:

                // mUpNum comes only from onChangedTitle, so nothing is uploaded until a fragment
                // has reported a nonzero count.
                if (mUpNum == 0) {
                    Toast.makeText(getApplicationContext(), "未选择文件",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                popW = new UploadWaitPopWindow(this);
                // 计算位置
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Shown at the top-left of the button's window; with MATCH_PARENT size it covers
                // the screen during the upload.
                popW.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                mHandler.sendEmptyMessage(9);
                mUpThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUpThread.isInterrupted()) {
                            return;
                        }
                        // References are copied into a new list, then only the current page's
                        // files marked checked are sent. For example, 4 files with 2 checked give
                        // two smbPut calls and two what-9 messages.
                        ArrayList<FileInfo> mSelectFileList = new ArrayList<>();
                        Fragment fragment = mFragmentArray
                                .get(mCurrentPostion);
                        if (fragment instanceof CustomMediaFragment) {
                            mSelectFileList
                                    .addAll(((CustomMediaFragment) fragment)
                                            .getmFileArray());
                        }
                        for (int i = 0; i < mSelectFileList.size(); i++) {
                            // Cancellation is checked between files only; an smbPut already
                            // running finishes its copy.
                            if (null != mUpThread
                                    && !mUpThread.isInterrupted()) {
                                FileInfo file = mSelectFileList.get(i);
                                if (file.isChecked()) {
                                    if (smbPut(remoteURL, file.getFilePath())) {
                                        // 添加成功的
                                        mAlreadyUPFile.add(file);
                                    } else {
                                        mUpFailNum++;
                                    }
                                    mHandler.sendEmptyMessage(9);
                                }
                            } else {
                                break;
                            }
                        }
                        if (null != mUpThread && !mUpThread.isInterrupted()) {
                            // 通知完成
                            mHandler.sendEmptyMessage(8);
                        }
                    }
                });
                mUpThread.start();
                break;
            default:
                break;
        }
    }

    /**
     * 上传文件到远程SMB目录，远程已存在同名文件时提示并返回false
     */
    private boolean smbPut(String remoteUrl, String localFilePath) {
        boolean isSuccess = false;
        InputStream in = null;
        OutputStream out = null;

        try {
            boolean hasExit = false;// 是否存在
            File localFile = new File(localFilePath);
            String url = localFile.getName();
            SmbFile f = new SmbFile(remoteUrl + "/" + url);
            hasExit = f.exists();
            // An existing remote file posts code 27 with the name and returns false before any
            // stream opens; the finally block still runs with both streams null.
            if (hasExit) {

                Message msg = mHandler.obtainMessage();
                msg.what = 27;
                msg.obj = url;
                mHandler.sendMessage(msg);
                return false;
            }
            in = new BufferedInputStream(new FileInputStream(localFile));
            out = new BufferedOutputStream(new SmbFileOutputStream(f));
            // Reads in 1024-byte chunks and writes only len bytes, so a final 300-byte read writes
            // 300.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                buffer = new byte[1024];
            }
            // Reaching here means every byte was copied, but the final flush happens later in the
            // finally block. An IOException thrown while closing the remote stream turns the
            // result to false.
            isSuccess = true;
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
        } finally {
            // The output stream is closed first; closing flushes the buffered bytes to the remote
            // file, while a failure closing the local input does not change the result.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                isSuccess = false;
                e.printStackTrace();
            }
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
}
