/*
 * Handler given a string parameter and a callback for its reply.
 */
package com.valnodex.headline.ui.hybrid.bridge;

public interface BridgeHandler {
    void onHandler(String parameter, CallBackFunction response);
}
