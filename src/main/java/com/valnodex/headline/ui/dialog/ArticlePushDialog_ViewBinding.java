/*
 * Connects an ArticlePushDialog to its inflated view. The constructor finds the message text view
 * and the two buttons in source by id and routes their clicks to the dialog's ignore and
 * viewDetail methods. unbind undoes all of this and may run only once.
 */
package com.valnodex.headline.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnodex.headline.R;
import com.valnodex.headline.ui.widget.HLTextView;

public class ArticlePushDialog_ViewBinding implements Unbinder {
  private ArticlePushDialog target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View ignoreView;

  private View viewDetailView;

  @UiThread
  public ArticlePushDialog_ViewBinding(final ArticlePushDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when no view with this id exists.
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", HLTextView.class);
    view = Utils.findRequiredView(source, R.id.ignore, "method 'ignore'");
    ignoreView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ignore();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_detail, "method 'viewDetail'");
    viewDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticlePushDialog target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageView = null;

    // Removing the listeners drops the anonymous classes that hold the dialog, so the views no
    // longer keep it reachable.
    ignoreView.setOnClickListener(null);
    ignoreView = null;
    viewDetailView.setOnClickListener(null);
    viewDetailView = null;
  }
}
