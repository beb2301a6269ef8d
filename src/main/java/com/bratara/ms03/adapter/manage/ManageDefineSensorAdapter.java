/*
 * Shows user-defined sensor definitions in the manage list, filling each row's name, formula and
 * display type from a SensorDefineInfo.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.SensorDefineInfo;

import java.util.List;

public class ManageDefineSensorAdapter extends ManageBaseAdapter<SensorDefineInfo> {
    public ManageDefineSensorAdapter(Context context, List<SensorDefineInfo> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(SensorDefineInfo item, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is kept in the row's tag after the first bind, so reused rows skip the view
        // lookups.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvDefineName = (TextView) convertView.findViewById(R.id.tv_definename);
            viewHolder.tvFormula = (TextView) convertView.findViewById(R.id.tv_formula);
            viewHolder.tvValueType = (TextView) convertView.findViewById(R.id.tv_valuetype);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvDefineName.setText(item.getExpression());
        viewHolder.tvFormula.setText(context.getString(R.string.manage_user_define_formula) + ":" + item.getCalculate());
        // Show type 1 selects the percent label; every other value, 0 included, selects the number
        // label.
        viewHolder.tvValueType.setText(context.getString(R.string.manage_user_define_show_type) + ":" + (item.getShowType() == 1 ? context.getString(R.string.manage_user_define_show_type_percent) : context.getString(R.string.manage_user_define_show_type_number)));
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_define_sensor;
    }

    public class ViewHolder {
        TextView tvDefineName;
        TextView tvFormula;
        TextView tvValueType;
    }
}
