/*
 * Fills the rows of a fuel sensor list with the last update time, the low-to-high alarm percent
 * range, the current fuel reading, a sensor type label and the tracker name. getViewResouceId
 * names the row layout, and getView expects a row view holding the ids it looks up. The first bind
 * of a row view finds its text views and stores them in a ViewHolder as the view's tag. Later
 * binds of the same view read the holder back and only reset the texts.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.FuelSensorInfo;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

public class ManageFuelSensorAdapter extends ManageBaseAdapter<FuelSensorInfo> {

    public ManageFuelSensorAdapter(Context context, List<FuelSensorInfo> dataList) {
        super(context, dataList);
    }

    /**
     * String resources indexed by sensor id minus one: id 1 gives the ctype label, 2 the rtype
     * label and 3 the vtype label.
     */
    private final int[] FUELSENSOR_RES = {
            R.string.manage_fuel_sensor_fuelmode_ctype,
            R.string.manage_fuel_sensor_fuelmode_rtype,
            R.string.manage_fuel_sensor_fuelmode_vtype};

    @Override
    public View getView(FuelSensorInfo fuelSensorInfo, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null tag marks a row view never bound before. findViewById then runs once per view
        // instead of on every bind.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.tvLastUpdate = (TextView) convertView.findViewById(R.id.tv_manage_fuel_sensor_last_updated);
            viewHolder.tvValuePercentRange = (TextView) convertView.findViewById(R.id.tv_manage_fuel_sensor_range);
            viewHolder.tvCurrentValuePercent = (TextView) convertView.findViewById(R.id.tv_manage_fuel_sensor_current_value);
            viewHolder.tvSensorName = (TextView) convertView.findViewById(R.id.tv_manage_fuel_sensor_name);
            viewHolder.tvTrackerName = (TextView) convertView.findViewById(R.id.tv_manage_fuel_sensor_trackername);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Format code 2 is the same one the temperature sensor and geofence bind rows use for
        // their times.
        viewHolder.tvLastUpdate.setText(DateTools.date2String(fuelSensorInfo.getLastUpdatedTime(), 2));
        // With low 10 and high 90 this reads "<range label>:10%-->90%".
        viewHolder.tvValuePercentRange.setText(context.getString(R.string.manage_desc_fuel_sensor_range) + ":" + fuelSensorInfo.getLowAlarmPercent() + "%-->" + fuelSensorInfo.getHighAlarmPercent() + "%");
        // A reading stored as the text "null" shows "0%". Any other text is shown as is, with no
        // percent sign added.
        viewHolder.tvCurrentValuePercent.setText(context.getString(R.string.manage_desc_fuel_sensor_current) + ":" + (fuelSensorInfo.getLastOil().equals("null") ? "0%" : fuelSensorInfo.getLastOil()));

        // Ids at or below zero, or above the array length, give an empty label.
        int type = fuelSensorInfo.getFuelSensorId() - 1;
        // Id 3 gives index 2, the last entry. Id 4 gives index 3, which is out of range, so the
        // label is empty.
        if (type < 0 || type >= FUELSENSOR_RES.length) viewHolder.tvSensorName.setText("");
        else viewHolder.tvSensorName.setText(FUELSENSOR_RES[type]);

        viewHolder.tvTrackerName.setText(fuelSensorInfo.getTrackerName());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_fuel_sensor;
    }

    /**
     * Caches the row's text views so a reused row view skips the lookups. It is stored as the row
     * view's tag.
     */
    public class ViewHolder {
        TextView tvSensorName;
        TextView tvValue;
        TextView tvValuePercentRange;
        TextView tvCurrentValuePercent;
        TextView tvLastUpdate;
        TextView tvTrackerName;

    }
}
