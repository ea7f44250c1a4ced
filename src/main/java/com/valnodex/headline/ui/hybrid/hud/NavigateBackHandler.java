/*
 * Moves back through the app's activity stack by a count read from the request's "delta" field.
 * The stack is resolved once, from the activity given at construction, and no reply is sent.
 */
package com.valnodex.headline.ui.hybrid.hud;

import android.app.Activity;

import com.valnodex.headline.base.ActivityStack;
import com.valnodex.headline.ui.base.BaseActivity;
import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigateBackHandler implements BridgeHandler {

    private final ActivityStack stack;

    public NavigateBackHandler(Activity activity) {
        if (activity instanceof BaseActivity) {
            stack = ((BaseActivity) activity).getActivityStack();
        } else {
            // An activity that is not a BaseActivity has no stack, so every later request on this
            // handler is silently ignored.
            stack = null;
        }
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        if (stack == null) {
            return;
        }

        try {
            JSONObject config = new JSONObject(data);
            // optInt yields 0 when "delta" is missing or not numeric; for example, {"delta":2}
            // passes 2 to back.
            stack.back(config.optInt("delta"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
