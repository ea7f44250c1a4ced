/*
 * Opens the system chooser with a plain-text share built from a request, then reports the share to
 * the event listener.
 */
package com.valnodex.headline.share;

import android.app.Activity;
import android.content.Intent;

import com.valnodex.headline.data.proto.share.ShareInfo;
import com.valnodex.headline.data.proto.share.ShareRequest;

/**
 * Shares through the system share sheet.
 */
public class ShareLauncher {

    private final ShareInfo shareInfo;

    public ShareLauncher(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void share(Activity activity, ShareRequest request, ShareEventListener listener) {
        // The request's title becomes the subject, and its text and URL are joined by one space,
        // e.g. text "Hi" and URL "u" give "Hi u".
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, request.getTitle())
                .putExtra(Intent.EXTRA_TEXT, request.getText() + " " + request.getUrl());
        activity.startActivity(Intent.createChooser(send, shareInfo.getChooserTitle()));
        // startActivity returns at once, so the event is reported when the chooser opens, not when
        // the user picks a target.
        listener.onShare(request);
    }
}
