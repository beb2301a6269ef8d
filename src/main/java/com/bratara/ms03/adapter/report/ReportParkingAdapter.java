/*
 * Binds one ParkingInfo per list row of the parking report: ReportBaseAdapter supplies the
 * inflated row from getViewResouceId and the data list, and getView fills it. The text fields are
 * set straight from the record, while the address field is filled later by AsyncAddressTools,
 * which hands the target TextView back to the listener once the coordinates resolve. Child views
 * are looked up once per row view and cached in its tag.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.ParkingInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

/**
 * Declared on the raw ReportBaseAdapter type, so dataList arrives untyped and each item is cast to
 * ParkingInfo.
 */
public class ReportParkingAdapter extends ReportBaseAdapter {
    public ReportParkingAdapter(Context context, List<ParkingInfo> keyData) {
        super(context, keyData);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_parking;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent, AsyncAddressTools addressProvider, List dataList) {
        final ParkingInfo info = (ParkingInfo) dataList.get(position);
        ViewHolder holder;
        // A null tag means this row view has not been bound before; the holder is built once and
        // stored so later reuse of the same view skips the findViewById lookups.
        if (convertView.getTag() == null) {
            holder = new ViewHolder();

            holder.tvParkingTimeDay = (TextView) convertView.findViewById(R.id.tv_paking_start_day);
            holder.tvParkingTime = (TextView) convertView.findViewById(R.id.tv_parkingtime);
            holder.tvParkingAddress = (TextView) convertView.findViewById(R.id.tv_parking_address);
            holder.tvPosition = (TextView) convertView.findViewById(R.id.tv_parking_position);

            holder.tvStartParkingDate = (TextView) convertView.findViewById(R.id.tv_paking_start_date);
            holder.tvStartParkingTime = (TextView) convertView.findViewById(R.id.tv_paking_start_time);
            holder.tvEndParkingDate = (TextView) convertView.findViewById(R.id.tv_paking_end_date);
            holder.tvEndParkingTime = (TextView) convertView.findViewById(R.id.tv_paking_end_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The empty-string prefix turns the int from getDate into a String; passing the int
        // directly would call setText(int), which treats it as a string resource id.
        holder.tvParkingTimeDay.setText("" + info.getStartTime().getDate());
        // Renders as interval label, colon, period, then the minute label in parentheses; with a
        // period of 35 the text reads label:35(unit).
        holder.tvParkingTime.setText(context.getString(R.string.rpt_desc_parking_interval) +":"+
                info.getPeriod() + "("+context.getString(R.string.command_params_interval_min)+")");
        holder.tvPosition.setText(context.getString(R.string.rpt_desc_parking_position) + ":" +
                  info.getLatitude() + ","+ info.getLongitude());

        // Each timestamp is split into a date field and a time field by passing different
        // DateTools.date2String format codes, -10 and 1, for both start and end.
        holder.tvStartParkingDate.setText(DateTools.date2String(info.getStartTime(), -10));
        holder.tvStartParkingTime.setText(DateTools.date2String(info.getStartTime(), 1));
        holder.tvEndParkingDate.setText(DateTools.date2String(info.getEndTime(), -10));
        holder.tvEndParkingTime.setText(DateTools.date2String(info.getEndTime(), 1));

        // The address arrives asynchronously; the listener writes into the TextView the provider
        // passes back, and on failure nothing is written, so a reused row keeps its earlier text.
        addressProvider.loadAddress(holder.tvParkingAddress, info.getLatitude(), info.getLongitude(), new AsyncAddressTools.AddressListener() {
            @Override
            public void loadAddressSucceed(TextView textView, String addr) {
                 textView.setText(addr);
            }

            @Override
            public void loadAddressFailed() {

            }
        });
        return convertView;
    }


    private class ViewHolder {
        TextView tvParkingTimeDay;//停车的开始时间
        TextView tvParkingTime;//停车时间
        TextView tvParkingAddress;//停车地址
        TextView tvPosition;//停车经纬度

        TextView tvStartParkingDate;
        TextView tvStartParkingTime;

        TextView tvEndParkingDate;
        TextView tvEndParkingTime;

    }
}
