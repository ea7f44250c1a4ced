package com.valnodex.headline.ui.view;

import com.valnodex.headline.data.proto.share.ShareRequest;
import com.valnodex.headline.data.proto.share.ShareSpec;

/**
 * A page that shares: the server answers a share with the share bar or with content for the
 * system share sheet.
 */
public interface ShareView {

    /**
     * The app's package and version, sent with each share.
     */
    String getPackageExtraInfo();

    void onOpenShareBar(ShareSpec shareSpec, Exception error);

    void onShare(ShareRequest request, Exception error);
}
