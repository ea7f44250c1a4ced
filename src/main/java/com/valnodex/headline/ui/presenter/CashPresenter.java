/*
 * Pages through withdraw records and submits withdrawals through HttpClient, passing results to
 * the attached CashView. loading keeps loadMore from overlapping requests. Callbacks arrive on the
 * main thread and check view, so answers that come after detach are dropped.
 */
package com.valnodex.headline.ui.presenter;

import com.google.protobuf.Empty;
import com.valnodex.headline.data.proto.cash.WithdrawChannel;
import com.valnodex.headline.data.proto.cash.WithdrawRecordsRequest;
import com.valnodex.headline.data.proto.cash.WithdrawRecords;
import com.valnodex.headline.data.proto.cash.WithdrawRequest;
import com.valnodex.headline.net.HttpClient;
import com.valnodex.headline.ui.view.CashView;
import com.valnodex.headline.util.LogUtil;

import javax.inject.Inject;

/**
 * Withdraws and pages the withdraw records for a CashView.
 */
public class CashPresenter implements LoadMorePresenter {

    private final HttpClient httpClient;
    private CashView view;
    /**
     * The number of pages loaded so far. The next request asks for page + 1, so server pages start
     * at 1.
     */
    private int page;
    /**
     * false until an answer says otherwise, so loadMore does nothing before loadRecords.
     */
    private boolean hasMore;
    private boolean loading;

    @Inject
    public CashPresenter(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void attach(CashView view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    /**
     * Loads the records again from the first page.
     */
    public void loadRecords() {
        page = 0;
        load();
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Asks for the next page, unless one is loading or there is none.
     */
    @Override
    public void loadMore() {
        if (!loading && hasMore) {
            load();
        }
    }

    private void load() {
        loading = true;
        // After loadRecords, page is 0 and the request asks for page 1. Once that answer succeeds,
        // loadMore asks for page 2.
        WithdrawRecordsRequest request = WithdrawRecordsRequest.newBuilder().setPage(page + 1).build();
        httpClient.call("api/withdraw/records", request, WithdrawRecords.parser(), (result, error) -> {
            // loading is cleared before the error check, so the next loadMore can retry after a
            // failure.
            loading = false;
            if (error != null) {
                LogUtil.e("CashPresenter", "records: " + error);
                return;
            }
            // page advances only on success, so a failed request repeats the same page.
            page++;
            hasMore = result.getHasMore();
            if (view != null) {
                view.onRecordsLoaded(result.getRecordsList());
            }
        });
    }

    /**
     * account and realName are null for a method that needs none.
     */
    public void withdraw(WithdrawChannel.WithdrawMethod method, int amount, String account, String realName) {
        WithdrawRequest.Builder request = WithdrawRequest.newBuilder().setMethod(method).setAmount(amount);
        // A real name is sent only together with an account.
        if (account != null) {
            request.setAccount(account).setRealName(realName);
        }
        // Success has no payload; the view gets null on success, or the error.
        httpClient.call("api/withdraw", request.build(), Empty.parser(), (result, error) -> {
            if (view != null) {
                view.onWithdrawResult(error);
            }
        });
    }
}
