/*
 * Handler on the constructing thread's looper, passing messages to the given callback.
 */
package com.valnodex.headline.ui.hybrid.utils;

import android.os.Handler;

public class LocalHandler extends Handler {

    public LocalHandler(Callback callback) {
        super(callback);
    }
}
