/*
 * Checks which page MainActivity opens from its route extra. No extra, or one that cannot be read,
 * loads the server's root URL in a HybridFragment. A web route with a relative path loads that
 * path under the server URL and takes its title from the JSON config.
 */
package com.valnodex.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.valnodex.headline.ui.activity.MainActivity;
import com.valnodex.headline.ui.hybrid.HybridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHost {

    @Test
    public void startOpensTheHomePage() {
        launch(null);
        assertTrue(top() instanceof HybridFragment);
        assertEquals(server.url(), page().getLastLoadedUrl());
    }

    @Test
    public void startOpensAWebRouteOnTheServer() {
        launchWeb("news.html", "{\"title\":\"News\"}");
        assertEquals(server.url() + "news.html", page().getLastLoadedUrl());
        assertEquals("News", text(R.id.title));
    }

    @Test
    public void unreadableRouteOpensTheHomePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ROUTE, new byte[]{(byte) 0xFF});
        start(intent);
        assertEquals(server.url(), page().getLastLoadedUrl());
    }
}
