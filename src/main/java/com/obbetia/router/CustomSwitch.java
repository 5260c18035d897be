/*
 * Flags a Switch change as user-made by setting mUserTriggered only while the superclass handles a
 * touch or click, so checked-change listeners called during that handling can call isUserTriggered
 * to tell it from programmatic setChecked calls.
 */
package com.obbetia.router;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

public class CustomSwitch extends Switch {

    public boolean mUserTriggered;

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isUserTriggered() {
        return mUserTriggered;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mUserTriggered = true;
        boolean ret = super.onTouchEvent(ev);
        // Cleared right after, so later code-driven changes read false.
        mUserTriggered = false;
        return ret;
    }

    @Override
    public boolean performClick() {
        mUserTriggered = true;
        boolean ret = super.performClick();
        mUserTriggered = false;
        return ret;
    }
}
