/*
 * Takes its rows from the application's current user at construction and keeps a private copy of
 * them. filter rebuilds the shown rows from that copy through setRefreshData.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.TrackerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's trackers (sub-users' included) to pick one for history replay; filter keeps
 * those whose IMEI or name contains the key.
 */
public class HistoryRecapAdapter extends MBaseAdapter<TrackerInfo> {

    /**
     * This is a copy, not the adapter's list: setRefreshData rewrites that list in place, so
     * filtering on it would lose the trackers an earlier key dropped.
     */
    private List<TrackerInfo> allTrackers;

    public HistoryRecapAdapter(Context context) {
        super(context, MS03Application.getInstance().getCurrentUserInfo().getAllTrackers());
        allTrackers = new ArrayList<TrackerInfo>(getDataList());
    }

    public void filter(String key) {
        List<TrackerInfo> list = new ArrayList<TrackerInfo>();
        for (TrackerInfo trackerInfo : allTrackers) {
            // The IMEI is matched as typed and the name ignoring case; an empty key matches every
            // tracker because indexOf("") is 0.
            if (trackerInfo.getSnImeiId().indexOf(key) >= 0
                    || trackerInfo.getTrackerName().toLowerCase().indexOf(key.toLowerCase()) >= 0) {
                list.add(trackerInfo);
            }
        }
        setRefreshData(list);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.simple_tracker_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, List<TrackerInfo> dataList) {
        ((TextView) convertView.findViewById(R.id.tv_trackername)).setText(dataList.get(position).getTrackerName());
        return convertView;
    }
}
