/*
 * Button that logs its creation and is registered with ViewTracker while attached to a window,
 * added after attaching and removed before detaching.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.valnodex.headline.base.ViewTracker;
import com.valnodex.headline.util.LogUtil;

public class HLButton extends AppCompatButton {
    private final String TAG = HLButton.class.getSimpleName();

    public HLButton(Context context) {
        // Passes null attributes so the log runs once, through the two-argument constructor.
        this(context, null);
    }

    public HLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.e(TAG, "init");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTracker.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewTracker.remove(this);
        super.onDetachedFromWindow();
    }

}
