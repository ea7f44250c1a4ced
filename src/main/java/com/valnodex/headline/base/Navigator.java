/*
 * Chooses a fragment for the route's page, then adds it to the activity's container in one
 * transaction. Web and profile pages open a hybrid fragment on a URL resolved against the
 * configured server. A cash page builds its own fragment from the route and the repository, and
 * any other page opens the server root.
 */
package com.valnodex.headline.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valnodex.headline.R;
import com.valnodex.headline.config.ConfigProvider;
import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.ui.fragment.CashFragment;
import com.valnodex.headline.ui.hybrid.HybridFragment;

import javax.inject.Inject;

/**
 * Opens a route's page in the activity's container; a page over another goes on the back stack.
 */
public class Navigator {

    private final ConfigProvider config;
    private final DataRepository repository;

    @Inject
    public Navigator(ConfigProvider config, DataRepository repository) {
        this.config = config;
        this.repository = repository;
    }

    public void navigate(FragmentActivity activity, RouteBuilder route) {
        Fragment fragment;
        switch (route.getPage()) {
            case web:
                fragment = HybridFragment.newInstance(config.resolve(route.getUrl()), route.getConfig());
                break;
            case cash:
                fragment = CashFragment.newInstance(activity, route, repository);
                // A null cash fragment cancels navigation, and nothing is added.
                if (fragment == null) {
                    return;
                }
                break;
            case profile:
                fragment = HybridFragment.newInstance(config.resolve("profile.html"), route.getConfig());
                break;
            default:
                fragment = HybridFragment.newInstance(config.getServerUrl(), route.getConfig());
                break;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction().add(R.id.container, fragment);
        // Only a page added over an existing one is pushed, so back removes it and shows the page
        // beneath; the first page is never on the back stack.
        if (manager.findFragmentById(R.id.container) != null) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
