/*
 * A ScrollView that lets its children keep mostly horizontal drags when it decides whether to
 * intercept. In its own touch handling it sorts each gesture once, after it moves past the touch
 * slop. A mostly horizontal gesture is reported as a side to the listener, and its later events no
 * longer reach ScrollView. Vertical gestures scroll as usual.
 */
package com.obbetia.router.download.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class ScrollViewExtend extends ScrollView {

    private boolean isVertical;
    private boolean isFirst;
    private float downX, downY;

    /**
     * Path length along each axis since the press, not net displacement: 10 pixels right and then
     * 10 back gives 20.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * The touch slop squared, compared with squared distance from the press.
     */
    private int moveJugeDistance;

    public interface OnScrollViewSideListener {
        public abstract void onLeftSide();

        public abstract void onRightSide();
    }

    private OnScrollViewSideListener mOnScrollViewSideListener;

    public void setOnScrollViewSideListener(OnScrollViewSideListener onScrollViewSideListener) {
        this.mOnScrollViewSideListener = onScrollViewSideListener;
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int moveJugeDistance = context == null ? ViewConfiguration.getTouchSlop() : ViewConfiguration.get(context)
                .getScaledTouchSlop();
        this.moveJugeDistance = moveJugeDistance * moveJugeDistance;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Resetting the classification state here as well matters: after interception,
                // onTouchEvent may get the moves without ever seeing this press.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();

                downX = ev.getX();
                downY = ev.getY();

                isVertical = true;
                isFirst = true;
                break;
            case MotionEvent.ACTION_MOVE:

                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Mostly horizontal movement is left to the children
                if (xDistance > yDistance) {
                    return false;
                }
        }

        // Presses, releases and moves that are not mostly horizontal go to ScrollView's own
        // interception. Equal distances count as vertical.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();

                isVertical = true;
                isFirst = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                // Decided once per gesture, as soon as the squared distance from the press goes
                // past the squared slop.
                if (isFirst && (Math.pow(moveX - downX, 2) + Math.pow(moveY - downY, 2)) > moveJugeDistance) {
                    isFirst = false;

                    if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                        isVertical = false;
                        if (null != mOnScrollViewSideListener) {
                            // A finger moving right reports onLeftSide.
                            if (moveX > downX) {
                                mOnScrollViewSideListener.onLeftSide();
                            } else {
                                mOnScrollViewSideListener.onRightSide();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        boolean result = false;
        // Horizontal gestures just stop reaching ScrollView, with no cancel sent, and the method
        // returns false.
        if (isVertical) {
            result = super.onTouchEvent(event);
        }
        return result;
    }
}
