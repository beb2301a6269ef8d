/*
 * Shows user-defined alarm definitions in the remove-capable manage list. getViewResouceId gives
 * the base adapter the row layout, and getView fills that layout from one AlarmDefineInfo.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.AlarmDefineInfo;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

public class ManageDefineAlarmAdapter extends ManageBaseAdapter<AlarmDefineInfo> {

    public ManageDefineAlarmAdapter(Context context, List<AlarmDefineInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(AlarmDefineInfo item, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is stored in the row's tag on first use, so a recycled row skips the
        // findViewById lookups.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvConnectEngine = (TextView) convertView.findViewById(R.id.tv_connecttoengine);
            viewHolder.tvDefineName = (TextView) convertView.findViewById(R.id.tv_definename);
            viewHolder.tvEventType = (TextView) convertView.findViewById(R.id.tv_eventtype);
            viewHolder.tvIsUrgent = (TextView) convertView.findViewById(R.id.tv_isurgent);
            viewHolder.tvSendEmail = (TextView) convertView.findViewById(R.id.tv_sendemail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // SystemTools turns the alarm type into a string resource id, which is set as a resource
        // and not as text.
        viewHolder.tvEventType.setText(SystemTools.getAlarmResourceId(item.getAlarmType()));
        viewHolder.tvDefineName.setText(context.getString(R.string.manage_user_define_name) + ":" + item.getExpression());
        // The three flags print a literal YES or NO after each localized label, for example the
        // engine label followed by ":YES" when isConnectEngine is true.
        viewHolder.tvConnectEngine.setText(context.getString(R.string.manage_user_define_conneted_engine) + ":" + (item.isConnectEngine() ? "YES" : "NO"));
        viewHolder.tvIsUrgent.setText(context.getString(R.string.manage_user_define_isurgent) + ":" + (item.isEmergency() ? "YES" : "NO"));
        viewHolder.tvSendEmail.setText(context.getString(R.string.manage_user_define_send_email) + ":" + (item.isSendEmail() ? "YES" : "NO"));
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listitem_manage_define_event;
    }

    public class ViewHolder {
        TextView tvEventType;
        TextView tvDefineName;
        TextView tvIsUrgent;
        TextView tvConnectEngine;
        TextView tvSendEmail;
    }

}
