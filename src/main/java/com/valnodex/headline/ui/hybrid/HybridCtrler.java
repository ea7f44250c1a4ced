package com.valnodex.headline.ui.hybrid;

import com.valnodex.headline.ui.hybrid.bridge.CallBackFunction;

/**
 * Page-level operations: read or replace the HybridConfig, and move back or to another page.
 */
public interface HybridCtrler {

    /**
     * set view info of view
     */
    void setViewInfo(HybridConfig config);

    /**
     * get view info
     */
    HybridConfig getViewInfo();

    /**
     * navigate back
     *
     * @param backMode back mode
     */
    void navigateBack(int backMode);

    /**
     * navigate to another page
     *
     * @param url      target page to show
     * @param launch   router parameter
     * @param callBack callback function
     */
    void navigateTo(String url, String launch, CallBackFunction callBack);
}
