/*
 * A DialogFragment whose content is a View supplied by the caller, shown without a title, full
 * width and pinned to the bottom of the window. The view is handed over through newInstance or
 * setContentView before show, and onCreateView returns it as it is. Window gravity and size are
 * applied in onStart, once the dialog's window exists.
 */
package com.valnodex.headline.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog at the bottom of the screen showing a given content view.
 */
public class PopupDialog extends DialogFragment {

    private View contentView;

    /**
     * The view replaces the content the next time the dialog shows.
     */
    public void setContentView(View contentView, boolean cancelable) {
        this.contentView = contentView;
        setCancelable(cancelable);
    }

    public void show(FragmentManager manager) {
        show(manager, PopupDialog.class.getSimpleName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The caller's View object is returned unchanged rather than inflated here.
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        // A width of MATCH_PARENT spans the window, and a height of WRAP_CONTENT fits the content
        // view.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be dropped before content is set, so it is done here as the
        // dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public static PopupDialog newInstance(View contentView) {
        PopupDialog dialog = new PopupDialog();
        dialog.contentView = contentView;
        return dialog;
    }
}
