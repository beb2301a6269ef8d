/*
 * Shows each user's alarm email setting in the manage list: the user account, the contact account
 * in parentheses, and whether an email is sent on alarm.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.UserAlarmSettingInfo;

import java.util.List;

public class ManageEmailAlarmSettingAdapter extends ManageBaseAdapter<UserAlarmSettingInfo> {
    public ManageEmailAlarmSettingAdapter(Context context, List<UserAlarmSettingInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(UserAlarmSettingInfo alarmSettingInfo, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder goes into the row's tag on first use, so a recycled row reuses its three text
        // views.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvEmail = (TextView) convertView.findViewById(R.id.tv_email);
            viewHolder.tvSwitchSendEmail = (TextView) convertView.findViewById(R.id.tv_switch_email);
            viewHolder.tvUserAccount = (TextView) convertView.findViewById(R.id.tv_user_account);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The contact account is wrapped in parentheses, so a contact "abc" shows as "(abc)".
        viewHolder.tvEmail.setText("(" +  alarmSettingInfo.getContactAccount() + ")");
        // The send flag picks one of two localized strings instead of printing the boolean.
        viewHolder.tvSwitchSendEmail.setText(alarmSettingInfo.isSendMsgWhenAlarm() ? context.getString(R.string.manage_alarm_email_setting_is_send_email_yes) : context.getString(R.string.manage_alarm_email_setting_is_send_email_no));
        viewHolder.tvUserAccount.setText(alarmSettingInfo.getUserAccount());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_user_alarm_setting;
    }

    public class ViewHolder {
        TextView tvEmail;
        TextView tvSwitchSendEmail;
        TextView tvUserAccount;
    }
}
