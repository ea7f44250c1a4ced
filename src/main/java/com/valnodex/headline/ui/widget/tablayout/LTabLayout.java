package com.valnodex.headline.ui.widget.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The design library's TabLayout that takes LTabItem children from XML (the inflater adds them
 * with their layout params) as tabs: text, icon and custom view layout.
 */
public class LTabLayout extends TabLayout {

    public LTabLayout(Context context) {
        super(context);
    }

    public LTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof LTabItem) {
            LTabItem item = (LTabItem) child;
            Tab tab = newTab().setText(item.text).setIcon(item.icon);
            if (item.resourceId != 0) {
                tab.setCustomView(item.resourceId);
            }
            addTab(tab);
        } else {
            super.addView(child, params);
        }
    }
}
