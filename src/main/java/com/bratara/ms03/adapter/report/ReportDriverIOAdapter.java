/*
 * Renders one driver input-state period per row: open and close times and addresses, the two state
 * expressions, an idle-time/distance result and a driver/tracker label. The row's reverse flag
 * decides whether the record's start fills the open fields or the close fields. It also decides
 * which coordinate source is read. Addresses arrive asynchronously through the AsyncAddressTools
 * shared by the base adapter, so their text can land after getView has returned.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.DriverIOStatusInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

public class ReportDriverIOAdapter extends ReportBaseAdapter<DriverIOStatusInfo> {

    public ReportDriverIOAdapter(Context context, List<DriverIOStatusInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,AsyncAddressTools asyncAddressTools, List<DriverIOStatusInfo> dataList) {
        final ViewHolder viewHolder;
        DriverIOStatusInfo statusInfo = dataList.get(position);

        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();

            viewHolder.tvOpenTime = (TextView) convertView.findViewById(R.id.tv_time_open);
            viewHolder.tvOpenAddress = (TextView) convertView.findViewById(R.id.tv_address_open);
            viewHolder.tvCloseTime = (TextView) convertView.findViewById(R.id.tv_time_close);
            viewHolder.tvCloseAddress = (TextView) convertView.findViewById(R.id.tv_address_close);
            viewHolder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.tvOpenExp = (TextView) convertView.findViewById(R.id.tv_open_exp);
            viewHolder.tvCloseExp = (TextView) convertView.findViewById(R.id.tv_close_exp);
            viewHolder.tvDriverNameOrImei = (TextView) convertView.findViewById(R.id.tv_drivername_or_imei);
            // Storing the holder on the view lets a recycled row take the else branch and skip the
            // eight lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if(statusInfo.isReverse())
        {

        }
        // When the flag is not set, start time and location go to the open fields and end time and
        // location go to the close fields. Coordinates are parsed from the location strings.
        if(!statusInfo.isReverse()) {
            viewHolder.tvOpenTime.setText(DateTools.date2String(statusInfo.getStartTime(), 2));
            viewHolder.tvCloseTime.setText(DateTools.date2String(statusInfo.getEndTime(), 2));
            // locations are "lat,lng" strings
            asyncAddressTools.loadAddress(viewHolder.tvOpenAddress, Double.valueOf(statusInfo.getStartLocation().split(",")[0]), Double.valueOf(statusInfo.getStartLocation().split(",")[1]), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String s) {
                    textView.setText(s);
                }

                @Override
                public void loadAddressFailed() {

                }
            });

            asyncAddressTools.loadAddress(viewHolder.tvCloseAddress, Double.valueOf(statusInfo.getEndLocation().split(",")[0]), Double.valueOf(statusInfo.getEndLocation().split(",")[1]), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String s) {
                    textView.setText(s);
                }

                @Override
                public void loadAddressFailed() {

                }
            });
        }else{
            // When the flag is set, the mapping swaps: start time and coordinates fill the close
            // fields and end time and coordinates fill the open fields. The separate latitude and
            // longitude getters are used instead of parsing strings.
            viewHolder.tvCloseTime.setText(DateTools.date2String(statusInfo.getStartTime(), 2));
            viewHolder.tvOpenTime.setText(DateTools.date2String(statusInfo.getEndTime(), 2));
            asyncAddressTools.loadAddress(viewHolder.tvCloseAddress, statusInfo.getStartLatitude(), statusInfo.getStartLongitude(), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String s) {
                    textView.setText(s);
                }

                @Override
                public void loadAddressFailed() {

                }
            });

            asyncAddressTools.loadAddress(viewHolder.tvOpenAddress, statusInfo.getEndLatitude(), statusInfo.getEndLongitude(), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String s) {
                    textView.setText(s);
                }

                @Override
                public void loadAddressFailed() {

                }
            });
        }
        viewHolder.tvOpenExp.setText(statusInfo.getTrueExp());
        viewHolder.tvCloseExp.setText(statusInfo.getFalseExp());
        // An idle time of 30 and a distance of 12.5 show as "30/12.5"; both values appear in their
        // default string form with no units.
        viewHolder.tvResult.setText(statusInfo.getIdleTime() + "/" + statusInfo.getJourneyDistance());
        // The ternary covers the whole concatenation. A null driver name shows an empty label;
        // otherwise the driver and tracker names are joined by a slash.
        viewHolder.tvDriverNameOrImei.setText(statusInfo.getDriverName() == null ? "" : statusInfo.getDriverName() + "/" + statusInfo.getTrackerName());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_driver_io;
    }

    class ViewHolder {
        TextView tvOpenTime;
        TextView tvOpenAddress;
        TextView tvCloseTime;
        TextView tvCloseAddress;
        TextView tvResult;
        TextView tvOpenExp;
        TextView tvCloseExp;
        TextView tvDriverNameOrImei;
    }
}
