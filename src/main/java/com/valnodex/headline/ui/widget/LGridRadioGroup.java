/*
 * Radio group laid out as a grid of equal-width columns instead of a single line, while checking
 * stays with RadioGroup. Measuring and layout work like LGridLayout, but vertical spacing goes
 * only between rows, not below the last one.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.valnodex.headline.Res.Styleable;

public class LGridRadioGroup extends RadioGroup {
    /**
     * Without attributes the grid has 3 columns; with attributes but no column count it has 2.
     * Spacing defaults to 0 px either way.
     */
    private int columnCount = 3;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private final DisplayMetrics displayMetrics;

    public LGridRadioGroup(Context context) {
        this(context, null);
    }

    public LGridRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = context.getResources().getDisplayMetrics();

        if (attrs != null) {
            // Reads LGridLayout's styleable: index 0 columns, 1 horizontal spacing, 2 vertical
            // spacing.
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.LGridLayout);
            columnCount = ta.getInt(0, 2);
            horizontalSpacing = ta.getDimensionPixelSize(1, 0);
            verticalSpacing = ta.getDimensionPixelSize(2, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // RadioGroup's linear measurement runs first; its result is then replaced by the grid size
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desireWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight - (columnCount - 1) * horizontalSpacing;

        int desireHeight = 0;

        int childViewCount = getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = getChildAt(i);
            ViewGroup.LayoutParams lp = childView.getLayoutParams();
            int viewHeight;
            int viewHeightMode;
            // Only a positive fixed height is measured exactly; other heights are capped at the
            // screen height.
            if (lp.height > 0) {
                viewHeight = lp.height;
                viewHeightMode = MeasureSpec.EXACTLY;
            } else {
                viewHeight = displayMetrics.heightPixels;
                viewHeightMode = MeasureSpec.AT_MOST;
            }
            // Each child gets exactly one column's share after padding and gaps, e.g. (900 - 2 *
            // 15) / 3 = 290 px with 3 columns and 15 px spacing.
            childView.measure(MeasureSpec.makeMeasureSpec(desireWidth / columnCount, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, viewHeightMode));
            // 每行只累加首列子视图的高度
            if (i % columnCount == 0) {
                desireHeight += childView.getMeasuredHeight();
            }
        }

        // Gaps sit between rows only: 7 children in 3 columns make 3 rows and 2 gaps; with no
        // children the row count is 0, so this term subtracts one spacing.
        final int desireMeasureHeight = desireHeight + paddingTop + paddingBottom + (((getChildCount() + columnCount - 1) / columnCount) - 1) * verticalSpacing;
        setMeasuredDimension(parentWidth, desireMeasureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int childViewCount = getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = getChildAt(i);
            final int vl = paddingLeft + i % columnCount * (childView.getMeasuredWidth() + horizontalSpacing);
            final int vt = paddingTop + i / columnCount * (childView.getMeasuredHeight() + verticalSpacing);
            childView.layout(vl, vt, vl + childView.getMeasuredWidth(), vt + childView.getMeasuredHeight());
        }
    }
}
