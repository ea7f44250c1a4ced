/*
 * Binds the close and fetch views under a root view to EnvelopeDialogFragment's single onClick
 * through debouncing listeners, keeping both views so unbind can detach them. Both ids must exist
 * under the root, and unbind may run only once.
 */
package com.valnodex.headline.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnodex.headline.R;

public class EnvelopeDialogFragment_ViewBinding implements Unbinder {
  private EnvelopeDialogFragment target;

  private View closeView;

  private View fetchView;

  @UiThread
  public EnvelopeDialogFragment_ViewBinding(final EnvelopeDialogFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through so onClick can tell close from fetch by its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fetch, "method 'onClick'");
    fetchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws because target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    fetchView.setOnClickListener(null);
    fetchView = null;
  }
}
