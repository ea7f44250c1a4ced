/*
 * Binds HybridFragmentX's mBridgeView and mHub to the views with ids bridge and hub in an inflated
 * layout, and nulls them again on unbind. Lookup fails at once if either view is absent or of the
 * wrong type.
 */
package com.valnodex.headline.ui.hybrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.library.widget.HLHub;
import com.valnodex.headline.R;

public class HybridFragmentX_ViewBinding implements Unbinder {

    private HybridFragmentX target;

    @UiThread
    public HybridFragmentX_ViewBinding(HybridFragmentX target, View source) {
        this.target = target;

        // The quoted field name is used in the error raised when the view is missing.
        target.mBridgeView = Utils.findRequiredViewAsType(source, R.id.bridge, "field 'mBridgeView'", HLBridgeWebView.class);
        target.mHub = Utils.findRequiredViewAsType(source, R.id.hub, "field 'mHub'", HLHub.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HybridFragmentX target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBridgeView = null;
        target.mHub = null;
    }
}
