/*
 * Bridge handler that reads a JSON request with key, type and isGlobal and replies with the value
 * Cache returns for them.
 */
package com.valnodex.headline.ui.hybrid.bridge;

import com.valnodex.headline.ui.hybrid.utils.Cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies the value SetCacheHandler stored under the key, type and scope, or null.
 */
public class GetCacheHandler implements BridgeHandler {

    private final Cache cache;

    public GetCacheHandler(Cache cache) {
        this.cache = cache;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject config = new JSONObject(data);
            String key = config.getString("key");
            // type defaults to "memory" and isGlobal to false when they are absent; key is
            // required.
            function.onCallBack(cache.getCache(key, config.optString("type", "memory"), config.optBoolean("isGlobal")));
        } catch (JSONException e) {
            // On bad JSON or a missing key the trace is printed and the callback is never called,
            // so the page gets no reply.
            e.printStackTrace();
        }
    }
}
