/*
 * Builds a web route to the relative path login.html, which the navigator resolves against the
 * configured server URL, and opens it in the given activity's container.
 */
package com.valnodex.headline.base;

import android.support.v7.app.AppCompatActivity;

import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;

import javax.inject.Inject;

/**
 * Opens the server's login page.
 */
public class LoginLauncher {

    private final Navigator navigator;

    @Inject
    public LoginLauncher(Navigator navigator) {
        this.navigator = navigator;
    }

    public void launch(AppCompatActivity activity) {
        navigator.navigate(activity, RouteBuilder.newBuilder().setPage(RoutePage.web).setUrl("login.html").build());
    }
}
