package com.valnodex.headline.ui.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * LViewPager's adapter: it fills a page's view for an item, reusing a recycled view when one is
 * given.
 */
public abstract class PagerAdapter {

    public abstract int getCount();

    /**
     * @param recycled a view the pager took off screen, or null
     */
    public abstract View instantiateItem(ViewGroup container, View recycled, int position);
}
