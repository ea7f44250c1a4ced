package com.valnodex.headline.ui.hybrid.bridge;

public interface CallBackFunction {
    /**
     * Receives the other side's reply.
     */
    void onCallBack(String data);
}
