/*
 * Bridge handler that hides the fragment's HUD by calling showHub(false); the request data is
 * ignored and no reply is sent.
 */
package com.valnodex.headline.ui.hybrid.hud;

import com.valnodex.headline.ui.hybrid.HybridFragment;
import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

public class HideHUDHandler implements BridgeHandler {

    private final HybridFragment fragment;

    public HideHUDHandler(HybridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        this.fragment.showHub(false);
    }
}
