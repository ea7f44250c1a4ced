/*
 * Sends protobuf requests to the server and turns each reply envelope into either a parsed message
 * or an error, reported through a main-thread Handler. call builds a POST whose body is the
 * request's bytes, and OkHttp runs it on its own threads. The response is then unwrapped from
 * ApiResponse: a nonzero code becomes a BizException, while code zero has its data parsed with the
 * caller's parser. Because deliver posts to the main looper, callbacks may touch views directly.
 */
package com.valnodex.headline.net;

import android.os.Handler;
import android.os.Looper;

import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;
import com.valnodex.headline.config.ConfigProvider;
import com.valnodex.headline.data.proto.net.ApiResponse;
import com.valnodex.headline.error.BizException;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's client of its server: POSTs a protobuf request to a path under the server setting's
 * URL and answers on the main thread with the parsed answer, a BizException for an error code, or
 * the IOException of a failed call.
 */
@Singleton
public class HttpClient {

    /**
     * The content type sent with each request body of serialized protobuf bytes.
     */
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    public interface Callback<T> {
        /**
         * Exactly one of result and error is null.
         */
        void onResult(T result, Exception error);
    }

    private final ConfigProvider config;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public HttpClient(ConfigProvider config) {
        this.config = config;
    }

    public <T> void call(String path, MessageLite request, final Parser<T> parser, final Callback<T> callback) {
        // ConfigProvider resolves path against the configured server address, and the body is the
        // request message's serialized bytes.
        Request httpRequest = new Request.Builder()
                .url(config.resolve(path))
                .post(RequestBody.create(PROTOBUF, request.toByteArray()))
                .build();
        client.newCall(httpRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is turned into an IOException so that the caller sees it
                    // like a network failure. For example, status 500 gives the message "HTTP
                    // 500".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    ApiResponse answer = ApiResponse.parseFrom(response.body().bytes());
                    // Code 0 means success. Any other code becomes a business error carrying the
                    // server's message.
                    if (answer.getCode() != 0) {
                        deliver(callback, null, new BizException(answer.getCode(), answer.getMessage()));
                    } else {
                        deliver(callback, parser.parseFrom(answer.getData()), null);
                    }
                } catch (IOException e) {
                    // Parse failures also land here, because InvalidProtocolBufferException is an
                    // IOException.
                    deliver(callback, null, e);
                } finally {
                    // Closing the response releases its connection whatever the outcome.
                    response.close();
                }
            }
        });
    }

    private <T> void deliver(final Callback<T> callback, final T result, final Exception error) {
        // OkHttp calls back on a background thread, so the outcome is posted to the main looper
        // before the callback runs.
        handler.post(() -> callback.onResult(result, error));
    }
}
