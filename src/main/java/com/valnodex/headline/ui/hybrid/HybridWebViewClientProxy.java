/*
 * Base for hooks plugged into the hybrid web view client: each method is a no-op default,
 * returning false or null, so subclasses override only what they need.
 */
package com.valnodex.headline.ui.hybrid;

import android.content.Context;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

public abstract class HybridWebViewClientProxy {

	/**
	 * @return true if the proxy handles the url loading itself
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
	
	public void onPageStarted(WebView view, String url) {
	}
	
	public void onPageFinished(WebView view, String url) {
	}
	
	public void onLoadResource(WebView view, String url) {
	}

	public WebResourceResponse shouldInterceptRequest(Context context, Uri uri) {
		return null;
	}
}
