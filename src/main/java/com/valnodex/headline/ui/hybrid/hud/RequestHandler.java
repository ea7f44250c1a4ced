/*
 * Performs HTTP requests described by bridge JSON and returns the response text to the web page.
 * onHandler builds a fresh OkHttpClient and Request from the JSON and enqueues the call. OkHttp
 * then calls ResponseCallback on a background thread, which wraps the result in a ResponseMessage
 * and posts it to LocalHandler. handleMessage runs on the looper of the thread that constructed
 * this object and delivers the text to the page's callback.
 */
package com.valnodex.headline.ui.hybrid.hud;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;
import com.valnodex.headline.ui.hybrid.utils.LocalHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandler implements Handler.Callback, BridgeHandler {

    /**
     * Created in the constructor, so it binds to that thread's looper; construct this object on
     * the thread where replies should run.
     */
    private final LocalHandler handler;

    public RequestHandler() {
        handler = new LocalHandler(this);
    }

    /**
     * Pairs a callback with the text to deliver, so both travel through a single Message.obj.
     */
    private class ResponseMessage {
        private final CallBackFunction callback;
        private final String content;

        public ResponseMessage(CallBackFunction callback, String content) {
            this.callback = callback;
            this.content = content;
        }

        public void deliver() {
            callback.onCallBack(content);
        }
    }

    private class ResponseCallback implements Callback {

        private final CallBackFunction callback;

        public ResponseCallback(CallBackFunction callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failures are reported as the exception's message text, in the same form as
            // a normal response body.
            handler.obtainMessage(0, new ResponseMessage(callback, e.getLocalizedMessage())).sendToTarget();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Any HTTP status is delivered as its body text, and a missing body delivers null.
            String responseContent = null;
            ResponseBody body = response.body();
            if (body != null)
                responseContent = body.string();
            handler.obtainMessage(0, new ResponseMessage(callback, responseContent)).sendToTarget();
        }
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject config = new JSONObject(data);

            // Timeout in seconds, applied alike to connect, read and write, with 15 used when
            // absent; for example, {"timeoutInterval":30} gives 30 s for each.
            long timeoutInterval = config.optInt("timeoutInterval", 15);

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(timeoutInterval, TimeUnit.SECONDS)
                    .readTimeout(timeoutInterval, TimeUnit.SECONDS)
                    .writeTimeout(timeoutInterval, TimeUnit.SECONDS)
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url(config.getString("url"));

            // Only an exact "POST" changes the method; any other value, including "post", leaves
            // the builder at its default GET and ignores "body".
            String method = config.optString("method", "GET");
            String body = config.optString("body");
            if ("POST".equals(method)) {
                // An empty or missing body becomes null. OkHttp rejects a POST without a body by
                // throwing IllegalArgumentException, which is reported through the catch below.
                RequestBody requestBody = !TextUtils.isEmpty(body) ? RequestBody.create(MediaType.parse("text/plain"), body) : null;
                builder.method("POST", requestBody);
            }

            if (config.has("headers")) {
                JSONObject headers = config.getJSONObject("headers");
                for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // addHeader appends a value rather than replacing an existing one.
                    builder.addHeader(key, headers.getString(key));
                }
            }

            client.newCall(builder.build()).enqueue(new ResponseCallback(function));
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            function.onCallBack(e.getLocalizedMessage());
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Every message this class sends carries a ResponseMessage in obj, so the cast holds;
        // returning true ends the Handler's dispatch.
        ResponseMessage responseMessage = (ResponseMessage) message.obj;
        responseMessage.deliver();
        return true;
    }
}
