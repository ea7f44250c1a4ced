/*
 * Text view that logs its creation and is held in ViewTracker from window attach until just before
 * detach.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.valnodex.headline.base.ViewTracker;
import com.valnodex.headline.util.LogUtil;

public class HLTextView extends AppCompatTextView {

    private final String TAG = HLTextView.class.getSimpleName();

    public HLTextView(Context context) {
        // Passes null attributes so both constructors share the two-argument path and its single
        // log call.
        this(context, null);
    }

    public HLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LogUtil.e(TAG,"init");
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
