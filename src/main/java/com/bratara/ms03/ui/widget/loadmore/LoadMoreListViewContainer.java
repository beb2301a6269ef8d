/*
 * Watches the scroll of its list and calls the handler once per page: loadMore sets isLoading, and
 * only loadMoreFinish clears it and decides through hasMore whether the next scroll to the end may
 * load again. Since hasMore starts false, nothing loads until the first loadMoreFinish reports
 * more pages.
 */
package com.bratara.ms03.ui.widget.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.R;

/**
 * Layout around a list (its first AbsListView child) that asks its LoadMoreHandler for the next
 * page when the last row comes into view, while the last page said there is more and no load is
 * running.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {
    private AbsListView absListView;
    private TextView footerTextView;
    private LoadMoreHandler loadMoreHandler;
    private boolean isLoading = false;
    private boolean hasMore = false;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stops at the first AbsListView child; later ones are ignored.
        for (int i = 0; i < getChildCount() && absListView == null; i++) {
            if (getChildAt(i) instanceof AbsListView) {
                absListView = (AbsListView) getChildAt(i);
            }
        }
        // Replaces any scroll listener already on the list.
        absListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row, footer included, is on screen: first 10 + visible 5 >=
                // total 15. The visibleItemCount > 0 check keeps an empty or unlaid list, where 0
                // + 0 >= 0, from loading.
                if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadMore();
                }
            }
        });
    }

    /**
     * Adds the footer that shows while more pages can be loaded.
     */
    public void useDefaultHeader() {
        // Needs the list found in onFinishInflate, and it must be a ListView, since a footer is
        // added to it.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, absListView, false);
        footerTextView = (TextView) footer.findViewById(R.id.load_more_footer_text_view);
        footerTextView.setText(R.string.system_loading);
        // Hidden until loadMoreFinish reports more pages.
        footerTextView.setVisibility(GONE);
        ((ListView) absListView).addFooterView(footer, null, false);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        this.loadMoreHandler = loadMoreHandler;
    }

    private void loadMore() {
        if (hasMore && !isLoading && loadMoreHandler != null) {
            isLoading = true;
            loadMoreHandler.onLoadMore(this);
        }
    }

    /**
     * Ends the running load; page is the page just received.
     */
    @Override
    public void loadMoreFinish(int page, boolean hasMore) {
        // page is not used here; only hasMore and the end of the load count.
        isLoading = false;
        this.hasMore = hasMore;
        if (footerTextView != null) {
            footerTextView.setVisibility(hasMore ? VISIBLE : GONE);
        }
    }
}
