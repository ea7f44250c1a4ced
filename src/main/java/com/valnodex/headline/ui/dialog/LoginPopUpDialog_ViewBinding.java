/*
 * Binds the login and close views under a root view to LoginPopUpDialog's login and close methods
 * through debouncing click listeners. It keeps both views so unbind can remove the listeners. Both
 * ids must be present under the root, and unbind may be called once.
 */
package com.valnodex.headline.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valnodex.headline.R;

public class LoginPopUpDialog_ViewBinding implements Unbinder {
  private LoginPopUpDialog target;

  private View loginView;

  private View closeView;

  @UiThread
  public LoginPopUpDialog_ViewBinding(final LoginPopUpDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and the string names the method in that
    // error.
    view = Utils.findRequiredView(source, R.id.login, "method 'login'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a repeated unbind throw instead of touching the already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    loginView.setOnClickListener(null);
    loginView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
