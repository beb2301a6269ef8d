/*
 * Binds one vehicle per list row: it builds or reuses a holder of the row's views, writes labelled
 * plate, engine-number and driver text, then starts an asynchronous load of the vehicle's picture
 * from the remote API into the row's image view. One image loader field serves every row of the
 * adapter. The layout from getViewResouceId must contain all four ids that getView looks up.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.VehicleInfo;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

public class ManageVehicleAdapter extends ManageBaseAdapter<VehicleInfo> {

    private AsyncImageLoaderTools asyncImageLoaderTools = new AsyncImageLoaderTools();

    /**
     * Caches the four row views, so a row whose tag already holds a holder skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        TextView tvVehiclePlata;
        TextView tvVehicleNumber;
        TextView tvDriverName;
        ImageView ivVehiclePic;
    }

    public ManageVehicleAdapter(Context context, List<VehicleInfo> data) {
        super(context, data);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_vehicle;
    }

    @Override
    public View getView(VehicleInfo vehicleInfo, View convertView, ViewGroup parent) {
        vehicleInfo.toString();
        ViewHolder viewHolder;
        // convertView is dereferenced directly, so it must be non-null here; a view with no tag
        // gets its views looked up afresh.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvDriverName = (TextView) convertView.findViewById(R.id.tv_manage_driver_name);
            viewHolder.tvVehicleNumber = (TextView) convertView.findViewById(R.id.tv_manage_engine_number);
            viewHolder.tvVehiclePlata = (TextView) convertView.findViewById(R.id.tv_manage_vehicle_plate);
            viewHolder.ivVehiclePic = (ImageView) convertView.findViewById(R.id.iv_manage_vehicle_pic);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvVehiclePlata.setText(context.getString(R.string.manage_vehicle_license_plate) + ":" + vehicleInfo.getLicensePlate());
        viewHolder.tvVehicleNumber.setText(context.getString(R.string.manage_vehicle_engine_no) + ":" + vehicleInfo.getEngineNumber());
        // getDriverName() is compared with equals, so it must not be null; an empty name puts the
        // unbound-driver string after the driver label.
        if (!vehicleInfo.getDriverName().equals("")) {
            viewHolder.tvDriverName.setText(context.getString(R.string.manage_driver) + ":" + vehicleInfo.getDriverName());
        } else {
            viewHolder.tvDriverName.setText(context.getString(R.string.manage_driver) + ":" + context.getString(R.string.manage_driver_unbind));
        }

        // For car id 42 this gives "<api url>/Vehicle/Picture/42", and the next step appends the
        // current time value as the t parameter.
        String url = String.format("%s/%s/%s", RemoteInfo.getAPIUrl(), "Vehicle/Picture", vehicleInfo.getCarId());
        // timestamp parameter bypasses cached images
        url = url +"?t="+ DateTools.getNow().getTime();
        asyncImageLoaderTools.displayImage(viewHolder.ivVehiclePic, url, R.drawable.vehicle_none);

        return convertView;
    }
}
