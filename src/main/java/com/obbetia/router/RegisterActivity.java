/*
 * Hosts a two-page swipe screen whose titles and pages depend on the "type" extra. The value
 * "resgister" gives mobile and email registration fragments, and "findpsw" gives mobile and email
 * password-recovery fragments, with the mobile page first in both cases. Tapping a tab label or
 * swiping changes the page, and each page change slides a half-screen-wide indicator image under
 * the matching tab. onCreate must run initTabView before initViewPager, because pager setup
 * focuses the mobile label. It must also run initImage before initViewPager, because the page
 * listener copies mOffset when it is created.
 */
package com.obbetia.router;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.router.fragment.EmailFindpswFragment;
import com.obbetia.router.fragment.EmailRegisterFragment;
import com.obbetia.router.fragment.MobileFindpswFragment;
import com.obbetia.router.fragment.MobileRegisterFragment;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends FragmentActivity implements
		View.OnClickListener{

	private ViewPager mViewPager;  
	private List<Fragment> mViewList;	
	private Fragment mEmailFragment;
	private Fragment mMobilfragment;
	private TextView mMobileText, mEmailText;
	private ImageView mImageView;
	/**
	 * Horizontal distance in pixels that the indicator moves per page, set to half the display
	 * width in initImage.
	 */
	private int mOffset=0;
	/**
	 * Index of the page the indicator currently sits under; onPageSelected animates from this
	 * value and then updates it.
	 */
	private int mCurrIndex=0;
	private int bmpw=0;
	/**
	 * Value of the "type" extra; it must be non-null, since initTabView and initViewPager both
	 * call equals on it.
	 */
	private String type;
	private Fragment mMobileFindpsw;
	private Fragment mEmailFindpsw;
	private MyApplication mMyApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_tab);
		
		ImageView backimgView = (ImageView) findViewById(R.id.back_image);
		backimgView.setOnClickListener(this);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		
		initTabView();
		initImage();
		initViewPager();
		mMyApp = (MyApplication)getApplication();
		mMyApp.addActivity(this);
	}
	private void initViewPager() {
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		
		mViewList = new ArrayList<Fragment>();
		
		// A type matching neither value leaves the list empty, so the pager has no pages.
		if (type.equals("resgister")) {
			mEmailFragment = new EmailRegisterFragment();
			mMobilfragment = new MobileRegisterFragment();
			mViewList.add(mMobilfragment);		
			mViewList.add(mEmailFragment);
		}else if (type.equals("findpsw")) {
			mMobileFindpsw = new MobileFindpswFragment();
			mEmailFindpsw = new EmailFindpswFragment();
			mViewList.add(mMobileFindpsw);		
			mViewList.add(mEmailFindpsw);
		}
		
		// The adapter captures mViewList when it is constructed, so the list has to be filled
		// before this line.
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		mViewPager.setCurrentItem(0);
		mMobileText.requestFocus();
		mViewPager.setOnPageChangeListener(new PageChangeLisener());
	}	
	private void initImage() {
		
		
	    mImageView =(ImageView) findViewById(R.id.image);
	    final DisplayMetrics dm= new DisplayMetrics();
	    
	    getWindowManager().getDefaultDisplay().getMetrics(dm);

	    int w=dm.widthPixels;
	    // Example: a 1080-pixel-wide display gives bmpw 540, an indicator 540 wide and 5 high, and
	    // mOffset 540, so each tab spans one half of the screen.
	    bmpw=w/2;
	     
	    ViewGroup.LayoutParams p = mImageView.getLayoutParams();
	    p.width=w/2;
	    p.height=5;
	    mImageView.setLayoutParams(p);
	    mOffset = w/2;
	    Log.i("tag", "w-->"+w+",bmpw-->"+bmpw+",offset-->"+mOffset);    
	
	    Matrix m = new  Matrix();
	    
	    m.postTranslate(mOffset,0);
	    mImageView.setImageMatrix(m);//设置动画初始位置

	}


	private void initTabView() {
		
	    mMobileText = (TextView)findViewById(R.id.mobiletext);
	    mEmailText = (TextView)findViewById(R.id.emailtext);
	    
	    if (type.equals("resgister")) {
	    	TextView textView = (TextView)findViewById(R.id.select_title);
			textView.setText(R.string.welcome_register);
			mMobileText.setText(R.string.mobile_register);
			mEmailText.setText(R.string.email_register);
		} else if(type.equals("findpsw")){
			TextView textView = (TextView)findViewById(R.id.select_title);
			textView.setText(R.string.welcome_findpsw);
			mMobileText.setText(R.string.mobile_findpws);
			mEmailText.setText(R.string.email_findpws);
		}
	    
	    mMobileText.setOnClickListener(this);
	    mEmailText.setOnClickListener(this);
	}
	 /**
     * 页卡切换监听
     */
    class PageChangeLisener implements ViewPager.OnPageChangeListener {

    	/**
    	 * Both values are copied from mOffset when the listener is constructed, which happens
    	 * after initImage has set it; one is the step the animation uses.
    	 */
    	int one = mOffset;
    	int two = mOffset;
    	
        @Override
        public void onPageSelected(int position) {
            // Slides from mCurrIndex steps to position steps; with mOffset 540, going from page 0
            // to page 1 animates x from 0 to 540, and going back runs from 540 to 0.
            Animation animation = new TranslateAnimation(one*mCurrIndex, one*position, 0, 0);//平移动画
            mCurrIndex = position;            
            // Fill-after keeps the indicator at the end position once the animation finishes,
            // because the view's layout position itself never changes.
            animation.setFillAfter(true);
            animation.setDuration(300);
            mImageView.startAnimation(animation);//动画开始
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {           
        }
    }
	@Override
	protected void onDestroy() {
		// Reports to the application object before normal teardown, pairing with the addActivity
		// call in onCreate.
		mMyApp.finishActivity();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_image:
			finish();
			break;
		case R.id.mobiletext:
			// A page change made here also fires onPageSelected, so the indicator animates just as
			// it does after a swipe.
			mViewPager.setCurrentItem(0);
			mMobileText.requestFocus();
	        break;
	        
		case R.id.emailtext:
			mViewPager.setCurrentItem(1);
			mEmailText.requestFocus();
	        break;	

		}
	}
	class ViewPagerAdapter extends FragmentPagerAdapter{

		/**
		 * Refers to the same list object as mViewList, so the pages are whatever was added before
		 * construction.
		 */
		private  List<Fragment> views = mViewList;
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return views.get(position);
		}

		@Override
		public int getCount() {
			return views.size();
		}
		
	}
}
