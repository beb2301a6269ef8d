/*
 * Shows one sent or received device message per row: a direction label, the message body and the
 * message's location time written three ways. The row's item is taken by position from the list
 * passed in. The layout must hold the five ids looked up on a fresh view.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.GPRSMessageInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

public class ReportBoardAdapter extends ReportBaseAdapter<GPRSMessageInfo> {

    public ReportBoardAdapter(Context context, List<GPRSMessageInfo> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent,AsyncAddressTools asyncAddressTools, List<GPRSMessageInfo> dataList) {
        ViewHolder viewHolder;
        GPRSMessageInfo gprsMessageInfo = dataList.get(position);

        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvControlType = (TextView) convertView.findViewById(R.id.tv_report_board_control_type);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tv_report_board_message_content);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_report_board_time);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_report_board_date);
            viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_report_board_day);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A value of 0 selects the send label; any other value, including an unexpected code, gets
        // the receive label.
        if (gprsMessageInfo.getSendOrReceived() == 0) {
            viewHolder.tvControlType.setText(R.string.device_selector_condition_message_method_send);
        } else {
            viewHolder.tvControlType.setText(R.string.device_selector_condition_message_method_receive);
        }
        viewHolder.tvMessage.setText(gprsMessageInfo.getMessageBody());
        // The same timestamp is formatted with two different DateTools style codes, one for the
        // time field and one for the date field.
        viewHolder.tvTime.setText(DateTools.date2String(gprsMessageInfo.getLocationTime(), 1));
        viewHolder.tvDate.setText(DateTools.date2String(gprsMessageInfo.getLocationTime(), -10));
        // Appending an empty string produces a String, so the text overload of setText runs
        // instead of the one that treats an int as a resource id.
        viewHolder.tvDay.setText(gprsMessageInfo.getLocationTime().getDate() + "");

        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_board_message;
    }

    class ViewHolder {
        TextView tvControlType;
        TextView tvMessage;
        TextView tvTime;
        TextView tvDate;
        TextView tvDay;

    }

}
