/*
 * Sends the red-envelope list, newest-envelope and grab requests through the HTTP client and
 * passes each answer to the attached view. Each kind of request has its own busy flag. The flag is
 * set before the call and cleared first in its callback, so one list load, one refresh and one
 * grab can be in flight together, but not two of the same kind. attachView must run before any
 * answer arrives, because every callback calls the view directly.
 */
package com.ralreza.jtt.hongbaolist;

import com.valnodex.headline.data.proto.HongBaoProto.HongBaoLeast;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoLeastRequest;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoList;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoListRequest;
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoRequest;
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoResponse;
import com.valnodex.headline.net.HttpClient;

import javax.inject.Inject;

public class HongBaoListPresenter implements HongBaoListContact.Presenter {

    private final HttpClient httpClient;
    private HongBaoListContact.View view;
    /**
     * There is one guard per request kind, and each is false again once that kind's callback has
     * run, whether the call succeeded or failed.
     */
    private boolean loading, refreshing, grabbing;

    @Inject
    public HongBaoListPresenter(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void attachView(HongBaoListContact.View view) {
        this.view = view;
    }

    @Override
    public int loadList(int groupId, final boolean append) {
        if (loading) {
            return -1;
        }
        loading = true;
        httpClient.call("api/hongbao/list", HongBaoListRequest.newBuilder().setGroupId(groupId).build(),
                HongBaoList.parser(), (result, error) -> {
                    loading = false;
                    // On failure result is null, so the view gets a null list next to the error
                    // rather than an empty one.
                    view.onGetList(append, result == null ? null : result.getHongBaosList(), error);
                });
        return 0;
    }

    @Override
    public int refresh(int groupId, int leastId) {
        if (refreshing) {
            return -1;
        }
        refreshing = true;
        httpClient.call("api/hongbao/least", HongBaoLeastRequest.newBuilder().setGroupId(groupId).setLeastId(leastId).build(),
                HongBaoLeast.parser(), (result, error) -> {
                    refreshing = false;
                    // A reply without the optional envelope field becomes null, the same as a
                    // failed call.
                    view.onGetLeastHongBao(result != null && result.hasHongBao() ? result.getHongBao() : null, error);
                });
        return 0;
    }

    @Override
    public int grab(int hongBaoId) {
        if (grabbing) {
            return -1;
        }
        grabbing = true;
        httpClient.call("api/hongbao/grab", QiangHongBaoRequest.newBuilder().setHongBaoId(hongBaoId).build(),
                QiangHongBaoResponse.parser(), (result, error) -> {
                    grabbing = false;
                    view.onQiangResult(result, error);
                });
        return 0;
    }
}
