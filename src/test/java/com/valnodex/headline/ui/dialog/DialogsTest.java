/*
 * Robolectric tests of the app's dialog fragments. Each dialog is made through its factory with an
 * anonymous listener that appends what it hears to the heard list, then shown over a MainActivity
 * launched with no route, then clicked. The order of entries in heard shows which callback each
 * button reached. open and click idle the main looper after acting, so dismissals and listener
 * calls have run before the assertions read state.
 */
package com.valnodex.headline.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.valnodex.headline.AppHost;
import com.valnodex.headline.R;
import com.valnodex.headline.data.proto.ArticleProto;
import com.valnodex.headline.data.proto.PushProto;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest extends AppHost {

    /**
     * A new list for every test, because JUnit creates a fresh instance per test method;
     * assertions depend on the order of its entries.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Launches with no route, shows the dialog under the tag dialog and idles so its view exists;
     * returns the same instance so the caller keeps its type.
     */
    private <T extends DialogFragment> T open(T dialog) {
        launch(null);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        return dialog;
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void articleLocateButtonsReachTheListener() {
        ArticleLocateDialog dialog = open(ArticleLocateDialog.newInstance(new ArticleLocateDialog.Listener() {
            @Override
            public void onLocate(ArticleLocateDialog d) {
                heard.add("locate");
            }

            @Override
            public void onIgnore(ArticleLocateDialog d) {
                heard.add("ignore");
            }
        }));
        click(dialog, R.id.do_locate);
        click(dialog, R.id.ignore);
        // Locate is heard before ignore, matching the click order, so each button reaches its own
        // method.
        assertEquals("[locate, ignore]", heard.toString());
    }

    @Test
    public void articlePushShowsTheMessageAndHandsBackItsRoute() {
        // Only the article id is set, so both callbacks identify the route handed back by a1.
        PushProto.PushRoute route = PushProto.PushRoute.newBuilder().setArticleId("a1").build();
        ArticlePushDialog dialog = open(ArticlePushDialog.newInstance("Breaking", route, new ArticlePushDialog.ArticlePushListener() {
            @Override
            public void onIgnore(ArticlePushDialog d, PushProto.PushRoute r) {
                heard.add("ignore " + r.getArticleId());
            }

            @Override
            public void onViewDetail(ArticlePushDialog d, PushProto.PushRoute r) {
                heard.add("view " + r.getArticleId());
            }
        }));
        assertEquals("Breaking", text(dialog, R.id.message));
        // Both callbacks receive the route given to the factory, in click order.
        click(dialog, R.id.ignore);
        click(dialog, R.id.view_detail);
        assertEquals("[ignore a1, view a1]", heard.toString());
    }

    @Test
    public void bindWeChatShowsItsTextsAndButtonsReachTheListener() {
        BindWeChatDialog dialog = open(BindWeChatDialog.newInstance("Bind WeChat first", new BindWeChatDialog.Listener() {
            @Override
            public void onNegative(BindWeChatDialog d) {
                heard.add("negative");
            }

            @Override
            public void onPositive(BindWeChatDialog d) {
                heard.add("positive");
            }
        }));
        // Title and positive label come from string resources; only the message comes from the
        // factory argument.
        assertEquals(activity.getString(R.string.bind_we_chat_dialog_title), text(dialog, R.id.title));
        assertEquals("Bind WeChat first", text(dialog, R.id.message));
        assertEquals(activity.getString(R.string.bind_we_chat_dialog_positive), text(dialog, R.id.positive));
        click(dialog, R.id.positive);
        click(dialog, R.id.negative);
        assertEquals("[positive, negative]", heard.toString());
    }

    @Test
    public void commonPushShowsTheTitleAndHandsBackTheArticle() {
        ArticleProto.Article article = ArticleProto.Article.newBuilder().setId("7").setTitle("Rain tomorrow").build();
        CommonPushDialog dialog = open(CommonPushDialog.newInstance(article, new CommonPushDialog.CommonPushListener() {
            @Override
            public void onIgnore(CommonPushDialog d, ArticleProto.Article a) {
                heard.add(a);
            }

            @Override
            public void onViewDetail(CommonPushDialog d, ArticleProto.Article a) {
                heard.add(a);
            }
        }));
        // The message view shows the article's title.
        assertEquals("Rain tomorrow", text(dialog, R.id.message));
        click(dialog, R.id.view_detail);
        click(dialog, R.id.ignore);
        // Both buttons hand back the article; assertEquals uses proto value equality, so an equal
        // copy would also pass.
        assertEquals(article, heard.get(0));
        assertEquals(article, heard.get(1));
    }

    @Test
    public void dialogsWithoutAListenerIgnoreClicks() {
        // Built with the plain constructor, so no listener is set; clicking locate must not throw,
        // and the dialog stays under its tag.
        ArticleLocateDialog dialog = open(new ArticleLocateDialog());
        click(dialog, R.id.do_locate);
        assertSame(dialog, activity.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void loginPopUpOpensTheLoginPageOrCloses() {
        LoginPopUpDialog dialog = open(LoginPopUpDialog.newInstance());
        // Closing detaches the dialog, so getActivity returns null.
        click(dialog, R.id.close);
        assertNull(dialog.getActivity());
        // A new instance is shown because the first one has been removed.
        dialog = LoginPopUpDialog.newInstance();
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        idle();
        // Login both detaches the dialog and loads login.html in the hybrid page's web view.
        click(dialog, R.id.login);
        assertNull(dialog.getActivity());
        assertEquals(server.url() + "login.html", page().getLastLoadedUrl());
    }

    @Test
    public void envelopeFetchToastsAndCloseRemovesIt() {
        launch(null);
        EnvelopeDialogFragment envelope = EnvelopeDialogFragment.newInstance();
        // Added as a plain fragment in the container with commitNow, so its view exists
        // immediately.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, envelope).commitNow();
        click(envelope, R.id.fetch);
        // Tapping fetch must show this exact toast text.
        assertEquals("BBB", ShadowToast.getTextOfLatestToast());
        // Close removes the fragment, leaving it with no activity.
        click(envelope, R.id.close);
        assertNull(envelope.getActivity());
    }
}
