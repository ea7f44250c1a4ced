/*
 * Sends one Baidu native ad request per fetch call, built from the stored context and the given
 * place id, and answers through a network listener that either passes the ads on or logs the place
 * id and reason.
 */
package com.ralreza.ad;

import android.content.Context;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.valnodex.headline.util.LogUtil;

import java.util.List;

/**
 * Fetches Baidu native ads for an ad place; the listener hears only of a fetch that brought ads.
 */
public class BaiDuAdFetcher {

    public interface AdFetchListener {
        void onAdFetched(List<NativeResponse> nativeResponses);
    }

    private final Context context;

    public BaiDuAdFetcher(Context context) {
        this.context = context;
    }

    public void fetch(String adPlaceId, final AdFetchListener listener) {
        new BaiduNative(context, adPlaceId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> ads) {
                // An empty load is dropped here and a failure below is only logged, so the caller
                // never hears of either.
                if (!ads.isEmpty()) {
                    listener.onAdFetched(ads);
                }
            }

            @Override
            public void onNativeFail(String reason) {
                LogUtil.d("BaiDuAdFetcher", "no ad for " + adPlaceId + ": " + reason);
            }
        }).makeRequest();
    }
}
