/*
 * Shows one row per event type with its name, occurrence count and percentage, reading
 * EventStatistics items from the data list the base adapter passes in.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.EventStatistics;
import com.bratara.ms03.utils.AsyncAddressTools;

import java.util.List;

public class ReportEventStatisticAdapter extends ReportBaseAdapter {

    public ReportEventStatisticAdapter(Context context, List<AlarmInfo> data) {
        super(context, data);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_event_statistic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List dataList) {

        ViewHolder holder ;
        if (convertView.getTag() == null) {
            holder = new ViewHolder();

            holder.tvTimes = (TextView) convertView.findViewById(R.id.item_reportevent_statistic_tv_times);
            holder.tvEventId = (TextView) convertView.findViewById(R.id.item_reportevent_statistic_tv_event);
            holder.tvPercent = (TextView) convertView.findViewById(R.id.item_reportevent_statistic_tv_percent);

            // Caching the holder in the tag lets recycled rows skip the three view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each element is cast to EventStatistics whatever element type the constructor declares,
        // so the list handed in must hold EventStatistics objects or this cast throws
        // ClassCastException.
        EventStatistics eventStatistics = (EventStatistics) dataList.get(position);

        // The labels are fixed text, not resources: five events show "Times:5", and the percent
        // value is appended in its default string form, as in "Percent:12.5".
        holder.tvTimes.setText("Times:"+String.valueOf(eventStatistics.getEventTimes()));
        holder.tvEventId.setText(eventStatistics.getEventName());
        holder.tvPercent.setText("Percent:"+eventStatistics.getPercent());
        return convertView;
    }

    private class ViewHolder {
        TextView tvTimes;
        TextView tvEventId;
        TextView tvPercent;
    }
}
