package com.valnodex.headline.ui.presenter;

/**
 * Pages a list: loadMore asks for the next page while hasMore.
 */
public interface LoadMorePresenter {

    boolean hasMore();

    void loadMore();
}
