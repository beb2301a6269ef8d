/*
 * Binds temperature sensor rows. Each row shows the sensor expression as its name, the serial
 * number in parentheses, the high and low thresholds, and the current value. It also shows whether
 * the over-high and below-low alarms are on, and the last upload time. Each value is prefixed by a
 * label string and a colon. Looked-up views are cached in a ViewHolder stored as the row view's
 * tag, so reused views skip the lookups.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.ExtendSensorInfo;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

public class ManageTemperatureSensorAdapter extends ManageBaseAdapter<ExtendSensorInfo> {

    public ManageTemperatureSensorAdapter(Context context, List<ExtendSensorInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(ExtendSensorInfo extendSensorInfo, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null tag marks a view bound for the first time, so its eight text views are looked up
        // once here.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.tvSensorName = (TextView) convertView.findViewById(R.id.tv_tsensor_name);
            viewHolder.tvSensorSN = (TextView) convertView.findViewById(R.id.tv_tsensor_sn);
            viewHolder.tvHighValue = (TextView) convertView.findViewById(R.id.tv_tsensor_high_value);
            viewHolder.tvLowValue = (TextView) convertView.findViewById(R.id.tv_tsensor_low_value);
            viewHolder.tvCurrentValue = (TextView) convertView.findViewById(R.id.tv_tsensor_current_value);
            viewHolder.tvOverValueAlarm = (TextView) convertView.findViewById(R.id.tv_tsensor_over_value_alarm);
            viewHolder.tvBelowValueAlarm = (TextView) convertView.findViewById(R.id.tv_tsensor_below_value_alarm);
            viewHolder.tvLastUpdatedTime = (TextView) convertView.findViewById(R.id.tv_tsensor_last_updated_time);

            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        viewHolder.tvSensorName.setText(extendSensorInfo.getExpression());
        // A serial of 123 shows as "(123)".
        viewHolder.tvSensorSN.setText("(" + extendSensorInfo.getSensorSn() + ")");
        // A high threshold of 30 shows as "<high label>:30". The low threshold follows the same
        // pattern.
        viewHolder.tvHighValue.setText(context.getString(R.string.manage_temp_sensor_high) + ":" + extendSensorInfo.getMaxValue());
        viewHolder.tvLowValue.setText(context.getString(R.string.manage_temp_sensor_low) + ":" + extendSensorInfo.getMinValue());
        // A current value of "null" or empty text shows the unknown string after the label instead
        // of a number.
        if (!extendSensorInfo.getCurrentValue().equals("null") && !extendSensorInfo.getCurrentValue().equals(""))
            viewHolder.tvCurrentValue.setText(context.getString(R.string.manage_temp_sensor_current_value) + ":" + extendSensorInfo.getCurrentValue());
        else
            viewHolder.tvCurrentValue.setText(context.getString(R.string.manage_temp_sensor_current_value) + ":" + context.getString(R.string.desc_address_unkown));
        // Each alarm flag shows the localized yes or no string after its label.
        viewHolder.tvOverValueAlarm.setText(context.getString(R.string.manage_temp_sensor_alarm_over_high) + ":" + (extendSensorInfo.isMaxAlarm() ? context.getString(R.string.system_yes) : context.getString(R.string.system_no)));
        viewHolder.tvBelowValueAlarm.setText(context.getString(R.string.manage_temp_sensor_below_low) + ":" + (extendSensorInfo.isMinAlarm() ? context.getString(R.string.system_yes) : context.getString(R.string.system_no)));
        // Format code 2 matches the time format the fuel sensor and geofence bind rows use.
        viewHolder.tvLastUpdatedTime.setText(DateTools.date2String(extendSensorInfo.getLastUploadTime(), 2));

        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_temperature_sensor;
    }

    /**
     * Caches the row's eight text views and is stored as the row view's tag.
     */
    public class ViewHolder {
        TextView tvSensorName;
        TextView tvSensorSN;
        TextView tvHighValue;
        TextView tvLowValue;
        TextView tvCurrentValue;
        TextView tvOverValueAlarm;
        TextView tvBelowValueAlarm;
        TextView tvLastUpdatedTime;
    }
}
