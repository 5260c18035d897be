/*
 * A grid measured to its full content height, which sorts each gesture once as vertical or
 * horizontal after it moves past the touch slop. A mostly horizontal gesture is reported as a side
 * to the listener. For the rest of that gesture the grid gets only cancel events. Vertical
 * gestures go through to GridView unchanged.
 */
package com.obbetia.router.download.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class NoScrollGridview extends GridView {

    private boolean isVertical;
    private boolean isFirst;
    private float downX, downY;
    /**
     * The touch slop squared, compared with squared distance so no square root is needed.
     */
    private int moveJugeDistance;

    public interface OnGridViewSideListener {
        public abstract void onLeftSide();

        public abstract void onRightSide();
    }

    private OnGridViewSideListener mOnGridViewSideListener;

    public void setOnGridViewSideListener(OnGridViewSideListener onGridViewSideListener) {
        this.mOnGridViewSideListener = onGridViewSideListener;
    }

    public NoScrollGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // A null context falls back to the static, unscaled slop.
        int moveJugeDistance = context == null ? ViewConfiguration.getTouchSlop() : ViewConfiguration.get(context)
                .getScaledTouchSlop();
        this.moveJugeDistance = moveJugeDistance * moveJugeDistance;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so the grid shows all of its rows
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size inside the bits a MeasureSpec leaves for size; its top two bits
        // hold the mode.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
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
                // Decided once per gesture. With slop 8 the limit is 64: a move of (6, 5) gives 61
                // and waits, while (7, 5) gives 74 and decides.
                if (isFirst
                        && (Math.pow(moveX - downX, 2) + Math.pow(moveY - downY, 2)) > moveJugeDistance) {
                    isFirst = false;

                    if (Math.abs(moveX - downX) > Math.abs(moveY - downY)) {
                        isVertical = false;

                        if (null != mOnGridViewSideListener) {
                            // A finger moving right reports onLeftSide.
                            if (moveX > downX) {
                                mOnGridViewSideListener.onLeftSide();
                            } else {
                                mOnGridViewSideListener.onRightSide();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        boolean result = false;
        if (isVertical) {
            result = super.onTouchEvent(event);
        } else {
            // The event is changed in place, so the caller sees ACTION_CANCEL too. The method
            // returns false for the rest of a horizontal gesture.
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(event);
        }
        return result;
    }
}
