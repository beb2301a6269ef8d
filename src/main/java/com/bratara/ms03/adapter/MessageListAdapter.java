/*
 * Both message adapters share bindRow, which fills the four text views of
 * listview_item_event_message. This adapter takes the values from each tracker's last alarm
 * location. The address view is filled later by AsyncAddressTools through a callback.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;

import java.util.Date;
import java.util.List;

/**
 * Rows of the trackers that have an alarm: tracker name, the last alarm's event, time and address.
 */
public class MessageListAdapter extends MBaseAdapter<TrackerLastLocationInfo> {

    private AsyncAddressTools asyncAddressTools;

    public MessageListAdapter(List<TrackerLastLocationInfo> dataList, Context context) {
        super(context, dataList);
        asyncAddressTools = new AsyncAddressTools(context);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_event_message;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, List<TrackerLastLocationInfo> dataList) {
        TrackerLastLocationInfo info = dataList.get(position);
        // Time and position come from the last alarm location, which every item must carry.
        LocationInfo alarmLocation = info.getLastAlarmLocation();
        bindRow(convertView, info.getTrackerName(), info.getAlarmResourceId(), alarmLocation.getGpsTime(),
                alarmLocation.getLatitude(), alarmLocation.getLongitude(), asyncAddressTools);
        return convertView;
    }

    /**
     * One message row: name, event text, time and the address of the position.
     */
    static void bindRow(View row, String name, int eventResId, Date time, double lat, double lng,
                        AsyncAddressTools asyncAddressTools) {
        ((TextView) row.findViewById(R.id.tv_message_carname)).setText(name);
        ((TextView) row.findViewById(R.id.tv_message_title)).setText(eventResId);
        ((TextView) row.findViewById(R.id.tv_message_time)).setText(DateTools.date2String(time, 2));
        // The address arrives through the listener together with the TextView it was requested
        // for, and only that view is set. A failed lookup calls loadAddressFailed, which changes
        // nothing.
        asyncAddressTools.loadAddress((TextView) row.findViewById(R.id.tv_message_address), lat, lng,
                new AsyncAddressTools.AddressListener() {
                    @Override
                    public void loadAddressSucceed(TextView textView, String address) {
                        textView.setText(address);
                    }

                    @Override
                    public void loadAddressFailed() {

                    }
                });
    }
}
