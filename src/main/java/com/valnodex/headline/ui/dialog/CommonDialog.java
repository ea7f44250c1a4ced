/*
 * Provides a shared layout, bound image, title, message and button views, and listener handling
 * for subclass dialogs. It sets no text or image itself. Presses of the negative and positive
 * views go to the Listener along with the dialog, and nothing happens while no listener is set.
 */
package com.valnodex.headline.ui.dialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnodex.headline.R;
import com.valnodex.headline.ui.base.BaseDialog;
import com.valnodex.headline.ui.widget.HLTextView;
import com.valnodex.headline.ui.widget.LImageView;

public abstract class CommonDialog extends BaseDialog {

    @BindView(R.id.image)
    LImageView imageView;

    @BindView(R.id.title)
    HLTextView title;

    @BindView(R.id.message)
    HLTextView messageView;

    @BindView(R.id.negative)
    HLTextView negative;
    @BindView(R.id.positive)
    HLTextView positive;

    /**
     * This class has no factory method, so this field is set only through setListener.
     */
    private Listener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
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

    public interface Listener {

        /**
         * negative button click
         */
        void onNegative(CommonDialog dialog);

        /**
         * positive button click
         */
        void onPositive(CommonDialog dialog);

    }
}
