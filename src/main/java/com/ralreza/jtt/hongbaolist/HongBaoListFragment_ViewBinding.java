/*
 * Assigns the fragment's view fields from a root view once, in the constructor, and nulls them all
 * again in unbind. The binding keeps the fragment as its target between the two calls, so unbind
 * can run only once per binding.
 */
package com.ralreza.jtt.hongbaolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreza.library.widget.HLActionBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.valnodex.headline.R;
import com.valnodex.headline.ui.widget.HLTextView;
import com.valnodex.headline.ui.widget.LImageView;
import com.valnodex.headline.ui.widget.LoadingLayout;
import com.valnodex.headline.ui.widget.SquareTextView;

/**
 * Binds the list's views for one fragment. unbind undoes it.
 */
public class HongBaoListFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as already cleared.
   */
  private HongBaoListFragment target;

  /**
   * Each lookup uses the required form, which throws naming the quoted field when the view is
   * missing. A layout without one of these ids therefore fails here, not later on a null field.
   */
  @UiThread
  public HongBaoListFragment_ViewBinding(HongBaoListFragment target, View source) {
    this.target = target;

    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", HLActionBar.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.hongBaoGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'hongBaoGroup'", RecyclerView.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshButton'", AppCompatImageButton.class);
    target.hourView = Utils.findRequiredViewAsType(source, R.id.hour, "field 'hourView'", SquareTextView.class);
    target.minuteView = Utils.findRequiredViewAsType(source, R.id.minute, "field 'minuteView'", SquareTextView.class);
    target.secondView = Utils.findRequiredViewAsType(source, R.id.second, "field 'secondView'", SquareTextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'timeView'", HLTextView.class);
    // adLayout is found with no type check and kept as a plain View; every other field is cast to
    // its own class.
    target.adLayout = Utils.findRequiredView(source, R.id.ad_layout, "field 'adLayout'");
    target.adIconView = Utils.findRequiredViewAsType(source, R.id.ad_icon, "field 'adIconView'", LImageView.class);
    target.adTitle = Utils.findRequiredViewAsType(source, R.id.ad_title, "field 'adTitle'", HLTextView.class);
    target.adSubTitle = Utils.findRequiredViewAsType(source, R.id.ad_sub_title, "field 'adSubTitle'", HLTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HongBaoListFragment target = this.target;
    // A second unbind throws instead of passing silently, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer holds the
    // fragment.
    this.target = null;

    // Cleared, so the fragment's isInitialized checks see the views are gone.
    target.actionBar = null;
    target.loadingLayout = null;
    target.refreshLayout = null;
    target.hongBaoGroup = null;
    target.refreshButton = null;
    target.hourView = null;
    target.minuteView = null;
    target.secondView = null;
    target.timeView = null;
    target.adLayout = null;
    target.adIconView = null;
    target.adTitle = null;
    target.adSubTitle = null;
  }
}
