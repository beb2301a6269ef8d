/*
 * Renders IO status periods, each with an open time and address, a close time and address, the
 * true and false descriptions, and a duration-plus-journey summary. When a record is flagged
 * reverse, its first and last times and positions are swapped between the open and close columns.
 * Addresses are resolved asynchronously, and each listener writes the result into the TextView
 * handed back. A failed lookup leaves the view's text unchanged.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.IOStatusInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;

import java.util.List;

/**
 * IO报告适配器，UI与数据绑定
 */
public class ReportIOAdapter extends ReportBaseAdapter<IOStatusInfo> {

    public ReportIOAdapter(Context c, List<IOStatusInfo> dataList) {
        super(c, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List<IOStatusInfo> dataList) {
        // The record is read first because both branches below need it.
        IOStatusInfo ioStatusInfo = dataList.get(position);
        ViewHolder viewHolder;
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvOpenTime = (TextView) convertView.findViewById(R.id.tv_time_open);
            viewHolder.tvOpenAddress = (TextView) convertView.findViewById(R.id.tv_address_open);
            viewHolder.tvCloseTime = (TextView) convertView.findViewById(R.id.tv_time_close);
            viewHolder.tvCloseAddress = (TextView) convertView.findViewById(R.id.tv_address_close);
            viewHolder.tvResult = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.tvOpenExp = (TextView) convertView.findViewById(R.id.tv_open_exp);
            viewHolder.tvCloseExp = (TextView) convertView.findViewById(R.id.tv_close_exp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Not reversed: the first time and position fill the open column and the last ones fill
        // the close column.
        if (!ioStatusInfo.isReverse()) {
            viewHolder.tvOpenTime.setText(DateTools.date2String(ioStatusInfo.getFirstTime(), 2));
            viewHolder.tvCloseTime.setText(DateTools.date2String(ioStatusInfo.getLastTime(), 2));

            //加载开启和关闭地址
            asyncAddressTools.loadAddress(viewHolder.tvOpenAddress, ioStatusInfo.getFirstLatitude(), ioStatusInfo.getFirstLongitude(), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String address) {
                    textView.setText(address);
                }

                // Nothing is written on failure, so the view keeps whatever text it held before.
                @Override
                public void loadAddressFailed() {

                }
            });
            asyncAddressTools.loadAddress(viewHolder.tvCloseAddress, ioStatusInfo.getLastLatitude(), ioStatusInfo.getLastLongitude(), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String address) {
                    textView.setText(address);
                }

                @Override
                public void loadAddressFailed() {

                }
            });
        } else {
            // Reversed: the first time goes to the close column and the last to the open column.
            // For example, a first time of 10:00 and a last time of 10:30 show open 10:30 and
            // close 10:00.
            viewHolder.tvCloseTime.setText(DateTools.date2String(ioStatusInfo.getFirstTime(), 2));
            viewHolder.tvOpenTime.setText(DateTools.date2String(ioStatusInfo.getLastTime(), 2));
            asyncAddressTools.loadAddress(viewHolder.tvCloseAddress, ioStatusInfo.getFirstLatitude(), ioStatusInfo.getFirstLongitude(), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String address) {
                    textView.setText(address);
                }

                @Override
                public void loadAddressFailed() {

                }
            });
            asyncAddressTools.loadAddress(viewHolder.tvOpenAddress, ioStatusInfo.getLastLatitude(), ioStatusInfo.getLastLongitude(), new AsyncAddressTools.AddressListener() {
                @Override
                public void loadAddressSucceed(TextView textView, String address) {
                    textView.setText(address);
                }

                @Override
                public void loadAddressFailed() {

                }
            });
        }
        // The true and false descriptions are placed the same way whether or not the record is
        // reversed.
        viewHolder.tvOpenExp.setText(ioStatusInfo.getTrueExp());
        viewHolder.tvCloseExp.setText(ioStatusInfo.getFalseExp());
        // The summary reads duration, the minutes unit, a comma, then journey formatted with mode
        // 1 after boxing to Double.
        viewHolder.tvResult.setText(ioStatusInfo.getDuration() + context.getString(R.string.unit_minutes) + "," + FormatTools.getUnitString(Double.valueOf(ioStatusInfo.getJourney()), 1));
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_io;
    }

    /**
     * Holds the seven text views so a tagged row skips findViewById.
     */
    class ViewHolder {
        TextView tvOpenTime, tvOpenAddress, tvCloseTime, tvCloseAddress, tvOpenExp, tvCloseExp, tvResult;
    }
}
