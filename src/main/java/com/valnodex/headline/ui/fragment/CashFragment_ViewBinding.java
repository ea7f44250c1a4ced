/*
 * Binds the three ButterKnife fields of CashFragment (action bar, tabs and pager) from the
 * inflated fragment view, and clears them again on unbind.
 */
package com.valnodex.headline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreza.library.widget.HLActionBar;
import com.valnodex.headline.R;
import com.valnodex.headline.ui.widget.tablayout.LTabLayout;

public class CashFragment_ViewBinding implements Unbinder {
    private CashFragment target;

    @UiThread
    public CashFragment_ViewBinding(CashFragment target, View source) {
        this.target = target;

        // A missing view or a wrong type fails here, with the quoted field name in the error.
        target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", HLActionBar.class);
        target.tabsView = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabsView'", LTabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CashFragment target = this.target;
        // Unbinding works once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actionBar = null;
        target.tabsView = null;
        target.pager = null;
    }
}
