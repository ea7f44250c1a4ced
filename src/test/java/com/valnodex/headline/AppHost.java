package com.valnodex.headline;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.squareup.picasso.PicassoProvider;
import com.valnodex.headline.config.ConfigProvider;
import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;
import com.valnodex.headline.server.HeadlineServer;
import com.valnodex.headline.ui.activity.MainActivity;
import com.valnodex.headline.ui.hybrid.bridge.BridgeWebViewX5;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host of the app in tests: the server replacement on 127.0.0.1 as the server setting,
 * Picasso's provider installed as a device does, MainActivity launched with a route.
 */
public abstract class AppHost {

    protected HeadlineServer server;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new HeadlineServer();
        RuntimeEnvironment.getApplication().getSharedPreferences(ConfigProvider.PREFS, 0).edit()
                .putString(ConfigProvider.KEY_SERVER_URL, server.url()).commit();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valnodex.headline.com.squareup.picasso");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected MainActivity launch(RouteBuilder route) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (route != null) {
            intent.putExtra(MainActivity.EXTRA_ROUTE, route.toByteArray());
        }
        return start(intent);
    }

    /** Launches and waits until the app's data has loaded from the server and the route is open. */
    protected MainActivity start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> top() != null);
        return activity;
    }

    /** Waits for the server's answers, which arrive on the main thread. */
    protected static void await(java.util.function.BooleanSupplier done) {
        idle();
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    protected MainActivity launchWeb(String url, String config) {
        return launch(RouteBuilder.newBuilder().setPage(RoutePage.web).setUrl(url).setConfig(config).build());
    }

    /** Shows one of the project's layouts in MainActivity's container. */
    protected <T extends android.view.View> T show(int layout) {
        if (activity == null) {
            launch(null);
        }
        android.view.ViewGroup container = activity.findViewById(R.id.container);
        android.view.View view = android.view.LayoutInflater.from(activity).inflate(layout, container, false);
        container.addView(view);
        idle();
        return (T) view;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected <T extends android.view.View> T view(int id) {
        return top().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((android.widget.TextView) view(id)).getText().toString();
    }

    protected BridgeWebViewX5 web() {
        return view(R.id.hybrid_view);
    }

    protected ShadowWebView page() {
        return shadowOf((WebView) web().getView());
    }

    /** The page calls a native handler, as the bridge script does, with callback id "cb". */
    protected void call(String handlerName, String data) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data).put("callbackId", "cb");
        page().getWebViewClient().shouldOverrideUrlLoading((WebView) web().getView(),
                BridgeWebViewX5.MESSAGE_URL + Uri.encode(message.toString()));
    }

    /** The message native last sent to the page. */
    protected JSONObject sent() throws Exception {
        String js = page().getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')));
    }
}
