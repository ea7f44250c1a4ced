/*
 * Lays children out in a fixed number of equal-width columns, filling rows left to right.
 * Measuring gives each child the same exact width and sums one height per row; layout then places
 * each child from its index, its own measured size and the spacing.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.valnodex.headline.Res.Styleable;

public class LGridLayout extends ViewGroup {
    /**
     * Spacing is 0 and columns 2 when built without attributes; with attributes, missing spacing
     * defaults to 2 px.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private final DisplayMetrics displayMetrics;
    private int columnCount = 2;

    public LGridLayout(Context context) {
        this(context, null);
    }

    public LGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = context.getResources().getDisplayMetrics();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, Styleable.LGridLayout);
            columnCount = ta.getInt(0, 2);
            horizontalSpacing = ta.getDimensionPixelSize(1, 2);
            verticalSpacing = ta.getDimensionPixelSize(2, 2);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: 1080 px wide, 20 px padding per side, 10 px spacing and 2 columns leave 1030,
        // so each child is 515 px wide.
        int desireWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight - (columnCount - 1) * horizontalSpacing;

        int desireHeight = 0;

        int childViewCount = getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = getChildAt(i);
            LayoutParams lp = childView.getLayoutParams();
            int viewHeight;
            int viewHeightMode;
            // Only a positive fixed height is forced; match_parent and wrap_content are both
            // measured as at most the screen height.
            if (lp.height > 0) {
                viewHeight = lp.height;
                viewHeightMode = MeasureSpec.EXACTLY;
            } else {
                viewHeight = displayMetrics.heightPixels;
                viewHeightMode = MeasureSpec.AT_MOST;
            }

            childView.measure(MeasureSpec.makeMeasureSpec(desireWidth / columnCount, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, viewHeightMode));

            // 每行只累加首列子视图的高度
            if (i % columnCount == 0) {
                desireHeight += childView.getMeasuredHeight();
            }
        }


        // Adds one vertical spacing per row, with rows rounded up: 5 children in 2 columns make 3
        // rows.
        final int desireMeasureHeight = desireHeight + paddingTop + paddingBottom + ((getChildCount() + columnCount - 1) / columnCount) * verticalSpacing;
        setMeasuredDimension(parentWidth, desireMeasureHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();


        int childViewCount = getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = getChildAt(i);
            // Column is index modulo count and row is index divided by count, each stepped by this
            // child's measured size plus spacing; e.g. index 3 with 2 columns lands in column 1,
            // row 1.
            final int vl = paddingLeft + i % columnCount * (childView.getMeasuredWidth() + horizontalSpacing);
            final int vt = paddingTop + i / columnCount * (childView.getMeasuredHeight() + verticalSpacing);
            childView.layout(vl, vt, vl + childView.getMeasuredWidth(), vt + childView.getMeasuredHeight());
        }
    }
}
