/*
 * Lets a title view slide out of sight as the page is dragged up and back as it is dragged down,
 * and reports single taps to a listener as fractions of the view's size. Each touch first moves
 * the title offset by the finger's vertical change and clamps it between 0 and the title height.
 * WebView then handles the event itself, and after that the gesture detector sees it. setTittle
 * must run before any touch arrives while isCancel is false, because onTouchEvent scrolls mTittle
 * without a null check. hideTitle and showTitle move the same offset with an animation.
 */
package com.obbetia.router.download.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.obbetia.router.download.utils.UtilClass;

public class ClickWebView extends WebView {
    private int mTittleHeight = 0;
    private int mBottomHeight = 0;
    /**
     * Pixels the title is scrolled up by: 0 shows it in full and mTittleHeight hides it.
     */
    private int mTittleScorllY = 0;
    /**
     * Runs opposite to the title offset and is held between -mBottomHeight and 0.
     */
    private int mBottomScorllY = 0;
    /**
     * While true, onTouchEvent returns false at once and neither the title nor the WebView sees
     * the event.
     */
    private boolean isCancel = false;
    private float lastY = 0;

    private View mTittle;

    private OnSingleTapUpListener mOnSingleTapUpListener;
    private OnWebTouchListener mOnWebTouchListener;
    private GestureDetector detector;

    /**
     * Only onSingleTapUp acts. Every callback returns false, and onTouchEvent ignores the
     * detector's result anyway.
     */
    private GestureDetector.OnGestureListener myOnGestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mOnSingleTapUpListener != null) {
                // Both values are ratios, not pixels; y is measured from the view's top edge, so a
                // tap at y = 200 on a view 400 tall gives 0.5.
                mOnSingleTapUpListener.OnSingleTapUp(e.getX() / getWidth(), e.getY() / getHeight());
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

    };



    public interface OnSingleTapUpListener {
        /**
         * 点击屏幕的监听事件<br>
         * 参数 x = x轴点击比例<br>
         * 参数 y = y轴点击比例
         *
         * @param x
         * @param y
         */
        public abstract void OnSingleTapUp(float x, float y);
    }

    public interface OnWebTouchListener {
        public abstract void OnKeyDown(float x, float y);
    }

    public void setOnSingleTapUpListener(OnSingleTapUpListener OnSingleTapUpListener) {
        mOnSingleTapUpListener = OnSingleTapUpListener;
    }

    public void setOnWebTouchListener(OnWebTouchListener OnWebTouchListener) {
        mOnWebTouchListener = OnWebTouchListener;
    }

    /**
     * Every constructor calls this, so the detector exists before the first touch.
     */
    private void init() {
        detector = new GestureDetector(getContext(), myOnGestureListener);
    }

    public ClickWebView(Context context) {
        super(context);
        init();
    }

    public ClickWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ClickWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        init();
    }

    public void setTittle(View tittle){
        mTittle = tittle;
        // The height is read only once, here. A view that has not been laid out yet reports 0, and
        // then the clamping in onTouchEvent keeps the offset at 0.
        mTittleHeight = mTittle.getHeight();
    }

    /**
     * lastY holds the finger's y from the previous event, so deltaY is the change since the last
     * one (0 on a press).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isCancel) {
            float deltaY = event.getAction() == MotionEvent.ACTION_DOWN ? 0 : event.getY() - lastY;
            lastY = event.getY();
            // A finger moving up gives a negative deltaY and raises the offset. For example, -30
            // from 0 gives 30. The int cast drops fractions, so each event loses any movement
            // below one pixel.
            mTittleScorllY -= (int)deltaY;
            mBottomScorllY += (int)deltaY;

            // Both limits reached: pin both offsets and leave the title fully scrolled away.
            if(mTittleScorllY >= mTittleHeight && mBottomScorllY <= -mBottomHeight){
                mTittleScorllY = mTittleHeight;
                mBottomScorllY = -mBottomHeight;
                mTittle.scrollTo(0, mTittleScorllY);
            }else{
                // Otherwise clamp each offset on its own. With a title 120 tall, 150 becomes 120
                // and -10 becomes 0.
                if(mTittleScorllY > mTittleHeight){
                    mTittleScorllY = mTittleHeight;
                }else if(mTittleScorllY < 0){
                    mTittleScorllY = 0;
                }
                if(mBottomScorllY <= -mBottomHeight){
                    mBottomScorllY = -mBottomHeight;
                }else if(mBottomScorllY > 0){
                    mBottomScorllY = 0;
                }
                mTittle.scrollTo(0, mTittleScorllY);
            }

            // The WebView sees the event before the detector, so the page scrolls normally. The
            // returned value is WebView's own result.
            boolean b = super.onTouchEvent(event);
            detector.onTouchEvent(event);
            return b;
        } else {
            return false;
        }
    }

    /**
     * This is not an override, so it runs only when called directly. It asks for focus on a press,
     * then dispatches like onTouchEvent without moving the title.
     */
    public boolean onTouchEvent1(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                break;
            default:
                break;
        }
        boolean b = super.onTouchEvent(event);
        detector.onTouchEvent(event);
        return b;
    }

    /**
     * Re-applies the current offset to the title without changing it.
     */
    public void showPush() {
        mTittle.scrollTo(0, mTittleScorllY);
    }

    public void hideTitle() {
        if (UtilClass.getAndroidSDKVersion() >= 11) {
            // The target is the title's height at this moment, not the value stored in setTittle.
            ValueAnimator animator = ValueAnimator.ofInt(mTittleScorllY, mTittle.getHeight());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (Integer) animation.getAnimatedValue();
                    mTittleScorllY = i;
                    mTittle.scrollTo(0, mTittleScorllY);
                }
            });
            // Takes 2 ms for each pixel still to go. For example, height 120 and offset 20 give
            // 200 ms.
            animator.setDuration((mTittle.getHeight() - mTittleScorllY) * 2);
            animator.start();
        } else {
            // Without animation support the title jumps straight to hidden.
            mTittleScorllY = mTittle.getHeight();
            mTittle.scrollTo(0, mTittleScorllY);
        }
    }

    public void showTitle() {
        if (UtilClass.getAndroidSDKVersion() >= 11) {
            // Both offsets are animated back to 0 at the same time. Only the title offset scrolls
            // a view; the bottom animator just updates the field.
            ValueAnimator animator = ValueAnimator.ofInt(mTittleScorllY, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (Integer) animation.getAnimatedValue();
                    mTittleScorllY = i;
                    mTittle.scrollTo(0, mTittleScorllY);
                }
            });
            animator.setDuration(mTittleScorllY * 2);
            ValueAnimator animator1 = ValueAnimator.ofInt(mBottomScorllY, 0);
            animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (Integer) animation.getAnimatedValue();
                    mBottomScorllY = i;
                }
            });
            // The bottom offset is never positive, so it is negated. For example, -40 gives an 80
            // ms run.
            animator1.setDuration(-mBottomScorllY * 2);
            animator.start();
            animator1.start();
        } else {
            mTittleScorllY = 0;
            mTittle.scrollTo(0, 0);
            mBottomScorllY = 0;
        }
    }
}
