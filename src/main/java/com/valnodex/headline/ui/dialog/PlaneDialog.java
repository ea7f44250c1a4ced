/*
 * Fills CommonDialog's image, title, message and two buttons from string arguments, and forwards
 * button clicks to a caller's listener. show packs the texts and the outside-touch flag into the
 * arguments Bundle, applies cancelability directly and then shows the dialog. onViewCreated reads
 * the Bundle back once the view exists.
 */
package com.valnodex.headline.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

/**
 * The common dialog with texts from its arguments; null leaves a part empty (an image, a colour).
 */
public class PlaneDialog extends CommonDialog {

    /**
     * Argument keys written by show and read back only in onViewCreated.
     */
    private static final String ARG_IMAGE = "arg_image";
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_MESSAGE_COLOR = "arg_message_color";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_NEGATIVE = "arg_negative";
    private static final String ARG_OUTSIDE = "arg_outside";

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        imageView.loadImage(args.getString(ARG_IMAGE));
        title.setText(args.getString(ARG_TITLE));
        messageView.setText(args.getString(ARG_MESSAGE));
        String messageColor = args.getString(ARG_MESSAGE_COLOR);
        // An empty or null colour keeps the layout's colour. Otherwise the string goes to
        // Color.parseColor, e.g. "#FF0000" for red, and a string it cannot parse throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(messageColor)) {
            messageView.setTextColor(Color.parseColor(messageColor));
        }
        positive.setText(args.getString(ARG_POSITIVE));
        negative.setText(args.getString(ARG_NEGATIVE));
        // A touch outside cancels only when this flag is set. Cancelling with the back key follows
        // the separate cancelable flag that show applies.
        getDialog().setCanceledOnTouchOutside(args.getBoolean(ARG_OUTSIDE));
    }

    public static PlaneDialog show(FragmentManager manager, String tag, String image, String title, String message,
                                   String messageColor, String positive, String negative, boolean cancelable,
                                   boolean canceledOnTouchOutside, final ActionListener listener) {
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE, image);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_MESSAGE_COLOR, messageColor);
        args.putString(ARG_POSITIVE, positive);
        args.putString(ARG_NEGATIVE, negative);
        args.putBoolean(ARG_OUTSIDE, canceledOnTouchOutside);
        final PlaneDialog dialog = new PlaneDialog();
        dialog.setArguments(args);
        // Cancelability is set on the fragment itself, unlike the outside-touch flag, which
        // travels in the Bundle.
        dialog.setCancelable(cancelable);
        // CommonDialog's listener passes a CommonDialog. Here it is translated so the caller's
        // ActionListener receives the typed PlaneDialog.
        dialog.setListener(new Listener() {
            @Override
            public void onNegative(CommonDialog d) {
                listener.onNegativeClick(dialog);
            }

            @Override
            public void onPositive(CommonDialog d) {
                listener.onPositiveClick(dialog);
            }
        });
        dialog.show(manager, tag);
        // show only commits a fragment transaction, so the returned dialog's view does not exist
        // yet.
        return dialog;
    }

    public interface ActionListener {
        void onNegativeClick(PlaneDialog dialog);

        void onPositiveClick(PlaneDialog dialog);
    }
}
