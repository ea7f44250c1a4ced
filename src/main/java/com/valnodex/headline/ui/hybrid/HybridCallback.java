/*
 * Callback that receives a created bridge web view together with its hybrid client.
 */
package com.valnodex.headline.ui.hybrid;

import com.valnodex.headline.ui.hybrid.bridge.BridgeWebViewX5;

public interface HybridCallback {
    void onWebViewCreate(BridgeWebViewX5 webView, HybridWebViewClient webViewClient);
}
