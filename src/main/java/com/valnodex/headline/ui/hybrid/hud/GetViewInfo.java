/*
 * Answers a bridge request with the page URL given at construction and the fragment's current view
 * configuration, wrapped as {"info":{"url":...,"config":...}}. The incoming data string is
 * ignored.
 */
package com.valnodex.headline.ui.hybrid.hud;

import com.valnodex.headline.ui.hybrid.HybridConfig;
import com.valnodex.headline.ui.hybrid.HybridFragment;
import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class GetViewInfo implements BridgeHandler {

    private final HybridFragment fragment;

    private final String url;

    public GetViewInfo(HybridFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        HybridConfig config = fragment.getViewInfo();

        JSONObject output = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("url", url);
            info.put("config", config.toJSON());

            output.put("info", info);

            function.onCallBack(output.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
