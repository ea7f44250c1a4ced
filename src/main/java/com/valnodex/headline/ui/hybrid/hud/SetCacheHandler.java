/*
 * Stores the request's "obj" JSON object, serialized to text, in the shared Cache under "key". The
 * storage type defaults to "memory" and the scope to non-global, and no reply is sent.
 */
package com.valnodex.headline.ui.hybrid.hud;

import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;
import com.valnodex.headline.ui.hybrid.utils.Cache;

import org.json.JSONException;
import org.json.JSONObject;

public class SetCacheHandler implements BridgeHandler {

    private final Cache cache;

    public SetCacheHandler(Cache cache) {
        this.cache = cache;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject config = new JSONObject(data);
            String key = config.getString("key");
            // "obj" must be a JSON object; a string or number value throws, and nothing is stored.
            JSONObject obj = config.getJSONObject("obj");
            String type = config.has("type") ? config.getString("type") : "memory";
            boolean isGlobal = config.has("isGlobal") ? config.getBoolean("isGlobal") : false;

            // Any type other than "memory" (case-insensitive) goes to the persistent preferences
            // in Cache.
            cache.setCache(key, obj.toString(), type, isGlobal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
