/*
 * Shows a titled two-button dialog whose message travels through the fragment arguments.
 * newInstance stores it under ARG_MSG, onCreate reads it back, and onViewCreated writes it into
 * the bound message view along with fixed title and button strings. Presses of the positive and
 * negative views reach the listener with the dialog as argument.
 */
package com.valnodex.headline.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnodex.headline.R;
import com.valnodex.headline.ui.base.BaseDialog;
import com.valnodex.headline.ui.widget.HLTextView;

public class BindWeChatDialog extends BaseDialog {

    /**
     * Bundle key written by newInstance and read by onCreate, so both must use this same constant.
     */
    private static final String ARG_MSG = "arg_msg";

    @BindView(R.id.title)
    HLTextView title;

    @BindView(R.id.message)
    HLTextView messageView;

    @BindView(R.id.negative)
    HLTextView negative;
    @BindView(R.id.positive)
    HLTextView positive;

    private Listener listener;
    /**
     * Stays null when there are no arguments, in which case onViewCreated passes null to the
     * message view.
     */
    private String message;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bind_we_chat;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here so the text is in place before onViewCreated copies it into the message view.
        Bundle args = getArguments();
        if (args != null) {
            message = args.getString(ARG_MSG);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four texts are set again each time the view is created, so a recreated view shows
        // the same strings.
        title.setText(R.string.bind_we_chat_dialog_title);
        messageView.setText(message);

        negative.setText(R.string.bind_we_chat_dialog_negative);
        positive.setText(R.string.bind_we_chat_dialog_positive);
    }

    @OnClick(R.id.positive)
    public void positive() {
        if (listener != null) {
            listener.onPositive(this);
        }
    }

    @OnClick(R.id.negative)
    public void negative() {
        if (listener != null) {
            listener.onNegative(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Only the message goes into the arguments bundle; the listener is set directly on the new
     * instance.
     */
    public static BindWeChatDialog newInstance(String message, Listener listener) {

        Bundle args = new Bundle();
        args.putString(ARG_MSG, message);

        BindWeChatDialog dialog = new BindWeChatDialog();
        dialog.setListener(listener);
        dialog.setArguments(args);

        return dialog;
    }

    public interface Listener {

        /**
         * negative button click
         */
        void onNegative(BindWeChatDialog dialog);

        /**
         * positive button click
         */
        void onPositive(BindWeChatDialog dialog);

    }

}
