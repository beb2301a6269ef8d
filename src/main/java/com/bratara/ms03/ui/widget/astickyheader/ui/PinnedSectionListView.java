/*
 * Subclass of the de.halfbit pinned-section list that only adds constructors and a way to reach
 * the adapter the caller set.
 */
package com.bratara.ms03.ui.widget.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * The pinned-section list of de.halfbit, plus the adapter given to setAdapter without the header /
 * footer wrapper that ListView adds once a footer is set.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListAdapter getPinnedAdapter() {
        ListAdapter adapter = getAdapter();
        // addFooterView or addHeaderView makes ListView wrap the adapter; unwrapping returns the
        // caller's adapter, e.g. a SimpleSectionedListAdapter, and otherwise the adapter is
        // returned as is, null included.
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }
}
