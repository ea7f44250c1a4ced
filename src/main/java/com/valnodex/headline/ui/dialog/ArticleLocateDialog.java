/*
 * Shows a two-button prompt and hands each press, which its binding class wires to ignore and
 * doLocate, to a caller-supplied Listener along with the dialog itself. The caller can then
 * dismiss the dialog or act on it. While no listener is set, presses do nothing.
 */
package com.valnodex.headline.ui.dialog;

import butterknife.OnClick;

import com.valnodex.headline.R;
import com.valnodex.headline.ui.base.BaseDialog;

public class ArticleLocateDialog extends BaseDialog {

    /**
     * Null until setListener or newInstance runs; both click handlers check it before calling.
     */
    private Listener listener;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_article_locate;
    }

    @OnClick(R.id.ignore)
    public void ignore() {
        if (listener != null) {
            listener.onIgnore(this);
        }
    }

    @OnClick(R.id.do_locate)
    public void doLocate() {
        if (listener != null) {
            listener.onLocate(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static ArticleLocateDialog newInstance(Listener listener) {
        ArticleLocateDialog dialog = new ArticleLocateDialog();
        dialog.setListener(listener);
        return dialog;
    }

    public interface Listener {

        void onLocate(ArticleLocateDialog dialog);

        void onIgnore(ArticleLocateDialog dialog);

    }
}
