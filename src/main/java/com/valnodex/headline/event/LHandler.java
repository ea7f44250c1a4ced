package com.valnodex.headline.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import javax.inject.Inject;

/**
 * A page's message queue on the main thread: messages, delayed or not, go to the registered
 * callback until cleared.
 */
public class LHandler {

    public interface MessageCallback {
        void handleMessage(Message msg);
    }

    private MessageCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (callback != null) {
            callback.handleMessage(msg);
        }
        return true;
    });

    @Inject
    public LHandler() {
    }

    public void register(MessageCallback callback) {
        this.callback = callback;
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj, long delayMillis) {
        handler.sendMessageDelayed(handler.obtainMessage(what, arg1, arg2, obj), delayMillis);
    }

    public void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /**
     * Drops every pending message.
     */
    public void clear() {
        handler.removeCallbacksAndMessages(null);
    }
}
