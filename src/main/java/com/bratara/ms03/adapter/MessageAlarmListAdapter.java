/*
 * Binds each AlarmInfoSimple through MessageListAdapter.bindRow, so alarm rows share the tracker
 * rows' layout and binding. One AsyncAddressTools made with the adapter serves all rows.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.AlarmInfoSimple;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

/**
 * Rows of the pushed alarms: device name, event, time and address.
 */
public class MessageAlarmListAdapter extends MBaseAdapter<AlarmInfoSimple> {

    private AsyncAddressTools asyncAddressTools;

    public MessageAlarmListAdapter(List<AlarmInfoSimple> dataList, Context context) {
        super(context, dataList);
        asyncAddressTools = new AsyncAddressTools(context);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_event_message;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, List<AlarmInfoSimple> dataList) {
        AlarmInfoSimple alarm = dataList.get(position);
        // The event text is the string resource that SystemTools maps from the alarm id; the
        // position is the alarm's own latitude and longitude.
        MessageListAdapter.bindRow(convertView, alarm.getDeviceName(), SystemTools.getAlarmResourceId(alarm.getAlarmId()),
                alarm.getGpsTime(), alarm.getLatitude(), alarm.getLongitude(), asyncAddressTools);
        return convertView;
    }
}
