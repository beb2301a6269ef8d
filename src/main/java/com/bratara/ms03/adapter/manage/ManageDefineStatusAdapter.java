/*
 * Shows user-defined status definitions in the manage list, naming each one's IO line and its
 * valid and invalid expressions. The constructor builds a fixed map from a bit index to a
 * localized IO label, and getView looks up the item's bit index in it.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.StatusDefineInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageDefineStatusAdapter extends ManageBaseAdapter<StatusDefineInfo> {
    private Map<Integer, String> integerStringMap;

    public ManageDefineStatusAdapter(final Context context, List<StatusDefineInfo> dataList) {
        super(context, dataList);
        // Bit indexes 9 to 12 map to inputs 2 to 5, and 0 to 4 map to outputs 1 to 5. For example,
        // index 10 gives the input label followed by "3". Any other index finds no entry and
        // yields null for the IO name.
        integerStringMap = new HashMap<Integer, String>() {{
            put(9, context.getString(R.string.manage_user_define_input) + "2");
            put(10, context.getString(R.string.manage_user_define_input) + "3");
            put(11, context.getString(R.string.manage_user_define_input) + "4");
            put(12, context.getString(R.string.manage_user_define_input) + "5");
            put(0, context.getString(R.string.manage_user_define_output) + "1");
            put(1, context.getString(R.string.manage_user_define_output) + "2");
            put(2, context.getString(R.string.manage_user_define_output) + "3");
            put(3, context.getString(R.string.manage_user_define_output) + "4");
            put(4, context.getString(R.string.manage_user_define_output) + "5");
        }};
    }

    @Override
    public View getView(StatusDefineInfo item, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder is cached in the row's tag on first use, so recycled rows reuse the found
        // views.
        if (convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.tvDefineName = (TextView) convertView.findViewById(R.id.tv_definename);
            viewHolder.tvIOName = (TextView) convertView.findViewById(R.id.tv_ioname);
            viewHolder.tvValidExp = (TextView) convertView.findViewById(R.id.tv_validexp);
            viewHolder.tvInvalidExp = (TextView) convertView.findViewById(R.id.tv_invalidexp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tvIOName.setText(integerStringMap.get(item.getBitIndex()));
        // The labels are read from the row view's resources, and each one is followed by ":" and
        // the item's text.
        viewHolder.tvDefineName.setText(convertView.getResources().getString(R.string.manage_user_define_name) + ":" + item.getExpression());
        viewHolder.tvValidExp.setText(convertView.getResources().getString(R.string.manage_user_define_expression_valid) + ":" + item.getTrueExp());
        viewHolder.tvInvalidExp.setText(convertView.getResources().getString(R.string.manage_user_define_expression_invalid) + ":" + item.getFalseExp());
        return convertView;
    }

    @Override
    public int getViewResouceId() {
        return R.layout.listview_item_manage_define_status;
    }

    public class ViewHolder {
        TextView tvIOName;
        TextView tvDefineName;
        TextView tvValidExp;
        TextView tvInvalidExp;
    }
}
