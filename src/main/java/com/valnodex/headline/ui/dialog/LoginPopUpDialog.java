/*
 * Shows a prompt with login and close views. Close only dismisses the dialog, while login
 * dismisses it and then asks the injected LoginLauncher to start login from the host activity.
 * Dependencies are injected in onAttach, before either handler can run.
 */
package com.valnodex.headline.ui.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import butterknife.OnClick;

import com.valnodex.headline.R;
import com.valnodex.headline.base.DataRepository;
import com.valnodex.headline.base.LoginLauncher;
import com.valnodex.headline.ui.base.BaseDialog;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class LoginPopUpDialog extends BaseDialog {

    @Inject
    LoginLauncher loginLauncher;

    @Inject
    DataRepository userManager;

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach so the injected fields are set before the base
        // class attach runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_login_pop_up;
    }

    @OnClick(R.id.login)
    public void login() {
        dismiss();
        // The cast requires the host activity to be an AppCompatActivity.
        loginLauncher.launch((AppCompatActivity) getActivity());
    }

    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }

    public static LoginPopUpDialog newInstance() {
        return new LoginPopUpDialog();
    }
}
