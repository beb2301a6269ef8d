/*
 * Shows one trip per row: start and end addresses, start date, time and day of month, and a
 * duration/distance summary. Each address view first shows the trip's coordinate string, then the
 * asynchronous lookup replaces it on success. Tapping the row area starts HistoryRecapActivity
 * with the trip's DistanceInfo as an extra.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.DistanceInfo;
import com.bratara.ms03.ui.activity.HistoryRecapActivity;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;

import java.util.List;

/**
 * 行程报告适配器
 */
public class ReportJourneyAdapter extends ReportBaseAdapter {

    public ReportJourneyAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_journey;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup, AsyncAddressTools asyncAddressTools, List dataList) {
        // Declared final so the anonymous click listener can capture it.
        final DistanceInfo distanceInfo = (DistanceInfo) dataList.get(position);
        final ViewHolder viewHolder;
        if (view.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvEndAddress = (TextView) view.findViewById(R.id.tv_journey_end_address);
            viewHolder.tvStartAddress = (TextView) view.findViewById(R.id.tv_journey_start_address);
            viewHolder.tvStartTime = (TextView) view.findViewById(R.id.tv_journey_start_time);
            viewHolder.tvStartDate = (TextView) view.findViewById(R.id.tv_journey_start_date);
            viewHolder.tvStartDay = (TextView) view.findViewById(R.id.tv_journey_start_day);
            viewHolder.tvStatistic = (TextView) view.findViewById(R.id.tv_journey_statistic);
            viewHolder.llJourney = (LinearLayout) view.findViewById(R.id.ll_journey);
            // The listener is attached only in the branch that builds the holder, and it captures
            // the distanceInfo of that same call.
            viewHolder.llJourney.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HistoryRecapActivity.class);

                    // putExtra accepts only Serializable or Parcelable objects here, so
                    // DistanceInfo must be one of them for this to compile.
                    intent.putExtra("distanceInfo", distanceInfo);
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The coordinate strings act as placeholder text, and they stay if the address lookup
        // fails.
        viewHolder.tvEndAddress.setText(distanceInfo.getEndlatlng());
        viewHolder.tvStartAddress.setText(distanceInfo.getStartlatlng());
        //加载lastLat,lastLng,firstLat,firstLng地址
        asyncAddressTools.loadAddress(viewHolder.tvEndAddress, distanceInfo.getEndlatitude(), distanceInfo.getEndlongitude(), new AsyncAddressTools.AddressListener() {
            @Override
            public void loadAddressSucceed(TextView textView, String address) {
                textView.setText(address);
            }

            @Override
            public void loadAddressFailed() {

            }
        });
        asyncAddressTools.loadAddress(viewHolder.tvStartAddress, distanceInfo.getStartlatitude(), distanceInfo.getStartlongitude(), new AsyncAddressTools.AddressListener() {
            @Override
            public void loadAddressSucceed(TextView textView, String address) {
                textView.setText(address);
            }

            @Override
            public void loadAddressFailed() {

            }
        });
        // The same start time is formatted in two DateTools modes, one for the date view and one
        // for the time view.
        viewHolder.tvStartDate.setText(DateTools.date2String(distanceInfo.getStarttime(), -10));
        viewHolder.tvStartTime.setText(DateTools.date2String(distanceInfo.getStarttime(), 1));
        // Date.getDate gives the day of the month (1 to 31), and concatenating it with "" turns it
        // into text. A trip starting on 5 March shows "5".
        viewHolder.tvStartDay.setText(distanceInfo.getStarttime().getDate() + "");
        // Duration is formatted with the view's resources and joined by "/" to the distance,
        // formatted with mode 1.
        viewHolder.tvStatistic.setText(DateTools.formatTimePeriod(distanceInfo.getPeriod(), view.getResources()) + "/" + FormatTools.getUnitString(Double.valueOf(distanceInfo.getDistance()), 1));
        return view;
    }

    /**
     * Caches the row's views for rows whose tag holds a holder.
     */
    class ViewHolder {
        TextView tvStartTime, tvEndDate, tvStartDay, tvStartDate, tvStartAddress, tvEndAddress, tvStatistic;
        LinearLayout llJourney;
    }
}
