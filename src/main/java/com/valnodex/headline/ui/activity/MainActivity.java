/*
 * Hosts the app's pages in one container. On a fresh start it decodes the starting route from the
 * launching intent, waits for the data repository to load, and then lets the navigator open that
 * route. Back presses go first to the top page in the container and reach the activity only if
 * that page declines.
 */
package com.valnodex.headline.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.valnodex.headline.HeadlineApp;
import com.valnodex.headline.R;
import com.valnodex.headline.base.DataRepository;
import com.valnodex.headline.base.Navigator;
import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.ui.base.BaseActivity;
import com.valnodex.headline.ui.base.BaseFragment;
import com.valnodex.headline.util.LogUtil;

import javax.inject.Inject;

public class MainActivity extends BaseActivity {

    /**
     * The route to open, as RouteBuilder bytes; without it the home page opens.
     */
    public static final String EXTRA_ROUTE = "extra_route";

    @Inject
    Navigator navigator;
    @Inject
    DataRepository repository;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((HeadlineApp) getApplication()).getComponent().inject(this);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the pages itself, so routing runs only
        // on a first creation.
        if (savedInstanceState == null) {
            // The route falls back to RouteBuilder's default instance when the extra is absent or
            // its bytes fail to parse. Unparsable bytes are only logged.
            RouteBuilder start = RouteBuilder.getDefaultInstance();
            byte[] bytes = getIntent().getByteArrayExtra(EXTRA_ROUTE);
            if (bytes != null) {
                try {
                    start = RouteBuilder.parseFrom(bytes);
                } catch (InvalidProtocolBufferException e) {
                    LogUtil.e("MainActivity", "bad route: " + e.getMessage());
                }
            }
            // A final copy is needed because the lambda cannot capture start, which is reassigned
            // above.
            final RouteBuilder route = start;
            // the app's data loads first, so that the pages find it
            repository.load(() -> navigator.navigate(this, route));
        }
    }

    @Override
    public void onBackPressed() {
        // Only a BaseFragment in R.id.container is asked. Another fragment type or an empty
        // container falls through to the default back behaviour.
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.container);
        if (top instanceof BaseFragment && ((BaseFragment) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
