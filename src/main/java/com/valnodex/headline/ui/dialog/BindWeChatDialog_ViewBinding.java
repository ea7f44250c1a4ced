/*
 * Fills BindWeChatDialog's four text view fields from a root view and sends clicks on the negative
 * and positive views to the dialog's matching methods through debouncing listeners. Views that
 * have both a field and a click method are looked up once, cast, and kept so unbind can remove
 * their listeners. unbind nulls the dialog's fields and the listeners, and it throws if called
 * twice.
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

public class BindWeChatDialog_ViewBinding implements Unbinder {
  private BindWeChatDialog target;

  private View negativeView;

  private View positiveView;

  @UiThread
  public BindWeChatDialog_ViewBinding(final BindWeChatDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view is not an HLTextView; the
    // string names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", HLTextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", HLTextView.class);
    // One lookup serves both the field cast and the click listener, so both refer to the same view
    // object.
    view = Utils.findRequiredView(source, R.id.negative, "field 'negative' and method 'negative'");
    target.negative = Utils.castView(view, R.id.negative, "field 'negative'", HLTextView.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.negative();
      }
    });
    view = Utils.findRequiredView(source, R.id.positive, "field 'positive' and method 'positive'");
    target.positive = Utils.castView(view, R.id.positive, "field 'positive'", HLTextView.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.positive();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared, so the dialog's fields can still be nulled
    // after the binding is marked as cleared.
    BindWeChatDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.messageView = null;
    target.negative = null;
    target.positive = null;

    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
