/*
 * Binds rows that link a geofence to a device. Each row shows the geofence name, the link's
 * creation time, an icon for the vertex type, whether the device accepted the command, and the
 * alarm options. The options are decoded from a bit mask carried as the fourth element of the
 * property data. Bit 3 stands for the enter alarm and bit 5 for the exit alarm. Their labels are
 * joined with commas. Looked-up views are cached in a ViewHolder stored as the row view's tag.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.GeofenceRelationShipInfo;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

public class ManageGeofenceBindAdapter extends ManageBaseAdapter<GeofenceRelationShipInfo> implements View.OnClickListener {

    public ManageGeofenceBindAdapter(Context context, List<GeofenceRelationShipInfo> geofenceRelationShipInfoList) {
        super(context, geofenceRelationShipInfoList);
    }

    @Override
    public View getView(GeofenceRelationShipInfo geofenceRelationShipInfo, View v, ViewGroup parent) {

        ViewHolder holder;
        if (v.getTag() == null) {
            holder = new ViewHolder();

            holder.tvGeofenceName = (TextView) v.findViewById(R.id.tv_manage_geofence_bind_name);
            holder.tvBindCreatetime = (TextView) v.findViewById(R.id.tv_manage_geofence_bind_createtime);
            holder.ivGeofenceType = (ImageView) v.findViewById(R.id.iv_manage_geofence_bind_type);
            holder.tvCommandStatus = (TextView) v.findViewById(R.id.tv_manage_geofence_bind_status);
            holder.cbInAlarm = (CheckBox) v.findViewById(R.id.cb_manage_geofence_bind_in_alarm);
            holder.cbOutAlarm = (CheckBox) v.findViewById(R.id.cb_manage_geofence_bind_out_alarm);
            holder.tvOption = (TextView) v.findViewById(R.id.tv_alarm_option);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Property data with fewer than four entries counts as a zero mask, which gives an empty
        // option text.
        Integer[] alarmType = geofenceRelationShipInfo.getPropertyData();
        int alarmCode = 0;
        if (alarmType.length < 4) alarmCode = 0;
        else alarmCode = alarmType[3];
        // Each pair is a bit position, given as text, and the label shown when that bit is set.
        String commandParams[][] = {
                {"3", context.getString(R.string.command_params_geofence_enter)},
                {"5", context.getString(R.string.command_params_geofence_exit)}
        };

        String alarmTypeStr = "";
        int count = commandParams.length;
        for (int i = 0; i < count; i++) {
            // 2 to the bit position gives the mask: "3" gives 8 and "5" gives 32. Math.pow returns
            // a double, but these small powers convert to int exactly.
            int code = (int) Math.pow(2, Integer.parseInt(commandParams[i][0]));
            // Alarm code 40 (8+32) matches both pairs and gives "enter,exit" in label text. A code
            // of 8 gives only the enter label, and 0 gives an empty string.
            if ((alarmCode & code) > 0) {
                // The first match is used without a leading comma, and each later match is
                // appended after one.
                if (alarmTypeStr.equals("")) alarmTypeStr = commandParams[i][1];
                else alarmTypeStr += "," + commandParams[i][1];
            }
        }
        holder.tvOption.setText(alarmTypeStr);
        holder.tvBindCreatetime.setText(DateTools.date2String(geofenceRelationShipInfo.getCreateTime(), 2));
        holder.tvGeofenceName.setText(geofenceRelationShipInfo.getVertexName());

        // The device-accepted flag picks between the set and unset labels.
        if (geofenceRelationShipInfo.isDeviceAccepted())
            holder.tvCommandStatus.setText(context.getString(R.string.command_params_geofence_set));
        else
            holder.tvCommandStatus.setText(context.getString(R.string.command_params_geofence_unset));

        // Type 0 gives the circle icon and type 2 the polygon icon. Other types leave the reused
        // view's previous icon in place.
        if (geofenceRelationShipInfo.getVertexType() == 0)
            holder.ivGeofenceType.setImageDrawable(new BitmapDrawable(SystemTools.decodeResource(v.getResources(), R.drawable.fence_circle)));
        else if (geofenceRelationShipInfo.getVertexType() == 2)
            holder.ivGeofenceType.setImageDrawable(new BitmapDrawable(SystemTools.decodeResource(v.getResources(), R.drawable.fence_polygonal)));

        return v;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_geofence_bind;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Caches the row's views and is stored as the row view's tag.
     */
    class ViewHolder {
        TextView tvGeofenceName;
        TextView tvBindCreatetime;
        ImageView ivGeofenceType;
        TextView tvCommandStatus;
        CheckBox cbInAlarm;
        CheckBox cbOutAlarm;
        TextView tvOption;
        RelativeLayout rlGeofence;
    }
}
