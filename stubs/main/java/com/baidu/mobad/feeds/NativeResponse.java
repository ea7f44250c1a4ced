/*
 * Stand-in for the Baidu ads SDK (an ad service, not served here): one native ad.
 */
package com.baidu.mobad.feeds;

import android.view.View;

public interface NativeResponse {

    String getTitle();

    String getDesc();

    String getIconUrl();

    /**
     * The user tapped the ad's view.
     */
    void handleClick(View view);
}
