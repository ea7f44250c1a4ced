package com.ralreza.jtt.hongbaolist;

import com.valnodex.headline.data.proto.HongBaoProto.HongBao;
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoResponse;

import java.util.List;

/**
 * The red-envelope list and its presenter.
 */
public interface HongBaoListContact {

    interface View {
        /**
         * The group's envelopes, newest first; append adds them to the list, else they replace it.
         */
        void onGetList(boolean append, List<HongBao> hongBaoList, Exception e);

        void onQiangResult(QiangHongBaoResponse response, Exception e);

        /**
         * The newest envelope after the list's newest, or null when there is none.
         */
        void onGetLeastHongBao(HongBao hongbao, Exception e);
    }

    /**
     * Each request answers 0 when it went out and -1 while the same request is still under way.
     */
    interface Presenter {
        void attachView(View view);

        int loadList(int groupId, boolean append);

        int refresh(int groupId, int leastId);

        int grab(int hongBaoId);
    }
}
