/*
 * Looks up the ignore and do_locate views under a root view and sends their clicks, through
 * debouncing listeners, to ArticleLocateDialog's ignore and doLocate methods. It keeps both views
 * so unbind can detach them later. The constructor needs a root that contains both ids, and unbind
 * works only once.
 */
package com.valnodex.headline.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnodex.headline.R;

public class ArticleLocateDialog_ViewBinding implements Unbinder {
  private ArticleLocateDialog target;

  private View ignoreView;

  private View doLocateView;

  @UiThread
  public ArticleLocateDialog_ViewBinding(final ArticleLocateDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the method in
    // that error.
    view = Utils.findRequiredView(source, R.id.ignore, "method 'ignore'");
    ignoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ignore();
      }
    });
    view = Utils.findRequiredView(source, R.id.do_locate, "method 'doLocate'");
    doLocateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doLocate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared on the first call, so a second unbind throws here before touching the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    ignoreView.setOnClickListener(null);
    ignoreView = null;
    doLocateView.setOnClickListener(null);
    doLocateView = null;
  }
}
