/*
 * Shows the download screen as a two-page ViewPager, with the first page for downloading items and
 * the second for downloaded items, plus tappable tab labels and a cursor image that slides under
 * them. onCreateView binds the views, reads the cursor bitmap width, centres the cursor in the
 * first half of the screen, and then builds the adapter, in that order. The adapter creates each
 * page fragment lazily and gives the stored listener to the downloading page. Page scrolls move
 * the cursor through its left margin, and page selections recolour the tabs and record the index
 * that a configuration change uses to re-place the cursor.
 */
package com.obbetia.router.download.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.router.R;
import com.obbetia.router.download.ui.TabsAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadListFragemt extends Fragment {

    /**
     * Pixel width of the cursor bitmap; with offset it fixes the width of one tab slot (2 * offset
     * + bmpW).
     */
    private int bmpW;
    /**
     * Gap that centres the cursor inside one half-screen tab; recomputed on every configuration
     * change.
     */
    private int offset = 0;
    /**
     * Last page reported by onPageSelected; lets onConfigurationChanged put the cursor back under
     * the right tab.
     */
    private int mCurrIndex = 0;
    private ImageView mCursor;
    private LinearLayout.LayoutParams params;
    private TextView mDownloadedTab;
    private TextView mDownloadingTab;
    private ViewPager mViewPager;
    private DownloadTabsAdapter mTabsAdapter;
    private Button mBtnClose;

    private DownloadingFragment.OnItemSelectedListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_list, container, false);
        // initTabs must run before initTabCursor because it sets bmpW, and both must run before
        // the adapter is built because the adapter's field initialisers read offset and bmpW.
        initViews(view);
        initTabs(view);
        initTabCursor();

        mTabsAdapter = new DownloadTabsAdapter(getActivity(), mViewPager);
        mTabsAdapter.addTab(mDownloadingTab, DownloadingFragment.class, savedInstanceState);
        mTabsAdapter.addTab(mDownloadedTab, DownloadedFragment.class, savedInstanceState);
        mViewPager.setCurrentItem(0);

        return view;
    }

    /**
     * The listener is read only when getItem first creates the DownloadingFragment, so it must be
     * set before that page is instantiated.
     */
    public void setOnClickListerer(DownloadingFragment.OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void initViews(View root) {
        mViewPager = (ViewPager) root.findViewById(R.id.view_pager);
        mViewPager.setBackgroundResource(R.drawable.bg_download);
        mViewPager.setId(R.id.tab_view);
        mBtnClose = (Button) root.findViewById(R.id.close);
        mBtnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Empties the adapter's fragment cache, so a later getItem call builds fresh page
        // fragments.
        mTabsAdapter.clear();
    }

    private void initTabs(View root) {
        mDownloadingTab = (TextView) root.findViewById(R.id.downloading_tab);
        mDownloadedTab = (TextView) root.findViewById(R.id.downloaded_tab);
        mDownloadingTab.setOnClickListener(new OnTabClickListener(0));
        mDownloadedTab.setOnClickListener(new OnTabClickListener(1));
        mCursor = (ImageView) root.findViewById(R.id.cursor);
        params = (LinearLayout.LayoutParams) mCursor.getLayoutParams();
        // Decodes the whole bitmap just to read its width, which must match the drawable shown by
        // mCursor.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.img_cursor).getWidth();
    }

    private void initTabCursor() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Example: on a 720-px screen with a 120-px cursor, ((720 / 2) - 120) / 2 = 120, so the
        // cursor sits centred in the left 360-px half.
        offset = ((screenW / 2) - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        mCursor.setImageMatrix(matrix);
    }

    /**
     * Tab click handler fixed to index 0 or 1; it recolours the tabs at once and then switches the
     * page, and the pager's onPageSelected recolours them again.
     */
    private class OnTabClickListener implements View.OnClickListener {
        private int mIndex;
        public OnTabClickListener(int index) {
            mIndex = index;
        }

        @Override
        public void onClick(View v) {
            onTabChanged(mIndex);
            mViewPager.setCurrentItem(mIndex);
        }
    }

    /**
     * Only positions 0 and 1 change anything; any other value leaves both tabs as they are.
     */
    private void onTabChanged(int position) {
        switch (position) {
        case 0:
            mDownloadingTab.setTextColor(getResources().getColor(R.color.download_tab_selected));
            mDownloadingTab.setBackgroundResource(R.drawable.bg_download_tab_selected);
            mDownloadedTab.setTextColor(getResources().getColor(R.color.download_tab));
            mDownloadedTab.setBackgroundResource(R.drawable.bg_download_tab);
            break;
        case 1:
            mDownloadedTab.setTextColor(getResources().getColor(R.color.download_tab_selected));
            mDownloadedTab.setBackgroundResource(R.drawable.bg_download_tab_selected);
            mDownloadingTab.setTextColor(getResources().getColor(R.color.download_tab));
            mDownloadingTab.setBackgroundResource(R.drawable.bg_download_tab);
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initTabCursor();
        int initPosition = 0;
        if (mCurrIndex == 0) {
            initPosition = 0;
        } else {
            // Example: with offset 120 and bmpW 120, one slot is 360 px, so index 1 gives a left
            // margin of 360.
            initPosition = mCurrIndex * ((offset * 2) + bmpW);
        }
        params.leftMargin = initPosition;
        mCursor.setLayoutParams(params);
    }

    private class DownloadTabsAdapter extends TabsAdapter implements ViewPager.OnPageChangeListener {
        /**
         * mOne and mTwo are captured once, when the adapter is constructed, from whatever offset
         * and bmpW hold at that moment.
         */
        private int mOne = offset * 2 + bmpW;
        private int mTwo = mOne * 2;
        /**
         * Page fragments cached in position order; index i holds the fragment for tab i.
         */
        private List<Fragment> mFragments = new ArrayList<Fragment>();

        public DownloadTabsAdapter(Activity activity, ViewPager pager) {
            super(activity, pager, getActivity().getSupportFragmentManager());
        }

        public void addTab(View view, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(clss, args);
            view.setTag(info);
            mTabs.add(info);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // A fragment is created only when the requested position equals the cache size, that
            // is, for the next position not yet cached; any other position reads from the cache.
            if (mFragments.size() == position) {
                TabInfo info = mTabs.get(position);
                fragment = Fragment.instantiate(mContext, info.clss.getName(), info.args);
                mFragments.add(fragment);
                Log.e("doubin", "info.clss.getName() " + info.clss.getSimpleName());
                // Matches on the simple class name before casting, so only the downloading page
                // receives mListener.
                if ("DownloadingFragment".equals(info.clss.getSimpleName())) {
                    DownloadingFragment temp = (DownloadingFragment) fragment;
                    temp.setOnClickListerer(mListener);
                }
            } else {
                fragment = mFragments.get(position);
            }

            return fragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Tracks the finger while swiping: at position 0 with positionOffset 0.5 and a 360-px
            // slot, the left margin becomes 180, halfway between the tabs.
            params.leftMargin = (int) ((position + positionOffset) * (offset * 2 + bmpW));
            mCursor.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int position) {
            mCurrIndex = position;
            onTabChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        public void clear() {
            mFragments.clear();
        }
    }
}
