/*
 * Binds SpeedInfo samples to rows of the speed-line report, one row per GPS fix with the formatted
 * speed and its GPS time; child views are cached through a ViewHolder kept in the row's tag.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.SpeedInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.UnitTools;

import java.util.List;

public class ReportSpeedLineAdapter extends ReportBaseAdapter<SpeedInfo> {

    public ReportSpeedLineAdapter(Context context, List<SpeedInfo> keyData) {
        super(context, keyData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools addressProvider, List<SpeedInfo> dataList) {
        ViewHolder holder;
        if(convertView.getTag() == null){
            holder = new ViewHolder();
            holder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        SpeedInfo info = dataList.get(position);
        // The speed goes through UnitTools.getDescWithUnit with mode 1 and the time through
        // DateTools format code 1, the same code the parking adapter uses for its start and end
        // time fields.
        holder.tvSpeed.setText(UnitTools.getDescWithUnit(info.getSpeed(),1));
        holder.tvTime.setText(DateTools.date2String(info.getGpsTime(), 1));
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_speed_line;
    }

    class ViewHolder{
        TextView tvSpeed;
        TextView tvTime;
    }
}
