/*
 * Subclasses supply only a layout id and a bind method. The framework getView inflates a row when
 * none is recycled and passes in the adapter's own list, so row code indexes the same list that
 * getCount measures. Every mutator changes that one list object in place and calls
 * notifyDataSetChanged. Check state lives apart from the rows, so it survives refreshes for items
 * whose toString is unchanged.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bratara.ms03.entity.IHeader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the list adapters: keeps the rows, inflates getViewResouceId for a new row and hands the
 * row to the subclass. Items are keyed by toString in selectMap and removeItems.
 */
public abstract class MBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    protected boolean isShowCheckbox = false;
    /**
     * toString key -> checked. Items with equal toString share one check state, and keys of
     * removed items stay in the map.
     */
    protected Map<String, Boolean> selectMap = new HashMap<String, Boolean>();
    private List<T> dataList;

    public MBaseAdapter(Context context, List<T> dataList) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0.
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public abstract int getViewResouceId();

    /**
     * convertView is never null here: a new row is inflated from getViewResouceId.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent, List<T> dataList);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getViewResouceId(), parent, false);
        }
        return getView(position, convertView, parent, dataList);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when rows are added or removed.
        return position;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Replaces the rows in the same list object: ManageBaseAdapter's row buttons keep the list they
     * were made with.
     */
    public void setRefreshData(List<T> list) {
        // The copy is taken before clear, so passing getDataList() itself does not end with an
        // empty adapter.
        List<T> rows = new ArrayList<T>(list);
        dataList.clear();
        dataList.addAll(rows);
        notifyDataSetChanged();
    }

    public void setMoreData(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the items whose toString is one of ids.
     */
    public void removeItems(String[] ids) {
        List<String> idList = Arrays.asList(ids);
        Iterator<T> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            // Matching is by toString, so every item whose toString appears in ids is removed,
            // duplicates included.
            if (idList.contains(iterator.next().toString())) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void showCheckbox(boolean isShow) {
        isShowCheckbox = isShow;
        notifyDataSetChanged();
    }

    public void setCheckAll(boolean isChecked) {
        for (T t : dataList) {
            selectMap.put(t.toString(), isChecked);
        }
        notifyDataSetChanged();
    }

    public List<T> getSelectedItems() {
        List<T> selected = new ArrayList<T>();
        for (T t : dataList) {
            if (Boolean.TRUE.equals(selectMap.get(t.toString()))) {
                selected.add(t);
            }
        }
        return selected;
    }

    /**
     * Header title → position of the first item under it, in list order; items that are not
     * IHeader have no header.
     */
    public Map<String, Integer> getSectionsMap() {
        Map<String, Integer> sectionsMap = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < dataList.size(); i++) {
            T t = dataList.get(i);
            if (t instanceof IHeader) {
                String head = ((IHeader) t).getHeadExpression();
                // Only the first item under each header counts: headers A, A, B at positions 0, 1,
                // 2 give {A=0, B=2}. A header that comes back later keeps its first position.
                if (!sectionsMap.containsKey(head)) {
                    sectionsMap.put(head, i);
                }
            }
        }
        return sectionsMap;
    }
}
