/*
 * Renders maintenance reminders for each tracker: its name, current journey, and the next service
 * journey and date. The next date is the last maintenance date plus a day interval. The next
 * journey follows a rule that depends on whether the first-service interval has been reached.
 */
package com.bratara.ms03.adapter.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MaintenanceInfo;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;

import java.util.Date;
import java.util.List;

/**
 * 保养UI数据适配器
 */
public class ReportMaintenanceAdapter extends ReportBaseAdapter<MaintenanceInfo> {

    public ReportMaintenanceAdapter(Context c, List<MaintenanceInfo> dataList) {
        super(c, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, AsyncAddressTools asyncAddressTools, List<MaintenanceInfo> dataList) {
        MaintenanceInfo maintenanceInfo = dataList.get(position);
        ViewHolder viewHolder;
        // A tagged view reuses its holder; otherwise the three views are looked up once and
        // cached.
        if (convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            viewHolder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
            viewHolder.tvJourney = (TextView) convertView.findViewById(R.id.tv_journey);
            viewHolder.tvMaintenanceRemind = (TextView) convertView.findViewById(R.id.tv_remind);
            convertView.setTag(viewHolder);
        }
        // Works on a copy so that adding days does not change the entity's own date. Date.setDate
        // rolls past month end, so 25 January plus 10 days gives 4 February.
        Date d = new Date(maintenanceInfo.getLastMaintenanceDate().getTime());
        d.setDate(d.getDate() + maintenanceInfo.getTimeInterval());
        viewHolder.tvDeviceName.setText(maintenanceInfo.getTrackerName());
        viewHolder.tvJourney.setText(context.getString(R.string.rpt_maintence_current_journey) + ":" + FormatTools.getUnitString(maintenanceInfo.getJourney() / 1000, 1));
        //根据当前行程和保养间隔确定下次保养里程，第1路程间隔是首次保养里程
        int nextJourney = maintenanceInfo.getJourney() < maintenanceInfo.getFirstJourneyInterval() ? maintenanceInfo.getFirstJourneyInterval() : (maintenanceInfo.getLastMaintenanceJourney() + maintenanceInfo.getSecondJourneyInterval());
        // nextJourney is an int, so dividing by 1000 truncates: 16500 becomes 16 before
        // formatting.
        viewHolder.tvMaintenanceRemind.setText(context.getString(R.string.rpt_maintence_next_journey) + ":" + FormatTools.getUnitString(nextJourney / 1000, 1) + "," + context.getString(R.string.rpt_maintence_next_time) + ":" + DateTools.date2String(d, 0));
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_report_maintenance;
    }

    /**
     * Holds the three text views.
     */
    class ViewHolder {
        TextView tvMaintenanceRemind, tvDeviceName, tvJourney;
    }
}
