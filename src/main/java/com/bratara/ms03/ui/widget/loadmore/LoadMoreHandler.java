/*
 * Callback the paging container calls to start fetching one page.
 */
package com.bratara.ms03.ui.widget.loadmore;

/**
 * Asked for the next page when the list is scrolled to its end.
 */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
