/*
 * Fills CommonDialog's image, title, message and two button fields from a root view. It sends
 * clicks on the negative and positive views through debouncing listeners to the dialog's negative
 * and positive methods. The two clickable views are also kept here so unbind can detach their
 * listeners after clearing the dialog's fields. A second unbind throws.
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
import com.valnodex.headline.ui.widget.LImageView;

public class CommonDialog_ViewBinding implements Unbinder {
  private CommonDialog target;

  private View negativeView;

  private View positiveView;

  @UiThread
  public CommonDialog_ViewBinding(final CommonDialog target, View source) {
    this.target = target;

    View view;
    // All five ids are required; the image must be an LImageView and the others HLTextView, or
    // binding fails with the field name from the string.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", LImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", HLTextView.class);
    target.messageView = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageView'", HLTextView.class);
    // A single lookup feeds both the field cast and the click listener.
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
    // The local copy lets the fields below be nulled after this.target is cleared.
    CommonDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.title = null;
    target.messageView = null;
    target.negative = null;
    target.positive = null;

    // Removing the listeners stops a later press from calling negative or positive on a dialog
    // whose fields are now null.
    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
