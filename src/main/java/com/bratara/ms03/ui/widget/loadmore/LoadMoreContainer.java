/*
 * Contract between a paging list view and the code that fetches and delivers its next pages.
 */
package com.bratara.ms03.ui.widget.loadmore;

/**
 * A list that loads its next page at its end; told by loadMoreFinish when a page has arrived.
 */
public interface LoadMoreContainer {
    void setLoadMoreHandler(LoadMoreHandler loadMoreHandler);

    void loadMoreFinish(int page, boolean hasMore);
}
