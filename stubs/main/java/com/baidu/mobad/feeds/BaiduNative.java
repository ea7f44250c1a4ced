/*
 * Stand-in for the Baidu ads SDK (an ad service, not served here): a request for native ads of an
 * ad place. It serves only the ads handed to it with serve(); with none, the request fails.
 */
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(String reason);
    }

    private static final Map<String, List<NativeResponse>> served = new HashMap<>();

    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /**
     * The ads the next requests of the place get.
     */
    public static void serve(String adPlaceId, List<NativeResponse> ads) {
        served.put(adPlaceId, new ArrayList<>(ads));
    }

    public void makeRequest() {
        List<NativeResponse> ads = served.get(adPlaceId);
        if (ads == null || ads.isEmpty()) {
            listener.onNativeFail("no ads");
        } else {
            listener.onNativeLoad(new ArrayList<>(ads));
        }
    }
}
