package com.valnodex.headline.ui.hybrid.bridge;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Takes the bridge's messages out of the page's URL loads and gives every loaded page the bridge
 * script.
 */
public class BridgeWebViewX5Client extends WebViewClient {

    private final BridgeWebViewX5 webView;

    public BridgeWebViewX5Client(BridgeWebViewX5 webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebViewX5.MESSAGE_URL)) {
            webView.handleMessage(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.injectScript();
    }
}
