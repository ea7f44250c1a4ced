/*
 * Web view client that passes events to proxies registered with addProxy and held until
 * clearProxy. For URL overrides and request interception, proxies are asked in registration order,
 * the first to claim the URL or return a response wins, and the base bridge client is the
 * fallback. Page start, page finish and resource loads reach every proxy after the base client.
 */
package com.valnodex.headline.ui.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.valnodex.headline.ui.hybrid.bridge.BridgeWebViewX5;
import com.valnodex.headline.ui.hybrid.bridge.BridgeWebViewX5Client;

import java.util.ArrayList;
import java.util.List;

public class HybridWebViewClient extends BridgeWebViewX5Client {

	private final List<HybridWebViewClientProxy> mProxys = new ArrayList<>();

	public HybridWebViewClient(BridgeWebViewX5 webView) {
		super(webView);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean override = false;
		
		for (HybridWebViewClientProxy proxy : mProxys) {
			// Proxies are asked in order and the first true stops the loop, so if A returns false
			// and B true, C is never asked.
			override = proxy.shouldOverrideUrlLoading(view, url);
			if (override) break;
		}
		// The base client is asked only when no proxy handled the URL.
		return override || super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favIcon) {
		// The base client runs before the proxies, here and in the other page events below.
		super.onPageStarted(view, url, favIcon);
		
		for (HybridWebViewClientProxy proxy : mProxys) {
			proxy.onPageStarted(view, url);
		}
	}
	
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		for (HybridWebViewClientProxy proxy : mProxys) {
			proxy.onPageFinished(view, url);
		}
	}
	
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		
		for (HybridWebViewClientProxy proxy : mProxys) {
			proxy.onLoadResource(view, url);
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

		WebResourceResponse webResourceResponse = interceptRequest(view.getContext(), Uri.parse(url));
		if(webResourceResponse == null) {
			webResourceResponse = super.shouldInterceptRequest(view, url);
		}

		return webResourceResponse;
	}

	/**
	 * Returns the first non-null proxy response, or null when no proxy answers or none is
	 * registered.
	 */
	public WebResourceResponse interceptRequest(Context context, Uri uri) {
		WebResourceResponse response = null;
		for (HybridWebViewClientProxy proxy : mProxys) {
			response = proxy.shouldInterceptRequest(context, uri);
			if (response != null) {
				break;
			}
		}

		return response;
	}

	public void addProxy(HybridWebViewClientProxy proxy) {
		mProxys.add(proxy);
	}

	public void clearProxy() {
		mProxys.clear();
	}
}
