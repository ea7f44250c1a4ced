package com.valnodex.headline.ui.view;

import com.valnodex.headline.data.proto.cash.WithdrawRecord;
import com.valnodex.headline.data.proto.user.OauthResult;
import com.valnodex.headline.error.OauthError;

import java.util.List;

/**
 * The withdraw page; it shares its records too.
 */
public interface CashView extends ShareView {

    /**
     * error is null on success.
     */
    void onWithdrawResult(Exception error);

    /**
     * One page of records; the first page after loadRecords, the next after each loadMore.
     */
    void onRecordsLoaded(List<WithdrawRecord> records);

    void onOauthResult(OauthResult result, OauthError error);
}
