/*
 * Stand-in, not the real SlidingMenu library (com.jeremyfeinstein.slidingmenu, not served by Maven
 * Central): a frame holding the content and, over it, a behind view (the menu) that toggle() shows
 * and hides. No sliding animation and no dragging; only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mContent;
	private final FrameLayout mBehind;
	private int mTouchModeAbove;
	private OnCloseListener mCloseListener;

	public SlidingMenu(Context context) {
		super(context);
		mContent = new FrameLayout(context);
		mBehind = new FrameLayout(context);
		// Hidden but still measured and laid out, so the menu's views (a pager's pages) exist
		// before it first shows. Clickable, so taps on the open menu do not reach the content.
		mBehind.setVisibility(View.INVISIBLE);
		mBehind.setClickable(true);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public void setContent(View view) {
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		((LayoutParams) mBehind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		mBehind.requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		// Kept only: this stand-in opens the menu by toggle() alone, never by touch.
		mTouchModeAbove = touchMode;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mCloseListener = listener;
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		mBehind.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		if (!isMenuShowing()) {
			return;
		}
		mBehind.setVisibility(View.INVISIBLE);
		if (mCloseListener != null) {
			mCloseListener.onClose();
		}
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}
}
