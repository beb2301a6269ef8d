/*
 * Sectioned list whose wrapped adapter is always a TrackerBaseAdapter, which lets it forward key
 * filtering.
 */
package com.bratara.ms03.ui.widget.astickyheader;

import android.content.Context;

import com.bratara.ms03.adapter.TrackerBaseAdapter;

/**
 * The sectioned list over a tracker list, which it also filters.
 */
public class SimpleSectionedTrackerListAdapter extends SimpleSectionedListAdapter {

    public SimpleSectionedTrackerListAdapter(Context context, TrackerBaseAdapter baseAdapter,
                                             int sectionResourceId, int headerTextViewResId) {
        super(context, baseAdapter, sectionResourceId, headerTextViewResId);
    }

    /**
     * The cast always holds because the only constructor accepts a TrackerBaseAdapter for
     * baseAdapter.
     */
    public void filterByKey(String key) {
        ((TrackerBaseAdapter) baseAdapter).filterByKey(key);
    }
}
