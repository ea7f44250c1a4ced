/*
 * Drives a hybrid page's WebView: it shows a loading hub while a page loads, can resize the view
 * to the page's content height, and answers requests for the app script with a script built on the
 * device. The startLoad and loaded flags and a delayed Handler message decide when the hub hides:
 * onPageStarted shows it, and onLoadResource hides it or schedules a hide two seconds later.
 * shouldInterceptRequest puts a window.$app object with user, config, network and device data
 * ahead of two bundled asset scripts.
 */
package com.valnodex.headline.ui.hybrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.jsbridge.BridgeWebViewClient;
import com.ralreza.library.util.Logger;
import com.ralreza.library.util.NetworkUtils;
import com.ralreza.library.widget.HLHub;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.valnodex.headline.base.HLCache;
import com.valnodex.headline.data.proto.AppData;
import com.valnodex.headline.data.proto.UserProto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HybridWebViewClientX extends BridgeWebViewClient {

    private final String TAG = "HybridWebViewClientX";
    /**
     * The what code of the delayed hide message that onLoadResource schedules and cancels.
     */
    private final int MESSAGE = 99;

    /**
     * Found on the first intercepted request and kept for all later ones.
     */
    private String appJsUrl;
    private boolean resize;

    final HLCache cache;
    private HLHub hub;

    private boolean skip;
    /**
     * Mirrors whether the hub is shown, so startLoading changes the hub only on a real change.
     */
    private boolean startLoad;
    private boolean loaded;

    /**
     * Built with Handler(Callback), which binds it to the constructing thread's Looper, so the
     * client must be created on a thread that has one.
     */
    private Handler handler;

    /**
     * hub may be null; then startLoading never changes startLoad, and onLoadResource never
     * schedules a hide.
     */
    HybridWebViewClientX(HLBridgeWebView webView, HLHub hub, HLCache cache, boolean resize) {
        super(webView);
        this.cache = cache;
        this.resize = resize;
        this.hub = hub;
        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                startLoading(false);
                return true;
            }
        };
        handler = new Handler(callback);
    }

    /**
     * No hub and no resizing: only script interception and the base bridge behaviour apply.
     */
    public HybridWebViewClientX(HLBridgeWebView webView, HLCache cache) {
        this(webView, null, cache, false);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (resize) {
            // The page reports its height in CSS pixels as a string.
            webView.evaluateJavascript("document.body.getBoundingClientRect().height", new ValueCallback() {
                @Override
                public void onReceiveValue(Object value) {
                    resizeView((String) value);
                }

                public void resizeView(String value) {
                    try {
                        DisplayMetrics dm = webView.getResources().getDisplayMetrics();
                        // A value that does not parse as a float throws here, and the layout is
                        // left unchanged.
                        float height = Float.parseFloat(value);
                        ViewGroup.LayoutParams params = webView.getLayoutParams();
                        // Layout params may be null before the view is attached; the resize is
                        // then skipped.
                        if (params != null) {
                            int oldHeight = params.height;
                            // CSS pixels are scaled by density, so a height of 600 at density 2.75
                            // becomes 1650 px.
                            params.height = (int) (height * dm.density);
                            webView.setLayoutParams(params);
                            Logger.d(TAG, "resize bridge view height from " + oldHeight + " to " + params.height);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        startLoading(true);
    }

    private void startLoading(boolean enable) {
        if (skip) return;
        if (hub != null && enable != startLoad) {
            startLoad = enable;
            hub.setHubVisible(startLoad);
            hub.setCoverVisible(startLoad);
        }
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
        // On a second resource the pending hide is cancelled and the hub hides at once; this sets
        // startLoad to false, so the step below schedules nothing.
        if (loaded) {
            if (handler.hasMessages(MESSAGE)) {
                handler.removeMessages(MESSAGE);
            }
            startLoading(false);
        }
        // On the first resource after onPageStarted, loaded is false and startLoad true, so a hide
        // is queued for 2000 ms in case no further resource loads.
        if (startLoad) {
            handler.sendEmptyMessageDelayed(MESSAGE, 2000);
            loaded = true;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        Context c = webView.getContext();
        if (TextUtils.isEmpty(appJsUrl)) {
            if (cache != null) {
                AppData.AppConfig appConfig = cache.getAppConfig();
                if (appConfig != null) {
                    appJsUrl = appConfig.getAppJsUrl();
                }
            }
            // Order of choice: the cached config's URL, then this protocol-relative path.
            if (TextUtils.isEmpty(appJsUrl)) {
                appJsUrl = "//page.app.example/js/app/app.js";
            }
        }
        // A substring match, so the protocol-relative path matches both http and https requests;
        // any other URL gets null and loads normally.
        if (!TextUtils.isEmpty(url) && url.contains(appJsUrl)) {//intercept app.js
            //inject user data into javascript
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            JSONObject win = new JSONObject();
            try {
                if (cache != null) {
                    //user data
                    UserProto.User user = cache.getUser();
                    if (user != null) {
                        win.put("uid", user.getUid());
                        // Base64.DEFAULT wraps lines, so the encoded strings contain newlines,
                        // which JSONObject escapes.
                        win.put("user", Base64.encodeToString(user.toByteArray(), Base64.DEFAULT));
                        byte[] newUser = cache.getNewUser();
                        // With no stored new-user bytes, the current user's bytes are sent in
                        // their place, so a signed-in user always yields both user fields.
                        if (newUser == null || newUser.length == 0) {
                            newUser = user.toByteArray();
                        }
                        win.put("newUser", Base64.encodeToString(newUser, Base64.DEFAULT));
                    }
                    //app config
                    AppData.AppConfig appConfig = cache.getAppConfig();
                    if (appConfig != null) {
                        win.put("viewURL", Base64.encodeToString(appConfig.getViewUrl().toByteArray(), Base64.DEFAULT));
                    }
                }
                //network type
                win.put("netType", NetworkUtils.getNetType(c));
                //device info
                JSONObject device = new JSONObject();
                device.put("version", "2.0.1");
                device.put("buildNum", 11);
                device.put("packageName", "com.valnodex.headline");
                device.put("brand", Build.BRAND);
                device.put("model", Build.MODEL);
                device.put("system", "Android");
                device.put("systemVersion", Build.VERSION.RELEASE);
                DisplayMetrics dm = c.getResources().getDisplayMetrics();
                device.put("pixelRatio", dm.density);
                device.put("scale", dm.density);
                device.put("screenWidth", dm.widthPixels);
                device.put("screenHeight", dm.heightPixels);
                device.put("apiVersion", "1.1.3");
                win.put("device", device);
                win.put("on", new JSONObject());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            String content = "window.$app = " + win.toString() + ";\r\n";
            try {
                // On Android getBytes() uses UTF-8 by default, matching the charset declared in
                // the response.
                bos.write(content.getBytes());
                // The bridge script comes before app.js, so in the one combined script app.js runs
                // after both the bridge and window.$app exist.
                for (String file : new String[]{"WebViewJavascriptBridge.js", "app.js"}) {
                    InputStream is = null;
                    try {
                        is = c.getAssets().open(file);
                        byte[] buf = new byte[1024];
                        int len = -1;
                        while ((len = is.read(buf)) != -1) {
                            bos.write(buf, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (is != null) is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(bos.toByteArray());
            // The response is built even if both assets failed, and then holds only the $app line.
            return new WebResourceResponse("text/javascript", "utf-8", bais);
        }
        return null;
    }
}
