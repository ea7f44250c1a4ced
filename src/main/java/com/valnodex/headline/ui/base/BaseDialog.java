/*
 * Inflates a subclass's layout as the dialog's content and binds its annotated views, keeping the
 * Unbinder for as long as that view lives.
 */
package com.valnodex.headline.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A dialog whose view comes from getLayoutId(), bound with ButterKnife.
 */
public abstract class BaseDialog extends DialogFragment {

    private Unbinder unbinder;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the bound view fields so they do not point into the destroyed
        // hierarchy. onCreateView binds again if the view is recreated.
        unbinder.unbind();
    }
}
