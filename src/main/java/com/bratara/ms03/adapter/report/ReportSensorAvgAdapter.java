/*
 * Fills rows of the sensor-average report from typed SensorAverageInfo items, each row showing a
 * sensor name and its average value in the listview_item_sensor_avg layout that ReportBaseAdapter
 * inflates.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.SensorAverageInfo;
import com.bratara.ms03.utils.AsyncAddressTools;

import java.util.List;

public class ReportSensorAvgAdapter extends ReportBaseAdapter<SensorAverageInfo> {
    public ReportSensorAvgAdapter(Context myContext, List<SensorAverageInfo> list) {
        super(myContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools mAddrProvider, final List<SensorAverageInfo> dataList) {
        ViewHolder viewHolder;
        SensorAverageInfo sensorAverageInfo = dataList.get(position);
        // A row view without a tag gets a fresh holder with its two TextViews found by id; one
        // with a tag reuses that holder.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvSensorAvgValue = (TextView) convertView.findViewById(R.id.tv_avg_value);
            viewHolder.tvSensorName = (TextView) convertView.findViewById(R.id.tv_sensorname);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // getAverageValue goes straight to setText, so its type decides whether it is shown as
        // text or resolved as a resource id.
        viewHolder.tvSensorAvgValue.setText(sensorAverageInfo.getAverageValue());
        viewHolder.tvSensorName.setText(sensorAverageInfo.getSensorName());

        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_sensor_avg;
    }

    public class ViewHolder {
        TextView tvSensorAvgValue;
        TextView tvSensorName;
    }
}
