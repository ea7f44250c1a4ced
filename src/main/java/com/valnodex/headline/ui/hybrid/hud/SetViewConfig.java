/*
 * Merges settings sent by the page into the fragment's current view configuration. It then replies
 * with the result in the same {"info":{"url":...,"config":...}} shape that GetViewInfo uses. The
 * caller must supply a "config" object.
 */
package com.valnodex.headline.ui.hybrid.hud;

import com.valnodex.headline.ui.hybrid.HybridConfig;
import com.valnodex.headline.ui.hybrid.HybridFragment;
import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class SetViewConfig implements BridgeHandler {

    private final HybridFragment fragment;

    private final String url;

    public SetViewConfig(HybridFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {

        try {
            JSONObject config = new JSONObject(data);
            JSONObject node = config.getJSONObject("config");

            HybridConfig viewConfig = fragment.getViewInfo();
            // When a nested "p" object is present, only it is merged; for example,
            // {"config":{"p":{...}}} merges the inner object, while {"config":{...}} merges the
            // whole node.
            if (node.has("p")) {
                viewConfig.merge(node.getJSONObject("p").toString());
            } else {
                viewConfig.merge(node.toString());
            }

            JSONObject output = new JSONObject();
            JSONObject info = new JSONObject();
            info.put("url", url);
            info.put("config", viewConfig.toJSON());
            output.put("info", info);

            function.onCallBack(output.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
