/*
 * Lets a bottom view follow an AppBarLayout inside a CoordinatorLayout: as the app bar scrolls off
 * the top, the view slides down by the same distance.
 */
package com.valnodex.headline.ui.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * @Description: 导航栏行为
 */
public class BottomBarBehavior extends CoordinatorLayout.Behavior<View> {


    public BottomBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: an app bar top of -48 px shifts the view 48 px down; a top of 0 puts it back in
        // place.
        int translation = Math.abs(dependency.getTop());
        child.setTranslationY(translation);
        return true;
    }
}
