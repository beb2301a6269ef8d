/*
 * Shows drivers in the manage list with name, licence number and a round photo loaded
 * asynchronously from the API.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.DriverInfo;
import de.hdodenhof.circleimageview.CircleImageView;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

public class ManageDriverAdapter extends ManageBaseAdapter<DriverInfo> {

    AsyncImageLoaderTools asyncImageLoaderTools = new AsyncImageLoaderTools();

    public ManageDriverAdapter(Context context, List<DriverInfo> dataList) {
        super(context, dataList);
        asyncImageLoaderTools.init("");
    }

    @Override
    public View getView(DriverInfo driverInfo, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is not saved in the tag here, so unless something else sets it, each bind
        // takes this branch and repeats the lookups.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_manage_multi_control);
            viewHolder.tvDriverName = (TextView) convertView.findViewById(R.id.tv_manage_driver_name);
            viewHolder.tvDriverLicense = (TextView) convertView.findViewById(R.id.tv_manage_driver_license);
            viewHolder.ivDriverPic = (CircleImageView) convertView.findViewById(R.id.iv_manage_driver_pic);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvDriverName.setText(driverInfo.getDriverName());
        viewHolder.tvDriverLicense.setText(driverInfo.getDrivingLicense());
        // Builds "<api url>/Driver/Picture/<driverId>?time=<now in ms>". Driver 7 at time 1000
        // gives ".../Driver/Picture/7?time=1000", so the URL differs on every bind.
        String url = String.format("%s/%s/%s", RemoteInfo.getAPIUrl(), "Driver/Picture", driverInfo.getDriverId() + "?time=" + DateTools.getNow().getTime());
        // user_blue is the drawable resource passed to the loader along with the picture URL.
        asyncImageLoaderTools.displayImage(viewHolder.ivDriverPic, url, R.drawable.user_blue);

        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_driver;
    }

    public class ViewHolder {
        CheckBox cbSelect;
        TextView tvDriverName;
        CircleImageView ivDriverPic;
        TextView tvDriverLicense;
    }
}
