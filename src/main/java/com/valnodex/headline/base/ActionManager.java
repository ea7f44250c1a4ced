/*
 * Keeps listeners in registration order and calls each one in turn with a dispatched result, on
 * the caller's thread. A listener registered twice hears each result twice.
 */
package com.valnodex.headline.base;

import com.valnodex.headline.data.HeadlineResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands results of the app's actions to whoever listens for them.
 */
public class ActionManager {

    public interface Listener {
        void onResult(HeadlineResult result);
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }

    public void dispatch(HeadlineResult result) {
        for (Listener listener : listeners) {
            listener.onResult(result);
        }
    }
}
