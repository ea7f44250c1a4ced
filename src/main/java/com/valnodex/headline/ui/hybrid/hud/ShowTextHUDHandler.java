/*
 * Shows the request's "text" as a Toast, choosing its length from "delay" and its position from
 * "bottom". No reply is sent, and malformed input is silently ignored.
 */
package com.valnodex.headline.ui.hybrid.hud;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowTextHUDHandler implements BridgeHandler {

    private final Context context;

    public ShowTextHUDHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onHandler(final String data, CallBackFunction function) {
        try {
            JSONObject config = new JSONObject(data);

            String text = config.getString("text");
            // optDouble gives NaN when "delay" is absent, and casting NaN to int gives 0, so a
            // missing delay means a short toast.
            int delay = (int) config.optDouble("delay");
            boolean bottom = config.optBoolean("bottom");

            // The delay only selects one of the two fixed Toast durations: 1500 or more (for
            // example, 2000) gives LENGTH_LONG, while 1000 gives LENGTH_SHORT.
            Toast toast = Toast.makeText(context, text, delay >= 1500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // A missing or false "bottom" centers the toast, and true keeps the default placement.
            if (!bottom) {
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        } catch (JSONException e) {
            // ignored.
        }
    }
}
