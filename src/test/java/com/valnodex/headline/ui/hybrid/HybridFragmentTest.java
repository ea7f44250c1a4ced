/*
 * Robolectric tests that drive HybridFragment through its JavaScript bridge. Each test launches
 * the host activity and either calls a handler by name with a JSON string or taps a view. It then
 * checks the on-screen views, the fragment back stack, the page's last loaded URL or evaluated
 * script, and the JSON message the fragment sent back. The private helpers build the page URL on
 * the shared test server, unwrap replies, read cache values, push pages and open a fragment with
 * extra arguments. Steps that post work, such as navigation, are followed by idle() before
 * anything is asserted.
 */
package com.valnodex.headline.ui.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.valnodex.headline.AppHost;
import com.valnodex.headline.R;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HybridFragmentTest extends AppHost {

    /**
     * The news.html URL on the shared server; several tests compare loaded URLs and reported URLs
     * against it, so the page must be launched with this exact string.
     */
    private String news() {
        return server.url() + "news.html";
    }

    /**
     * The last sent message must answer the "cb" callback or the test fails; responseData holds
     * JSON as a string, so it is parsed a second time before "info" is taken out.
     */
    private JSONObject reply() throws Exception {
        JSONObject sent = sent();
        assertEquals("cb", sent.getString("responseId"));
        return new JSONObject(sent.getString("responseData")).getJSONObject("info");
    }

    /**
     * optString with a null default turns a reply without responseData into null, which the cache
     * test reads as a miss.
     */
    private String cached(String query) throws Exception {
        call("getCache", query);
        return sent().optString("responseData", null);
    }

    /**
     * The config text is spliced into the JSON unquoted, so it must itself be a JSON object
     * literal such as "{}"; idle() lets the fragment transaction commit before the caller asserts
     * on the new page.
     */
    private void navigateTo(String config) throws Exception {
        call("navigateTo", "{\"url\":\"" + news() + "\",\"config\":" + config + "}");
        idle();
    }

    /**
     * The extra arguments are merged into the bundle from newInstance before the fragment is
     * added, so flags such as ARG_DEBUG are present when it builds its view; commitNow attaches it
     * synchronously.
     */
    private HybridFragment open(Bundle extra) {
        launch(null);
        HybridFragment fragment = HybridFragment.newInstance(news(), null);
        fragment.getArguments().putAll(extra);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commitNow();
        return fragment;
    }

    @Test
    public void pageTakesItsConfigFromArgumentsThenP() {
        // The query config is JSON encoded as URL-safe Base64 without padding or line breaks, so
        // it can sit in a query string unescaped.
        String p = Base64.encodeToString("{\"title\":\"From p\",\"rightButtonTitle\":\"Share\"}".getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Title appears in both the arguments and p; the assertions show p wins for that key,
        // while colour and progress settings come only from the arguments.
        launchWeb("news.html?p=" + p, "{\"title\":\"From args\",\"navBarBackgroundColor\":\"#ff0000\","
                + "\"enableProgress\":true,\"progressHeight\":6}");
        assertEquals("From p", text(R.id.title));
        assertEquals("Share", text(R.id.right_text));
        assertEquals(Color.RED, ((ColorDrawable) view(R.id.navbar).getBackground()).getColor());
        ProgressBar progress = view(R.id.progress);
        assertEquals(6, progress.getLayoutParams().height);
        // Progress below 100 shows the bar with that value; reaching 100 hides it again.
        page().getWebChromeClient().onProgressChanged((WebView) web().getView(), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        page().getWebChromeClient().onProgressChanged((WebView) web().getView(), 100);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void badInputLeavesTheConfigAsItWas() throws Exception {
        // A p value that yields no config leaves the title taken from the arguments.
        launchWeb("news.html?p=a", "{\"title\":\"Args\"}");
        assertEquals("Args", text(R.id.title));
        // Input that is not JSON produces no evaluated script at all, so no reply reaches the
        // page.
        call("setViewConfig", "not json");
        assertNull(page().getLastEvaluatedJavascript());
        // Known keys are applied and unknown ones such as "nope" are dropped from the config
        // reported back.
        call("setViewConfig", "{\"config\":{\"nope\":1,\"title\":\"Known\"}}");
        assertEquals("Known", text(R.id.title));
        assertFalse(reply().getJSONObject("config").has("nope"));
    }

    @Test
    public void getViewInfoAndSetViewConfig() throws Exception {
        launchWeb("news.html", "{\"title\":\"News\"}");
        call("getViewInfo", "");
        assertEquals(news(), reply().getString("url"));
        assertEquals("News", reply().getJSONObject("config").getString("title"));
        // A config nested under "p" is merged in: hideNavBar takes effect and the earlier title
        // survives.
        call("setViewConfig", "{\"config\":{\"p\":{\"hideNavBar\":true}}}");
        assertEquals(View.GONE, view(R.id.navbar).getVisibility());
        JSONObject config = reply().getJSONObject("config");
        assertTrue(config.getBoolean("hideNavBar"));
        assertEquals("News", config.getString("title"));
    }

    @Test
    public void navigateToStacksPagesAndNavigateBackPopsThem() throws Exception {
        launch(null);
        navigateTo("{\"title\":\"One\"}");
        navigateTo("{\"title\":\"Two\"}");
        // Each navigateTo pushes one back-stack entry, so two calls give a count of 2 with the
        // newest page showing.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Two", text(R.id.title));
        assertEquals(news(), page().getLastLoadedUrl());
        // A delta of 2 pops both pushed pages at once, returning to the launched page at the
        // server root.
        call("navigateBack", "{\"delta\":2}");
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(server.url(), page().getLastLoadedUrl());
    }

    @Test
    public void requestSendsMethodHeadersAndBodyAndRepliesBodyOrError() throws Exception {
        // A separate server bound to loopback on a free port, so the request test gets its own
        // request queue and can be shut down to force a failure.
        MockWebServer api = new MockWebServer();
        api.enqueue(new MockResponse().setBody("got it"));
        api.start(InetAddress.getByName("127.0.0.1"), 0);
        launch(null);
        JSONObject request = new JSONObject().put("url", api.url("/api").toString()).put("method", "POST")
                .put("body", "hello").put("headers", new JSONObject().put("X-Token", "t1"));
        call("request", request.toString());
        // The request is served off the main thread, hence the bounded wait; a null here means no
        // request arrived.
        RecordedRequest recorded = api.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", recorded.getMethod());
        assertEquals("t1", recorded.getHeader("X-Token"));
        assertEquals("hello", recorded.getBody().readUtf8());
        // Passing null waits until any script has been evaluated, that is, until the first reply.
        assertEquals("got it", awaitReply(null));
        api.shutdown();
        // With the server shut down the GET cannot connect; the current last script is passed so
        // the loop waits for a newer reply, whose data carries the connection error text.
        call("request", request.put("method", "GET").toString());
        assertTrue(awaitReply(page().getLastEvaluatedJavascript()).contains("Failed to connect"));
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s) while the last evaluated script still equals
     * before, idling the main looper each turn so posted replies run; on timeout it still reads
     * whatever message was last sent.
     */
    private String awaitReply(String before) throws Exception {
        for (int i = 0; i < 100 && java.util.Objects.equals(before, page().getLastEvaluatedJavascript()); i++) {
            Thread.sleep(50);
            idle();
        }
        return sent().getString("responseData");
    }

    @Test
    public void cacheKeepsMemoryPerPageAndPersistentValuesByScope() throws Exception {
        launch(null);
        // The plain entry goes to memory for this page; the second, with type disk and isGlobal,
        // goes to a global persistent store under the same key.
        call("setCache", "{\"key\":\"k\",\"obj\":{\"n\":1}}");
        call("setCache", "{\"key\":\"k\",\"obj\":{\"n\":2},\"type\":\"disk\",\"isGlobal\":true}");
        assertEquals("{\"n\":1}", cached("{\"key\":\"k\"}"));
        assertEquals("{\"n\":2}", cached("{\"key\":\"k\",\"type\":\"disk\",\"isGlobal\":true}"));
        // A disk lookup without isGlobal uses another scope, so the global value is not found.
        assertNull(cached("{\"key\":\"k\",\"type\":\"disk\"}"));
        navigateTo("{}");
        // After pushing a new page the memory value is gone, but the global disk value is still
        // returned.
        assertNull(cached("{\"key\":\"k\"}"));
        assertEquals("{\"n\":2}", cached("{\"key\":\"k\",\"type\":\"disk\",\"isGlobal\":true}"));
    }

    @Test
    public void hudShowsAndHidesAndTextHudToasts() throws Exception {
        launch(null);
        call("showHUD", "");
        assertEquals(View.VISIBLE, view(R.id.hub).getVisibility());
        assertNotNull(view(R.id.hub_icon).getAnimation());
        call("hideHUD", "");
        assertEquals(View.GONE, view(R.id.hub).getVisibility());
        // A 1500 ms delay gives a long, centred toast; the next call with 1000 ms and bottom set
        // gives a short toast that is not centred.
        call("showTextHUD", "{\"text\":\"Saved\",\"delay\":1500}");
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals(Gravity.CENTER, toast.getGravity());
        call("showTextHUD", "{\"text\":\"Low\",\"delay\":1000,\"bottom\":true}");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertFalse(ShadowToast.getLatestToast().getGravity() == Gravity.CENTER);
    }

    @Test
    public void navBarButtonsAndBackKey() throws Exception {
        launch(null);
        // Handler names in the config replace the default actions: the right button and the back
        // key both send their handler names to the page.
        navigateTo("{\"rightButtonTouchedHandler\":\"onRight\",\"backButtonTouchedHandler\":\"onBack\"}");
        view(R.id.right).performClick();
        assertEquals("onRight", sent().getString("handlerName"));
        activity.onBackPressed();
        assertEquals("onBack", sent().getString("handlerName"));
        // Because the back key went to the page's handler, the pushed page is still on the stack.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The close icon pops the page even though a back handler is set.
        view(R.id.close_icon).performClick();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        navigateTo("{}");
        // On a page without handlers the left button pops the page, and back on the root page
        // finishes the activity.
        view(R.id.left).performClick();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullRefreshCallsThePageOrReloadsAndPageFinishShowsClose() throws Exception {
        // With pullRefreshHandle set, a pull is sent to the page as that handler; once it is set
        // to an empty string, a pull reloads the web view instead.
        launchWeb("news.html", "{\"enablePullRefresh\":true,\"pullRefreshHandle\":\"onPull\"}");
        pull();
        assertEquals("onPull", sent().getString("handlerName"));
        call("setViewConfig", "{\"config\":{\"pullRefreshHandle\":\"\"}}");
        pull();
        assertEquals(1, page().getReloadInvocations());
        page().setCanGoBack(true);
        // Finishing a load stops the refresh spinner, shows the close icon because the page can go
        // back, copies the page title into the bar and injects the bridge script.
        page().getWebViewClient().onPageFinished((WebView) web().getView(), news());
        assertFalse(((SwipeRefreshLayout) view(R.id.pull_refresh)).isRefreshing());
        assertEquals(View.VISIBLE, view(R.id.close_icon).getVisibility());
        assertEquals(web().getTitle(), text(R.id.title));
        assertTrue(page().getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
    }

    /**
     * Simulates a full pull on the refresh layout, then fires its listener directly.
     */
    private void pull() throws Exception {
        SwipeRefreshLayout layout = view(R.id.pull_refresh);
        // Clears any refreshing state left by an earlier pull, so this drag can start a new
        // refresh.
        layout.setRefreshing(false);
        long now = SystemClock.uptimeMillis();
        // The finger moves down from y 100 to 1000 in 20 ms steps, far enough to trigger a
        // refresh.
        int[] ys = {100, 200, 400, 800, 1000};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 100, ys[i], 0));
        }
        assertTrue(layout.isRefreshing());
        // the end of the spinner's animation, which Robolectric does not draw, calls the listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void debugPanelLoadsRemembersSetsFieldsRefreshesAndReturns() {
        Bundle extra = new Bundle();
        // The debug flag makes the fragment offer the debug panel, opened by the debug button.
        extra.putBoolean(HybridFragment.ARG_DEBUG, true);
        open(extra);
        view(R.id.debug).performClick();
        assertEquals(View.VISIBLE, view(R.id.test_layout).getVisibility());
        // The address field starts with the server root; load appends a timestamp query to the
        // entered URL and closes the panel.
        assertEquals(server.url(), text(R.id.ip));
        ((EditText) view(R.id.ip)).setText(server.url() + "index.html");
        view(R.id.load).performClick();
        assertTrue(page().getLastLoadedUrl().startsWith(server.url() + "index.html?timestamp="));
        assertEquals(View.GONE, view(R.id.test_layout).getVisibility());
        view(R.id.debug).performClick();
        // Reopening the panel shows the last address that was loaded.
        assertEquals(server.url() + "index.html", text(R.id.ip));
        ((EditText) view(R.id.key)).setText("title");
        ((EditText) view(R.id.value)).setText("Debugged");
        // Setup applies the key/value pair as a config entry, so "title" changes the bar's title.
        view(R.id.setup).performClick();
        assertEquals("Debugged", text(R.id.title));
        view(R.id.refresh).performClick();
        assertEquals(1, page().getReloadInvocations());
        // Origin reloads the page the fragment was created with, again with a timestamp query.
        view(R.id.origin).performClick();
        assertTrue(page().getLastLoadedUrl().startsWith(news() + "?timestamp="));
    }

    @Test
    public void fullscreenVideoShowsOverThePageAndHides() {
        launch(null);
        View video = new View(activity);
        // A fullscreen view is attached to the top fragment's root view and forces landscape;
        // hiding detaches it and restores portrait.
        web().getWebChromeClient().onShowCustomView(video, null);
        assertSame(top().getView(), video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        web().getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void cachedHtmlLoadsWithThePageUrlAsBase() {
        activity = null;
        Bundle extra = new Bundle();
        extra.putString(HybridFragment.ARG_HTML_KEY, "news");
        // The cached HTML is stored under the key passed in ARG_HTML_KEY; commit writes it
        // synchronously, so it is there when the fragment opens.
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("HybridFragment", 0).edit()
                .putString("news", "<h1>Cached</h1>").commit();
        open(extra);
        // The cached HTML is loaded as data, with the page URL as base so relative links resolve
        // against the server.
        assertEquals(news(), page().getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<h1>Cached</h1>", page().getLastLoadDataWithBaseURL().data);
    }
}
