/*
 * Maps between two numbering schemes: rows of this list, where every section header takes a row,
 * and positions in the wrapped adapter. setSections records each header at its row in a
 * SparseArray. Every adapter call first checks whether a row is a header and otherwise shifts it
 * back by the headers above it before delegating. Header rows use one extra view type, the last
 * one, which the pinned list treats as pinned. When the wrapped adapter reports a change, the
 * sections are rebuilt from its sections map if it has one, and the change is passed on.
 */
package com.bratara.ms03.ui.widget.astickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.ui.widget.astickyheader.ui.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Wraps a list adapter and puts a pinned header row before the first item of each section.
 */
public class SimpleSectionedListAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    private LayoutInflater inflater;
    private int sectionResourceId;
    private int headerTextViewResId;
    protected BaseAdapter baseAdapter;
    /**
     * Sections keyed by their position in this list (headers counted).
     */
    private SparseArray<Section> sections = new SparseArray<Section>();

    public static class Section {
        int firstPosition;
        /**
         * Row in this list, set by setSections from firstPosition plus the number of headers
         * before it.
         */
        int sectionedPosition;
        CharSequence title;

        /**
         * @param firstPosition position of the section's first item in the wrapped adapter
         */
        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public int getSectionedPosition() {
            return sectionedPosition;
        }
    }

    public SimpleSectionedListAdapter(Context context, MBaseAdapter baseAdapter,
                                      int sectionResourceId, int headerTextViewResId) {
        this(context, (BaseAdapter) baseAdapter, sectionResourceId, headerTextViewResId);
    }

    protected SimpleSectionedListAdapter(Context context, final BaseAdapter baseAdapter,
                                         int sectionResourceId, int headerTextViewResId) {
        inflater = LayoutInflater.from(context);
        this.baseAdapter = baseAdapter;
        this.sectionResourceId = sectionResourceId;
        this.headerTextViewResId = headerTextViewResId;
        // Keeps this list in step with the wrapped adapter; without it a change there would leave
        // stale header rows and counts.
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // the sections follow the items that remain, as the lists build them
                if (baseAdapter instanceof MBaseAdapter) {
                    List<Section> remaining = new ArrayList<Section>();
                    for (Map.Entry<String, Integer> entry : ((MBaseAdapter<?>) baseAdapter).getSectionsMap().entrySet()) {
                        // Each map key is the header title and its value is the position of the
                        // section's first item.
                        remaining.add(new Section(entry.getValue(), entry.getKey()));
                    }
                    setSections(remaining.toArray(new Section[0]));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public MBaseAdapter getReportBaseAdapter() {
        return (MBaseAdapter) baseAdapter;
    }

    public SparseArray<Section> getSections() {
        return sections;
    }

    /**
     * Replaces the sections; they are sorted by first position, e.g. sections at items 0 and 3 get
     * headers at rows 0 and 4.
     */
    public void setSections(Section[] newSections) {
        sections.clear();
        // Sorts the caller's array in place; the offset below only works in ascending order.
        Arrays.sort(newSections, new Comparator<Section>() {
            @Override
            public int compare(Section a, Section b) {
                return a.firstPosition - b.firstPosition;
            }
        });
        int offset = 0;
        for (Section section : newSections) {
            // Each earlier header pushes the next one down a row: items 0 and 3 become rows 0 and
            // 3+1, and two sections at the same item get rows next to each other.
            section.sectionedPosition = section.firstPosition + offset;
            // Keys arrive in ascending order, which is what append expects.
            sections.append(section.sectionedPosition, section);
            offset++;
        }
        notifyDataSetChanged();
    }

    /**
     * Subtracts one for every header at or before the row: with headers at rows 0 and 4, row 2
     * maps to item 1 and row 5 to item 3.
     */
    private int sectionedPositionToPosition(int sectionedPosition) {
        int offset = 0;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.keyAt(i) > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.get(position) != null;
    }

    @Override
    public int getCount() {
        // no headers without items
        return baseAdapter.getCount() == 0 ? 0 : baseAdapter.getCount() + sections.size();
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position) ? sections.get(position)
                : baseAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by section index, e.g. the second header
        // gets Integer.MAX_VALUE - 1.
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // The wrapped adapter's types stay 0 to n-1, so the header type n never clashes with them.
        return isSectionHeaderPosition(position) ? getViewTypeCount() - 1
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == getViewTypeCount() - 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // false because header rows are disabled, see isEnabled.
        return false;
    }

    /**
     * Header rows can't be tapped.
     */
    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeaderPosition(position)
                && baseAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return baseAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            // ListView only passes a recycled view of the same type, so a non-null convertView
            // here is already a header layout.
            if (convertView == null) {
                convertView = inflater.inflate(sectionResourceId, parent, false);
            }
            ((TextView) convertView.findViewById(headerTextViewResId)).setText(sections.get(position).title);
            return convertView;
        }
        return baseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }
}
