/*
 * Asks the server how to share an item and routes the answer to the attached ShareView. An answer
 * with a spec opens the share bar, and any other success goes to the system share.
 */
package com.valnodex.headline.ui.presenter;

import com.valnodex.headline.data.proto.share.ShareQuery;
import com.valnodex.headline.data.proto.share.ShareResult;
import com.valnodex.headline.net.HttpClient;
import com.valnodex.headline.ui.view.ShareView;

import javax.inject.Inject;

/**
 * Shares a withdraw record: the server answers with the share bar or with the share sheet's
 * content.
 */
public class HistoryPresenter {

    private final HttpClient httpClient;
    private ShareView view;

    @Inject
    public HistoryPresenter(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void attach(ShareView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public void share(int shareType, String shareId) {
        // A view must be attached here, because its package info is read before the request is
        // sent.
        ShareQuery query = ShareQuery.newBuilder().setShareType(shareType).setShareId(shareId)
                .setExtraInfo(view.getPackageExtraInfo()).build();
        httpClient.call("api/share", query, ShareResult.parser(), (result, error) -> {
            // Answers that arrive after detach are dropped.
            if (view == null) {
                return;
            }
            if (error != null) {
                // Errors are reported only through onOpenShareBar with a null spec; onShare is
                // called only on success.
                view.onOpenShareBar(null, error);
            } else if (result.hasSpec()) {
                view.onOpenShareBar(result.getSpec(), null);
            } else {
                view.onShare(result.getRequest(), null);
            }
        });
    }
}
