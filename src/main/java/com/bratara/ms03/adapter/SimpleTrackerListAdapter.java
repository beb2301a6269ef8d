/*
 * Lists the current user's trackers, each with a name and a selection switch, and filters them by
 * text or by state bits. The filters rebuild the visible list from a snapshot copied at
 * construction. Switch states live in a map keyed by each tracker's getSssid value, and filtering
 * leaves that map untouched. getImeiArray returns the keys that are switched on, and each toggle
 * is also passed to an optional SwitchListener.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedTrackerListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimpleTrackerListAdapter extends TrackerBaseAdapter {

    private LayoutInflater inflater;
    private List<TrackerInfo> trackerInfoList = new ArrayList<TrackerInfo>();
    /**
     * Snapshot of the trackers taken once in the constructor; the filters always read from here,
     * so later loadDataList calls do not change what the filters can show.
     */
    private List<TrackerInfo> trackerInfoListTemp = new ArrayList<TrackerInfo>();
    /**
     * Seeded with false for each tracker at construction; keys added later come only from switch
     * toggles.
     */
    private Map<String, Boolean> deviceListSelectorMap = new HashMap<String, Boolean>();

    private Context context;

    private SwitchListener switchListener;

    public SimpleTrackerListAdapter(Context context, SwitchListener listener) {
        this.context = context;
        // Must run before the seeding loop below, which reads the list this call fills.
        loadDataList();

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (TrackerInfo trackerInfo : trackerInfoList) {
            deviceListSelectorMap.put(trackerInfo.getSssid(), false);
        }

        trackerInfoListTemp.addAll(trackerInfoList);
        switchListener = listener;
    }

    public void loadDataList() {
        // Clears the list object held so far before the user's tracker list replaces it.
        if (trackerInfoList != null) {
            trackerInfoList.clear();
        }

        UserInfo user = MS03Application.getInstance().getCurrentUserInfo();
        List<TrackerInfo> infos = user.getAllTrackers();
        trackerInfoList = infos;
    }

    @Override
    public int getCount() {
        return trackerInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return trackerInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public void filterByKey(String key) {

        int size = trackerInfoListTemp.size();
        trackerInfoList.clear();

        for (int i = 0; i < size; i++) {
            TrackerInfo trackerInfo = trackerInfoListTemp.get(i);

            // The IMEI match is case-sensitive, while the name match lowercases both sides; for
            // example, key "Ab" matches a tracker named "LAB-2" but not the IMEI "ab123".
            if (trackerInfo.getSnImeiId().indexOf(key) >= 0
                    || trackerInfo.getTrackerName().toLowerCase()
                    .indexOf(key.toLowerCase()) >= 0) {
                trackerInfoList.add(trackerInfo);
            }
        }

        notifyDataSetChanged();
    }

    public void filterByState(int state) {

        int size = trackerInfoListTemp.size();
        trackerInfoList.clear();

        for (int i = 0; i < size; i++) {
            TrackerInfo trackerInfo = trackerInfoListTemp.get(i);

            int deviceState = 0;

            if (trackerInfo.getDeviceState() > 0) {
                deviceState++;
            }

            // A tracker passes only if every bit of state is set in its device state: state 5
            // (binary 101) matches device state 7 but not 4, and state 0 matches every tracker.
            if ((trackerInfo.getDeviceState() & (state)) == state) {
                trackerInfoList.add(trackerInfo);
            }
        }

        notifyDataSetChanged();
    }

    public String[] getImeiArray() {

        List<String> lst = new ArrayList<String>();
        Set<Map.Entry<String, Boolean>> entrys = deviceListSelectorMap.entrySet();
        // HashMap iteration returns the selected keys in no fixed order.
        for (Map.Entry<String, Boolean> entry : entrys) {

            if (entry.getValue()) {
                String deviceImei = entry.getKey();
                lst.add(deviceImei);
            }
        }

        String[] imeiArray;
        if (lst.size() > 0) {
            imeiArray = new String[lst.size()];
            imeiArray = lst.toArray(imeiArray);
        } else {
            imeiArray = new String[0];
        }
        return imeiArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listview_item_tracker_simple, null);

            vh = new ViewHolder();
            vh.tvTrackerName = (TextView) convertView
                    .findViewById(R.id.tv_trackername);
            vh.sbSelectedTracker = (SwitchButton) convertView
                    .findViewById(R.id.sb_select_tracker);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A position past the end of the filtered list leaves the row showing whatever it held
        // before.
        if (position <= trackerInfoList.size() - 1) {
            TrackerInfo trackerInfo = trackerInfoList.get(position);

            String name = trackerInfo.getTrackerName();
            vh.tvTrackerName.setText(name);

            final String securityImei = trackerInfo.getSssid();

            // The listener is replaced on each bind before setChecked, so any callback fired while
            // the state is restored records under this row's key rather than under a recycled
            // row's.
            vh.sbSelectedTracker
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {

                            deviceListSelectorMap.put(securityImei, isChecked);

                            if (switchListener != null) {
                                switchListener.onChangedSwichButtonState(
                                        isChecked, securityImei);
                            }
                        }
                    });
            if (deviceListSelectorMap.containsKey(securityImei)) {
                vh.sbSelectedTracker.setChecked(deviceListSelectorMap
                        .get(securityImei));
            } else {
                vh.sbSelectedTracker.setChecked(false);
            }
        }

        return convertView;
    }

    class ViewHolder {

        SwitchButton sbSelectedTracker;
        TextView tvTrackerName;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public ArrayList<SimpleSectionedTrackerListAdapter.Section> getSections() {
        // Returns null, so this adapter provides no sections.
        return null;
    }
}
