/*
 * Shows a push dialog for a whole Article, using its title as the message. newInstance serializes
 * the article into the argument Bundle and sets the listener; onCreate parses the bytes back into
 * article, and onViewCreated shows the title. Both buttons pass the parsed article to the
 * listener. It inflates the same layout as the article push dialog, so the view ids and their
 * bindings match.
 */
package com.valnodex.headline.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valnodex.headline.R;
import com.valnodex.headline.data.proto.ArticleProto;
import com.valnodex.headline.ui.base.BaseDialog;
import com.valnodex.headline.ui.widget.HLTextView;

public class CommonPushDialog extends BaseDialog {

    private static final String articleArgKey = "arg_article";

    @BindView(R.id.message) HLTextView messageView;

    private ArticleProto.Article article;
    private CommonPushListener listener;

    /**
     * Android recreates the fragment through this constructor and refills the article from the
     * arguments, but not the listener.
     */
    public CommonPushDialog() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            byte[] bytes = args.getByteArray(articleArgKey);
            try {
                // If the bytes do not parse, the trace is printed and article keeps its previous
                // value, which is null on a fresh instance.
                article = ArticleProto.Article.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the title is shown; the rest of the article is kept just to pass to the listener.
        messageView.setText(article.getTitle());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_article_push;
    }

    public void setListener(CommonPushListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.ignore)
    public void ignore() {
        // Without a listener a click does nothing, which is what happens after recreation until
        // setListener is called again.
        if (listener != null) {
            listener.onIgnore(this, article);
        }
    }

    @OnClick(R.id.view_detail)
    public void viewDetail() {
        if (listener != null) {
            listener.onViewDetail(this, article);
        }
    }

    public interface CommonPushListener {

        void onIgnore(CommonPushDialog dialog, ArticleProto.Article article);

        void onViewDetail(CommonPushDialog dialog, ArticleProto.Article article);
    }

    /**
     * article must be non-null, because toByteArray is called on it before the dialog exists.
     */
    public static CommonPushDialog newInstance(ArticleProto.Article article, CommonPushListener listener) {
        Bundle args = new Bundle();
        args.putByteArray(articleArgKey, article.toByteArray());
        CommonPushDialog dialog = new CommonPushDialog();
        dialog.setArguments(args);
        dialog.setListener(listener);
        return dialog;
    }
}
