package com.valnodex.headline.ui.hybrid.hud;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import b.ac;
import b.ad;
import b.ae;
import b.af;
import b.e;
import b.f;
import b.x;
import b.z;

import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;
import com.valnodex.headline.ui.hybrid.utils.LocalHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandler implements Handler.Callback, BridgeHandler {

    private final LocalHandler handler;

    public RequestHandler() {
        handler = new LocalHandler(this);
    }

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

    private class ResponseCallback implements f {

        private final CallBackFunction callback;

        public ResponseCallback(CallBackFunction callback) {
            this.callback = callback;
        }

        @Override
        public void a(e call, IOException e) {
            handler.obtainMessage(0, new ResponseMessage(callback, e.getLocalizedMessage())).sendToTarget();
        }

        @Override
        public void a(e call, ae response) throws IOException {
            String responseContent = null;
            af body = response.h();
            if (body != null)
                responseContent = body.g();
            handler.obtainMessage(0, new ResponseMessage(callback, responseContent)).sendToTarget();
        }
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject config = new JSONObject(data);

            long timeoutInterval = config.optInt("timeoutInterval", 15);

            z client = new z.a_2()
                    .a(timeoutInterval, TimeUnit.SECONDS)
                    .c(timeoutInterval, TimeUnit.SECONDS)
                    .b(timeoutInterval, TimeUnit.SECONDS)
                    .c();

            ac.a_2 builder = new ac.a_2();
            builder.a(config.getString("url"));

            String method = config.optString("method", "GET");
            String body = config.optString("body");
            if ("POST".equals(method)) {
                ad requestBody = !TextUtils.isEmpty(body) ? ad.a(x.a("text/plain"), body) : null;
                builder.a("POST", requestBody);
            }

            if (config.has("headers")) {
                JSONObject headers = config.getJSONObject("headers");
                for (Iterator<String> it = headers.keys(); it.hasNext(); ) {
                    String key = it.next();
                    builder.b(key, headers.getString(key));
                }
            }

            client.a(builder.d()).a(new ResponseCallback(function));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        ResponseMessage responseMessage = (ResponseMessage) message.obj;
        responseMessage.deliver();
        return true;
    }
}
