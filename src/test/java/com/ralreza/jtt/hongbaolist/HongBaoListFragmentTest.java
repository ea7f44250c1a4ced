/*
 * Robolectric tests of HongBaoListFragment against AppHost's server replacement. Each test opens
 * the fragment on a HongBaoGroup, usually the server's and sometimes altered through its proto
 * builder. It then drives taps, pull-to-refresh and looper time, and checks the views, the toasts,
 * the ResultDialog and the URL the web view loads. The list field is set by open and read by every
 * helper, so open must run first in each test.
 */
package com.ralreza.jtt.hongbaolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.valnodex.headline.AppHost;
import com.valnodex.headline.R;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoGroup;
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HongBaoListFragmentTest extends AppHost {

    /**
     * Toast text expected when refresh is tapped while a load is still running.
     */
    private static final String BUSY = "\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u7b49\u2026\u2026";
    private HongBaoListFragment list;

    /**
     * Launches MainActivity with no route, adds the fragment built from the group's bytes to the
     * container on the back stack, and waits for its view and at least one row.
     */
    private HongBaoListFragment open(HongBaoGroup group) {
        launch(null);
        list = HongBaoListFragment.Companion.newInstance(null, group.toByteArray());
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, list).addToBackStack(null).commit();
        // Rows arrive asynchronously. await gives up after 250 rounds of 20 ms, about five
        // seconds, without failing, so a timeout shows up in the assertions that follow.
        await(() -> list.getView() != null && rows().getAdapter().getItemCount() > 0);
        return list;
    }

    private RecyclerView rows() {
        return list.getView().findViewById(R.id.group);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Joins the three countdown fields as hours:minutes:seconds.
     */
    private String timer() {
        return list.hourView.getText() + ":" + list.minuteView.getText() + ":" + list.secondView.getText();
    }

    /**
     * Turns the countdown into seconds: 00:59:58 gives 0*3600 + 59*60 + 58 = 3598.
     */
    private int seconds() {
        String[] parts = timer().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /**
     * Works only for rows the RecyclerView has laid out; a position without a view holder gives
     * null and then fails here.
     */
    private View row(int position) {
        return rows().findViewHolderForAdapterPosition(position).itemView;
    }

    private DialogFragment dialog() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ResultDialog");
    }

    @Test
    public void barCountdownAndBack() throws Exception {
        open(server.group());
        assertEquals("Reading rewards", list.actionBar.getTitle());
        assertTrue(text(list.getView(), R.id.count_down_time).startsWith("Next round at "));
        // The server's group is expected to place the next round just under an hour ahead,
        // allowing up to ten seconds of elapsed time.
        int left = seconds();
        assertTrue(left > 3590 && left <= 3600);
        // Lets over a second of wall time pass and advances the looper one second so a tick runs;
        // the count must then be below the first reading.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(seconds() < left);
        // The hour field stays 00 or 01 because the countdown starts at most an hour out.
        assertTrue(timer().matches("0[01]:[0-5][0-9]:[0-5][0-9]"));
        // Action 0 of the bar must pop the fragment off the back stack.
        list.actionBar.getAction(0).view.performClick();
        idle();
        assertFalse(list.isAdded());
    }

    @Test
    public void afterTheLastStartNothingIsLeft() {
        HongBaoGroup group = server.group();
        // A single start time one minute before server time leaves no round to count down to, and
        // the refresh button is hidden.
        open(group.toBuilder().clearStartTimes().addStartTimes(group.getServerTime() - 60).build());
        assertEquals("No more red envelopes today", text(list.getView(), R.id.count_down_time));
        assertEquals(View.GONE, list.refreshButton.getVisibility());
    }

    @Test
    public void listLoadsPullReloadsAndRefreshPutsTheNewestOnTop() {
        open(server.group());
        assertEquals("Morning envelope", text(row(0), R.id.hongbao_name));
        server.publish("Noon envelope", "Lunch is on us");
        // Pull-to-refresh reloads the list, which now holds two envelopes.
        list.refreshLayout.autoRefresh();
        await(() -> rows().getAdapter().getItemCount() == 2);
        assertEquals(2, rows().getAdapter().getItemCount());
        server.publish("Evening envelope", "Good night");
        // The second tap comes while the first load runs and only shows the busy toast; after the
        // load, the newest envelope is at row 0.
        list.refreshButton.performClick();
        list.refreshButton.performClick();
        assertEquals(BUSY, ShadowToast.getTextOfLatestToast());
        await(() -> rows().getAdapter().getItemCount() == 3);
        assertEquals("Evening envelope", text(row(0), R.id.hongbao_name));
    }

    @Test
    public void grabShowsTheResultThenANoRightToastAfterTheDelay() {
        open(server.group());
        // Grabbing the first envelope shows the ResultDialog with the amount; its action button
        // opens share.html for that envelope in the web view.
        row(0).findViewById(R.id.get_envelopes_btn).performClick();
        await(() -> dialog() != null);
        assertEquals("You got 1.11 yuan!", text(dialog().getView(), R.id.message));
        dialog().getView().findViewById(R.id.action).performClick();
        idle();
        assertEquals(server.url() + "share.html?id=hb1", page().getLastLoadedUrl());
        // Back leaves the web page and returns to the list.
        activity.onBackPressed();
        idle();
        // A repeat grab from the content view shows no toast when loading ends; only after two
        // more seconds of looper time does the refusal toast appear, and no dialog opens.
        row(0).findViewById(R.id.hongbao_content_tv).performClick();
        await(() -> list.loadingLayout.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertNull(ShadowToast.getLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("You have grabbed this envelope already.", ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }

    @Test
    public void resultsShowRankLinesAndRankOpensTheResultPage() {
        open(server.group());
        // The first row carries the three rank lines; its rank button loads rank.html with id 1 in
        // the web view.
        View row = row(0);
        assertEquals("Fastest: Ann got 1.20 yuan", text(row, R.id.fastest));
        assertEquals("Best: Bob got 5.20 yuan", text(row, R.id.best));
        assertEquals("Luckiest: Cat got 8.88 yuan", text(row, R.id.luckiest));
        row.findViewById(R.id.get_envelopes_rank_btn).performClick();
        idle();
        assertEquals(server.url() + "rank.html?id=1", page().getLastLoadedUrl());
    }

    /**
     * Fake native ad that records every view passed to handleClick, so the test can count clicks
     * on it.
     */
    private static class Ad implements NativeResponse {
        final String title;
        final List<View> clicks = new ArrayList<>();

        Ad(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return title + " desc";
        }

        public String getIconUrl() {
            return "img_default_s";
        }

        public void handleClick(View view) {
            clicks.add(view);
        }
    }

    @Test
    public void adsShowRotateAndTakeClicks() {
        Ad first = new Ad("First ad");
        // Serves two ads under this id before the fragment opens; the shown ad changes after each
        // five seconds of looper time.
        BaiduNative.serve("3912907", Arrays.asList(first, new Ad("Second ad")));
        open(server.group());
        assertEquals("First ad", text(list.getView(), R.id.ad_title));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("Second ad", text(list.getView(), R.id.ad_title));
        // A second five seconds bring back the first ad, so the click on adLayout reaches
        // first.handleClick exactly once.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        list.adLayout.performClick();
        assertEquals(1, first.clicks.size());
        // Serves an empty list under the same id afterwards, the state the no-ads test expects.
        BaiduNative.serve("3912907", new ArrayList<>());
    }

    @Test
    public void noAdsShowNoAdAndAStoredDelayResultShowsOnOpen() {
        // A delayResult stored in the group is shown in the result dialog as soon as the list
        // opens; with no ads served, the ad area is gone.
        open(server.group().toBuilder().setDelayResult(QiangHongBaoResponse.newBuilder().setMsg("You got 2.00 yuan!")).build());
        assertEquals(View.GONE, list.adLayout.getVisibility());
        assertEquals("Your red envelope from the last round", text(dialog().getView(), R.id.title));
        assertEquals("You got 2.00 yuan!", text(dialog().getView(), R.id.message));
    }
}
