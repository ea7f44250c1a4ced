/*
 * Lays out its children normally, then moves the tips view so that it overlaps the icon's
 * top-right corner by 8 dp in each direction.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnodex.headline.R;

public class MineItem extends RelativeLayout{

    public MineItem(Context context) {
        super(context);
    }

    public MineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        View iconView = findViewById(R.id.icon);
        View tipsView = findViewById(R.id.tips);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        float density = displayMetrics.density;

        // Example at density 3: an icon with right 300 and top 60, and a tips view 30 px tall,
        // give left 276 and top 60 - 30 + 24 = 54.
        int tipsLeft = (int) (iconView.getRight() - 8 * density);
        int tipsTop = (int) (iconView.getTop() - tipsView.getMeasuredHeight() + 8 * density);
        tipsView.layout(tipsLeft, tipsTop, tipsLeft + tipsView.getMeasuredWidth(),
                tipsTop + tipsView.getMeasuredHeight());
    }
}
