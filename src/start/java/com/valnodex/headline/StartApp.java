/*
 * Opens MainActivity on a route taken from a system property and stands in for the renderer that
 * Robolectric's web view lacks. start builds the route and launches through AppHost. Only when the
 * top fragment is a HybridFragment does it call render, which fetches the web view's last loaded
 * URL over HTTP and fires onPageFinished on the app's client. After the main looper settles,
 * printTexts and the screenshot both read the same decor view, so both reflect the state after
 * that callback.
 */
package com.valnodex.headline;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;
import com.valnodex.headline.ui.hybrid.HybridFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): MainActivity under Robolectric with the server replacement running, on the
 * route -Droute=... (a page: home, cash or profile; else a path on the server or a full URL).
 * Robolectric's web view renders nothing, so this host plays the renderer: it fetches the page
 * the app loaded and tells the app's web view client that the page finished. Then it prints the texts on screen
 * and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        // A name that is no RoutePage constant makes valueOf throw, and the text is then used as a
        // web URL: -Droute=cash opens the cash page, while -Droute=news.html opens a web route
        // with that path.
        String route = System.getProperty("route", "");
        RouteBuilder.Builder builder = RouteBuilder.newBuilder();
        try {
            builder.setPage(RoutePage.valueOf(route));
        } catch (IllegalArgumentException e) {
            builder.setPage(RoutePage.web).setUrl(route);
        }
        launch(builder.build());
        // Native pages have no web view to feed and skip the fetch.
        if (top() instanceof HybridFragment) {
            render();
        }
        // Lets work posted by the launch or by onPageFinished run before the screen is read.
        idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== texts on screen:");
        printTexts(root);
        // Re-measures and lays out the decor view at its present size with exact specs before
        // drawing, so views changed by the render pass have current bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // Creates target/screenshots when absent; the path is relative to the working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value has no effect; the assertion fails the run if
            // compress reports failure.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos));
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Fetches the URL the app last gave the web view and prints its status, length and visible
     * text.
     */
    private void render() throws Exception {
        String url = page().getLastLoadedUrl();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int code = connection.getResponseCode();
        // Responses with status 400 or above carry their body on the error stream, so error pages
        // are printed instead of getInputStream throwing.
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            // The \A delimiter makes the scanner return the whole stream as one token.
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            System.out.println("== web page " + url + ": HTTP " + code + ", " + html.length() + " chars");
            // Drops script blocks and every tag, then collapses whitespace: <p>Hi <b>there</b></p>
            // prints as Hi there.
            System.out.println(html.replaceAll("(?s)<script.*?</script>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
        }
        // A real renderer would report the finished load; calling the client here runs whatever
        // app code waits on that callback.
        page().getWebViewClient().onPageFinished((WebView) web().getView(), url);
    }

    /**
     * Depth-first walk that skips any view that is not VISIBLE, together with its whole subtree,
     * and prints each TextView with text, including subclasses such as buttons, under its simple
     * class name.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
