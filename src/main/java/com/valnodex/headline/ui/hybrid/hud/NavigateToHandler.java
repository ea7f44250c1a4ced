/*
 * Opens a new hybrid page by adding a HybridFragment built from the request's "url" and "config"
 * on top of the current page in R.id.container, and records it on the back stack. No reply is
 * sent.
 */
package com.valnodex.headline.ui.hybrid.hud;

import android.support.v4.app.FragmentManager;

import com.valnodex.headline.R;
import com.valnodex.headline.ui.hybrid.HybridFragment;
import com.valnodex.headline.ui.hybrid.bridge.BridgeHandler;
import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigateToHandler implements BridgeHandler {

    private final HybridFragment fragment;

    public NavigateToHandler(HybridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        FragmentManager manager = fragment.getFragmentManager();
        // A null manager means the fragment is not attached, so there is nowhere to add the page.
        if (manager == null) {
            return;
        }

        // Committing after the state is saved throws IllegalStateException, so the request is
        // dropped instead.
        if (manager.isStateSaved()) {
            return;
        }

        try {
            JSONObject config = new JSONObject(data);
            String url = config.getString("url");
            String configJson = config.getJSONObject("config").toString();

            // Using add rather than replace keeps the calling page underneath, and the back-stack
            // entry named by the URL lets a back press remove the new page.
            manager
                    .beginTransaction()
                    .add(R.id.container, HybridFragment.newInstance(url, configJson))
                    .addToBackStack(url)
                    .commit();

        } catch (JSONException e) {
            // A missing "url" or a "config" that is not an object ends here, with only a log
            // entry.
            e.printStackTrace();
        }
    }
}
