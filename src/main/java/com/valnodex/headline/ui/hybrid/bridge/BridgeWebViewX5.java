/*
 * Keeps two tables: named handlers the page may call, and pending native callbacks keyed by
 * generated ids. handleMessage decodes one message from a page URL and either completes a pending
 * native callback, when the message carries a responseId, or runs the named handler with a
 * callback that replies under the caller's callbackId. callHandler and replies go out through
 * send, which evaluates script in the page, so they depend on the bridge script being present;
 * BridgeWebViewX5Client's onPageFinished injects it through injectScript.
 */
package com.valnodex.headline.ui.hybrid.bridge;

import android.content.Context;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.valnodex.headline.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An X5 web view with a JS bridge. The page's script (assets/WebViewJavascriptBridge.js) sends
 * each message as a load of MESSAGE_URL followed by the URI-encoded JSON; native sends its own
 * through WebViewJavascriptBridge._handleMessageFromNative. A call is
 * {handlerName, data, callbackId}, its reply {responseId, responseData}.
 */
public class BridgeWebViewX5 extends WebView {

    public static final String MESSAGE_URL = "hlbridge://message/";
    private static final String SCRIPT = "WebViewJavascriptBridge.js";
    private final String TAG = BridgeWebViewX5.class.getSimpleName();

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Native callbacks waiting for the page's reply, each removed when its reply arrives.
     */
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    /**
     * Counter behind callback ids, which run "native_1", "native_2", and so on.
     */
    private long uniqueId;
    /**
     * The bridge script, cached after its first successful read from assets.
     */
    private String script;
    /**
     * Starts false, so pull to refresh is blocked until setRefreshEnable(true) is called.
     */
    private boolean refreshEnable;

    public BridgeWebViewX5(Context context) {
        super(context);
    }

    public BridgeWebViewX5(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Calls the page's handler; callback, when given, gets its reply.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                // Pre-increment makes the first id "native_1". The callback is stored before
                // sending so that the reply can find it.
                String callbackId = "native_" + (++uniqueId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        send(message);
    }

    /**
     * Pull to refresh starts only while refresh is enabled and the page is scrolled to its top.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout layout) {
        layout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Returning true tells SwipeRefreshLayout that the child can still scroll up,
                // which blocks the gesture. Refresh disabled blocks it, and so does a scroll
                // position of 120; enabled at a scroll position of 0 lets it start.
                return !refreshEnable || getWebScrollY() > 0;
            }
        });
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    void handleMessage(String url) {
        String json = Uri.decode(url.substring(MESSAGE_URL.length()));
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId");
            // optString returns an empty string for an absent key, so an empty responseId marks
            // the message as a call rather than a reply.
            if (!responseId.isEmpty()) {
                // remove makes each callback fire at most once. An unknown or repeated responseId
                // finds nothing and is dropped.
                CallBackFunction callback = callbacks.remove(responseId);
                if (callback != null) {
                    // A missing responseData gives null instead of an empty string.
                    callback.onCallBack(message.optString("responseData", null));
                }
                return;
            }
            BridgeHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) {
                LogUtil.e(TAG, "no handler: " + message.optString("handlerName"));
                return;
            }
            // The id is empty when the page sent none, and the reply callback below then does
            // nothing.
            final String callbackId = message.optString("callbackId");
            handler.onHandler(message.optString("data"), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId.isEmpty()) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException ignored) {
                    }
                    send(response);
                }
            });
        } catch (JSONException e) {
            // Malformed JSON is logged with the decoded text and otherwise ignored.
            LogUtil.e(TAG, "bad message: " + json);
        }
    }

    void injectScript() {
        if (script == null) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as one token.
            try (InputStream in = getContext().getAssets().open(SCRIPT)) {
                script = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (IOException e) {
                // When the asset cannot be read, nothing is evaluated and script stays null, so
                // the next injectScript call reads it again.
                LogUtil.e(TAG, "no bridge script: " + e.getMessage());
                return;
            }
        }
        evaluateJavascript(script, null);
    }

    private void send(JSONObject message) {
        // The JSON text goes straight into the call as a JavaScript object literal.
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + message + ");", null);
    }
}
