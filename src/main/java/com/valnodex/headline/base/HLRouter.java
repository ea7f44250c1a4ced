/*
 * Turns a URI into a web route and hands it to the navigator, but only when the context is a
 * fragment activity; for any other context the call does nothing.
 */
package com.valnodex.headline.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;

import javax.inject.Inject;

/**
 * Opens a URI as a web page of the app.
 */
public class HLRouter {

    private final Navigator navigator;

    @Inject
    public HLRouter(Navigator navigator) {
        this.navigator = navigator;
    }

    public void open(Context context, String uri) {
        if (context instanceof FragmentActivity) {
            navigator.navigate((FragmentActivity) context, RouteBuilder.newBuilder().setPage(RoutePage.web).setUrl(uri).build());
        }
    }
}
