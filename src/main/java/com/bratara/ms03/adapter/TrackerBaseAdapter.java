/*
 * Defines the contract shared by tracker list adapters: a BaseAdapter usable by a pinned section
 * list that can load its data, filter it by text or by state, report the selected IMEIs and supply
 * sections.
 */
package com.bratara.ms03.adapter;

import android.widget.BaseAdapter;

import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedTrackerListAdapter;
import com.bratara.ms03.ui.widget.astickyheader.ui.PinnedSectionListView;

import java.util.ArrayList;

public abstract class TrackerBaseAdapter extends BaseAdapter implements
        PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * A stored flag that has no effect inside this class.
     */
    private boolean isSimpleType = false;

    public boolean isSimpleType() {
        return isSimpleType;
    }

    public void setSimpleType(boolean isSimpleType) {
        this.isSimpleType = isSimpleType;
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void init() {

    }

    public interface SwitchListener {

        public void onChangedSwichButtonState(boolean isChecked, String imei);
    }

    public abstract void loadDataList();

    public abstract void filterByKey(String key);

    public abstract void filterByState(int state);

    public abstract String[] getImeiArray();

    public abstract ArrayList<SimpleSectionedTrackerListAdapter.Section> getSections();

}
