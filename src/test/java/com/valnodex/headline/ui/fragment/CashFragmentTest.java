/*
 * Robolectric tests of CashFragment, opened through a cash route against the server replacement,
 * which holds the balance, the channels, the WeChat binding and the withdrawal records. choose
 * opens the method PopupDialog from the account row and taps one option. submit fills the account
 * and real name, taps submit and waits for a new toast or a child dialog. records switches the
 * pager to the records tab. Server state is arranged before cash() launches, and balances are
 * counted in hundredths: 5000 shows as 50.00 yuan.
 */
package com.valnodex.headline.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnodex.headline.AppHost;
import com.valnodex.headline.R;
import com.valnodex.headline.data.proto.cash.WithdrawChannel;
import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;
import com.valnodex.headline.ui.activity.MainActivity;
import com.valnodex.headline.ui.dialog.PlaneDialog;
import com.valnodex.headline.ui.dialog.PopupDialog;
import com.valnodex.headline.ui.hybrid.HybridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashFragmentTest extends AppHost {

    /**
     * Route to the cash page, built once and shared by every test.
     */
    private static final RouteBuilder CASH = RouteBuilder.newBuilder().setPage(RoutePage.cash).build();

    /**
     * Launches on the cash route and waits until the fragment has set its recyclerView field.
     */
    private CashFragment cash() {
        launch(CASH);
        await(() -> ((CashFragment) top()).recyclerView != null);
        return (CashFragment) top();
    }

    /**
     * Taps the method row in the account area, then the given option in the PopupDialog child,
     * idling after each tap so the popup exists and then acts.
     */
    private void choose(CashFragment cash, int method) {
        cash.accountViewHolder.findViewById(R.id.method).performClick();
        idle();
        PopupDialog popup = (PopupDialog) cash.getChildFragmentManager().findFragmentByTag("PopupDialog");
        popup.getView().findViewById(method).performClick();
        idle();
    }

    /**
     * Takes the latest toast just after the click, then waits until a different toast or a child
     * dialog appears, whichever the server's answer produces.
     */
    private void submit(CashFragment cash, String account, String realName) {
        cash.accountInput.setText(account);
        cash.realNameInput.setText(realName);
        cash.submitButton.performClick();
        String before = ShadowToast.getTextOfLatestToast();
        await(() -> ShadowToast.getTextOfLatestToast() != before || cash.getChildFragmentManager().getFragments().size() > 0);
    }

    private String option(CashFragment cash, int index) {
        return ((TextView) cash.optionsGroup.getChildAt(index)).getText().toString();
    }

    /**
     * Pager page 1 is the records tab; the list is read from the fragment after the switch.
     */
    private RecyclerView records(CashFragment cash) {
        ((ViewPager) cash.getView().findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        return cash.recyclerView;
    }

    @Test
    public void withdrawTabShowsBalanceNoticeAndChannelsFromTheMethodPopup() {
        CashFragment cash = cash();
        // A server balance of 5000 reads as 50.00 yuan.
        assertEquals("Balance: 50.00 yuan", cash.tipsView.getText().toString());
        assertEquals("Withdrawals arrive within 1 to 3 working days.", cash.noticeView.getText().toString());
        // The default method offers three amounts, the first labeled 1元.
        assertEquals(3, cash.optionsGroup.getChildCount());
        assertEquals("1元", option(cash, 0));
        choose(cash, R.id.alipay);
        // Picking R.id.alipay shows the account inputs and relabels submit; R.id.wechat hides them
        // again, and cancel only closes the popup.
        assertEquals(View.VISIBLE, cash.accountLayout.getVisibility());
        assertEquals("50元", option(cash, 2));
        assertEquals("Withdraw to Alipay", cash.submitButton.getText().toString());
        choose(cash, R.id.wechat);
        assertEquals(View.GONE, cash.accountLayout.getVisibility());
        choose(cash, R.id.cancel);
        assertNull(cash.getChildFragmentManager().findFragmentByTag("PopupDialog"));
    }

    @Test
    public void alipayWithdrawalSucceedsAndTheRecordsReload() {
        CashFragment cash = cash();
        choose(cash, R.id.alipay);
        ((RadioGroup) cash.optionsGroup).check(cash.optionsGroup.getChildAt(1).getId());
        submit(cash, "me@example.com", "Li Lei");
        assertEquals("Withdrawal submitted", ShadowToast.getTextOfLatestToast());
        assertEquals(3000, server.balance());
        RecyclerView list = records(cash);
        // Records arrive asynchronously after the tab switch, and the newest one is the first
        // child.
        await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("Withdraw to Alipay", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("20.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
        assertEquals("Processing", ((TextView) row.findViewById(R.id.tips)).getText().toString());
    }

    @Test
    public void aSingleAmountIsChosenAndNoChannelsStillOpen() {
        // Binds the account and leaves one channel with the single amount 500. The form submits it
        // without a pick and with empty account fields, so the balance drops from 5000 to 4500.
        server.bindWeChat();
        server.channels(WithdrawChannel.newBuilder().setMethod(WithdrawChannel.WithdrawMethod.wechat).addAmounts(500).build());
        submit(cash(), "", "");
        assertEquals(4500, server.balance());
        // With no channels the page still opens with no options, and submit sends nothing, so the
        // balance stays at 4500.
        server.channels();
        CashFragment empty = cash();
        assertEquals(0, empty.optionsGroup.getChildCount());
        empty.submitButton.performClick();
        idle();
        assertEquals(4500, server.balance());
    }

    @Test
    public void alipayNeedsAnAccountAndARealName() throws Exception {
        CashFragment cash = cash();
        choose(cash, R.id.alipay);
        // Input of only spaces counts as missing; each failed check shows a toast and moves focus
        // to the empty field.
        cash.accountInput.setText("  ");
        cash.submitButton.performClick();
        assertEquals("Please enter your Alipay account", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.accountInput.hasFocus());
        cash.accountInput.setText("me@example.com");
        cash.realNameInput.setText("");
        cash.submitButton.performClick();
        assertEquals("Please enter your real name", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.realNameInput.hasFocus());
        // Gives any request time to reach the server; the balance staying at 5000 shows nothing
        // was sent.
        Thread.sleep(300);
        idle();
        assertEquals(5000, server.balance());
    }

    @Test
    public void unboundWeChatAsksToBindAndOpensTheProfile() {
        CashFragment cash = cash();
        // Without a binding, submit shows a PlaneDialog. Negative dismisses it and does nothing
        // else, so a second submit shows it again.
        submit(cash, "", "");
        ((PlaneDialog) cash.getChildFragmentManager().getFragments().get(0)).getView().findViewById(R.id.negative).performClick();
        idle();
        assertTrue(cash.getChildFragmentManager().getFragments().isEmpty());
        submit(cash, "", "");
        PlaneDialog dialog = (PlaneDialog) cash.getChildFragmentManager().getFragments().get(0);
        assertEquals("Bind WeChat to your account before withdrawing to it.",
                ((TextView) dialog.getView().findViewById(R.id.message)).getText().toString());
        // Positive opens profile.html in a HybridFragment.
        dialog.getView().findViewById(R.id.positive).performClick();
        idle();
        assertTrue(top() instanceof HybridFragment);
        assertEquals(server.url() + "profile.html", page().getLastLoadedUrl());
    }

    @Test
    public void otherErrorsGoToTheErrorHandler() {
        CashFragment cash = cash();
        choose(cash, R.id.alipay);
        ((RadioGroup) cash.optionsGroup).check(cash.optionsGroup.getChildAt(2).getId());
        submit(cash, "me@example.com", "Li Lei");
        submit(cash, "me@example.com", "Li Lei");
        assertEquals("Your balance is too low.", ShadowToast.getTextOfLatestToast());
        assertTrue(cash.getChildFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void historyPagesNearTheEndAndStylesStatuses() {
        server.bindWeChat();
        // Twelve records of 100 each, with r12 rejected; the list shows a page of 10 and loads the
        // rest once row 9 is reached, after which hasMore is false.
        for (int i = 0; i < 12; i++) {
            server.withdraw(WithdrawChannel.WithdrawMethod.wechat, 100, "", "");
        }
        server.reject("r12", "Account frozen");
        CashFragment cash = cash();
        RecyclerView list = records(cash);
        await(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        idle();
        // The newest record, r12, is at the top and shows the rejection reason.
        TextView exception = list.getChildAt(0).findViewById(R.id.exception);
        assertEquals(View.VISIBLE, exception.getVisibility());
        assertEquals("Account frozen", exception.getText().toString());
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, exception.getCurrentTextColor());
        assertTrue(!cash.presenter.hasMore());
    }

    @Test
    public void noRecordsShowTheEmptyView() throws Exception {
        CashFragment cash = cash();
        records(cash);
        await(() -> cash.emptyView != null);
        assertEquals(View.VISIBLE, cash.emptyView.getVisibility());
        // Loading again while there are still no records keeps the empty view visible.
        cash.presenter.loadRecords();
        Thread.sleep(300);
        idle();
        assertEquals(View.VISIBLE, cash.emptyView.getVisibility());
    }

    @Test
    public void sendSharesThroughTheBarOrTheShareSheet() {
        // Two records, r1 by one method and r2 by the other; r2 is listed first, so child 1 is r1.
        server.bindWeChat();
        server.withdraw(WithdrawChannel.WithdrawMethod.wechat, 100, "", "");
        server.withdraw(WithdrawChannel.WithdrawMethod.alipay, 1000, "me@example.com", "Li Lei");
        CashFragment cash = cash();
        RecyclerView list = records(cash);
        await(() -> list.getChildCount() == 2);
        // For r1 the send button opens a popup share bar, whose first target loads share.html for
        // r1.
        list.getChildAt(1).findViewById(R.id.send).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Share your withdrawal", ((TextView) bar.findViewById(R.id.title)).getText().toString());
        ((android.view.ViewGroup) bar.findViewById(R.id.targets)).getChildAt(0).performClick();
        idle();
        assertEquals(server.url() + "share.html?id=r1", page().getLastLoadedUrl());

        activity.onBackPressed();
        idle();
        // For r2 the send button starts a chooser wrapping an ACTION_SEND intent whose text ends
        // with the r2 share link.
        list.getChildAt(0).findViewById(R.id.send).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share.html?id=r2"));
        // Sharing also reports an event to the server carrying params=uid%3D1, which is uid=1
        // URL-encoded.
        await(() -> !server.events().isEmpty());
        assertTrue(server.events().get(0).contains("params=uid%3D1"));
    }

    @Test
    public void withoutCashConfigNothingOpens() {
        // With the server stopped, the cash config cannot load; the activity shows this toast and
        // never adds a fragment to the container.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_ROUTE, CASH.toByteArray());
        // Built directly rather than through start, which would wait for a top fragment that never
        // appears.
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("无法获取到提现配置，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(top());
    }
}
