/*
 * Renders user operation log rows. Each row joins account, the "at" string, the received time and
 * the operation description into one line, and shows the IP address on a second line.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.LogInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;

import java.util.List;

/**
 * 用户操作日志数据UI适配器
 */
public class ReportLogAdapter extends ReportBaseAdapter<LogInfo> {

    public ReportLogAdapter(Context c, List<LogInfo> dataList) {
        super(c, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List<LogInfo> dataList) {
        ViewHolder viewHolder;
        // A tagged view reuses its cached holder; otherwise both text views are looked up once and
        // stored as the tag.
        if (convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);

            viewHolder.tvIP = (TextView) convertView.findViewById(R.id.tv_ip);
            convertView.setTag(viewHolder);
        }
        LogInfo logInfo = dataList.get(position);
        // The parts are joined as account, "at" text, a space, time in mode 2, then the operation
        // text, with no separator between time and operation.
        viewHolder.tvContent.setText(logInfo.getUserAccount() + context.getString(R.string.system_at) + " " + DateTools.date2String(logInfo.getReceivedTime(), 2) + logInfo.getOperatingExp());
        // The IP is shown with a fixed "IP:" prefix.
        viewHolder.tvIP.setText("IP:" + logInfo.getIp());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_log;
    }

    /**
     * Holds the two text views.
     */
    class ViewHolder {
        TextView tvContent;
        TextView tvIP;
    }
}
