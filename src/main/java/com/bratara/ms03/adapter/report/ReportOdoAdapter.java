/*
 * Renders odometer report rows. Each row shows tracker name, begin and end times, begin and end
 * odometer readings, and the distance covered between them. The distance is the end reading minus
 * the begin reading, scaled down by 1000 like the readings themselves.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.OdometerInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;

import java.util.List;

/**
 * Binds OdometerInfo records to rows inflated from the odometer layout.
 */
public class ReportOdoAdapter extends ReportBaseAdapter<OdometerInfo> {

    public ReportOdoAdapter(Context context, List<OdometerInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List<OdometerInfo> dataList) {
        ViewHolder viewHolder;
        // A null tag means the six views are looked up once and cached on the row view.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvDistance = (TextView) convertView.findViewById(R.id.tv_odo_statistic);
            viewHolder.tvTrackerName = (TextView) convertView.findViewById(R.id.tv_odo_trackername);
            viewHolder.tvStartDateTime = (TextView) convertView.findViewById(R.id.tv_odo_start_datetime);
            viewHolder.tvEndDateTime = (TextView) convertView.findViewById(R.id.tv_odo_end_datetime);
            viewHolder.tvStartDistance = (TextView) convertView.findViewById(R.id.tv_odo_start_distance);
            viewHolder.tvEndDistance = (TextView) convertView.findViewById(R.id.tv_odo_end_distance);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OdometerInfo odometerInfo = dataList.get(position);
        // Distance is end minus begin, so begin 120000 and end 135500 give 15500, shown as 15.5
        // after division by 1000.
        double odo = odometerInfo.getEndOdometers() - odometerInfo.getBeginOdometers();
        viewHolder.tvDistance.setText(context.getString(R.string.rpt_desc_mileage) + ":" + FormatTools.getUnitString(odo / 1000, 1));
        viewHolder.tvTrackerName.setText(odometerInfo.getTrackerName());
        viewHolder.tvStartDateTime.setText(DateTools.date2String(odometerInfo.getBeginTime(), 2));
        viewHolder.tvEndDateTime.setText(DateTools.date2String(odometerInfo.getEndTime(), 2));
        // Dividing by 1000.0 forces floating-point division, so fractional parts survive whatever
        // the reading's numeric type.
        viewHolder.tvStartDistance.setText(FormatTools.getUnitString(odometerInfo.getBeginOdometers() / 1000.0, 1));
        viewHolder.tvEndDistance.setText(FormatTools.getUnitString(odometerInfo.getEndOdometers() / 1000.0, 1));
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_odo;
    }

    /**
     * Holds the six text views.
     */
    class ViewHolder {
        TextView tvTrackerName, tvDistance, tvStartDateTime, tvEndDateTime, tvStartDistance, tvEndDistance;
    }
}
