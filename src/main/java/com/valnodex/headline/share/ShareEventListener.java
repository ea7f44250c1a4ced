/*
 * Fires a form POST to the server's event endpoint each time a share happens, carrying the fixed
 * event name "share", the session's parameter string and the shared URL. The call is asynchronous
 * and its outcome is not passed back: a failure is only logged, and a response is closed without
 * being read.
 */
package com.valnodex.headline.share;

import com.valnodex.headline.config.ConfigProvider;
import com.valnodex.headline.data.proto.share.ShareRequest;
import com.valnodex.headline.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports share events to the server's event endpoint, with the session's event parameters.
 */
public class ShareEventListener {

    /**
     * One static client is shared by all instances, so they reuse its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private final ConfigProvider config;
    private final String eventParams;

    public ShareEventListener(ConfigProvider config, String eventParams) {
        this.config = config;
        this.eventParams = eventParams;
    }

    public void onShare(ShareRequest request) {
        Request event = new Request.Builder()
                .url(config.resolve("api/event"))
                .post(new FormBody.Builder().add("event", "share").add("params", eventParams)
                        .add("url", request.getUrl()).build())
                .build();
        client.newCall(event).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("ShareEventListener", "event not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing releases the connection; the response body is never read.
                response.close();
            }
        });
    }
}
