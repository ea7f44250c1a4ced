/*
 * Measures the view as HLTextView does, then makes it square using the larger of the two sides.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A text view as high as it is wide.
 */
public class SquareTextView extends HLTextView {

    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured 80 by 48 becomes 80 by 80, since the larger side is used for
        // both dimensions.
        int size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }
}
