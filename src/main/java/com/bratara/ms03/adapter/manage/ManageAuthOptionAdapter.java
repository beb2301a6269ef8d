/*
 * Shows one row per function template with two switches, show and inheritable, and tracks their
 * states in a map from function id to a string of the form "show,inherit,". The constructor seeds
 * that map from the templates. Single switch toggles update only the map through onCheckedChanged,
 * while setAllShow and setAllInHerite change every template and map entry at once. Row labels come
 * from a fixed id-to-string-resource table, or for two id ranges from command tables in
 * EnumCommandBratara, falling back to the number itself. getSelectedString serializes the map for
 * the caller.
 */
package com.bratara.ms03.adapter.manage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.Enum.EnumCommandBratara;
import com.bratara.ms03.entity.FunctionTemplate;
import com.bratara.ms03.ui.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ManageAuthOptionAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

    private Context context;
    private List<FunctionTemplate> templateList = new ArrayList<FunctionTemplate>();
    /**
     * isInherit and isShow hold only the value of the last bulk call, not the result of individual
     * toggles.
     */
    private boolean isInherit = false;
    private boolean isShow = false;
    /**
     * Maps function id to "show,inherit," with a trailing comma, such as "true,false,"; split(",")
     * drops the trailing empty piece, so readers get exactly two parts.
     */
    private Map<Integer, String> map = new HashMap<Integer, String>();
    /**
     * Fixed labels for known function ids, with some ids sharing one resource (67075 and 67076,
     * 67074 and 67081); ids not listed here are labelled in getView from the command tables or by
     * number.
     */
    private final Map<Integer, Integer> nameResMap = new HashMap<Integer, Integer>() {
        {
            put(65536, R.string.system_center_report);
            put(65537, R.string.system_center_manager);
            put(65538, R.string.system_center_search);
            put(65539, R.string.system_setting);
            put(65540, R.string.easy_setting_shortcut);

            put(67072, R.string.manage_desc_account_manage_add_child);
            put(67073, R.string.manage_desc_account_manage_add_existed_child);
            put(67074, R.string.manage_desc_account_manage_add_device);
            put(67075, R.string.manage_desc_account_manage_change_account_info);
            put(67076, R.string.manage_desc_account_manage_change_account_info);
            put(67077, R.string.manage_desc_account_manage_delete_account);
            put(67078, R.string.manage_desc_account_manage_delete_device);
            put(67079, R.string.manage_desc_account_manage_edit_device_info);
            put(67080, R.string.manage_desc_account_manage_change_user_password);
            put(67081, R.string.manage_desc_account_manage_add_device);
            put(67088, R.string.manage_desc_account_manage_transfer);
            put(67089, R.string.manage_desc_account_manage_search_user);
            put(65635, R.string.manage_desc_rfid);
            put(67090, R.string.manage_desc_account_manage_search_device);
            put(67327, R.string.manage_desc_account_manage_template_function);

            put(65792, R.string.rpt_desc_event);
            put(65793, R.string.rpt_desc_event_statistics);
            put(65794, R.string.rpt_desc_history);
            put(65795, R.string.rpt_desc_speed_trend);
            put(65796, R.string.rpt_desc_speed_classify);
            put(65797, R.string.rpt_desc_parking);
            put(65798, R.string.rpt_desc_trip);
            put(65799, R.string.rpt_desc_travel);
            put(65800, R.string.rpt_desc_sensor);
            put(65801, R.string.rpt_desc_sensor_avg);
            put(65802, R.string.rpt_desc_io_state);
            put(65803, R.string.rpt_desc_media);
            put(65804, R.string.rpt_desc_picture);
            put(65805, R.string.rpt_desc_terminalmessage);
            put(65806, R.string.rpt_desc_driver_io_state);
            put(65807, R.string.rpt_desc_route);
            put(65808, R.string.rpt_desc_route);
            put(65809, R.string.rpt_desc_statistical);
            put(65810, R.string.rpt_desc_maintenance);
            put(65811, R.string.rpt_desc_page_count);
            put(66047, R.string.rpt_desc_default_report_page);

            put(65632, R.string.manage_desc_account_manage);
            put(65633, R.string.manage_desc_pe);
            put(65634, R.string.manage_desc_command);
            put(65636, R.string.manage_desc_polygon);
            put(65637, R.string.manage_desc_polygon_bind);
            put(65638, R.string.manage_desc_led);
            put(65639, R.string.manage_desc_temp_sensor);
            put(65640, R.string.manage_desc_fuel_sensor);
            put(65641, R.string.manage_desc_driver);
            put(65642, R.string.manage_desc_carinfo);
            put(65643, R.string.manage_desc_customer);
            put(65644, R.string.manage_desc_upgrade);
            put(65645, R.string.manage_alarm_email_setting);
            put(65646, R.string.manage_desc_contact_setting);

            put(66048, R.string.manage_desc_account_manage_template);
            put(66049, R.string.manage_desc_account_manage_template_command);
        }
    };

    public ManageAuthOptionAdapter(Context context, List<FunctionTemplate> templateList) {
        this.context = context;
        this.templateList = templateList;
        for (int i = 0; i < templateList.size(); i++) {
            FunctionTemplate fa = templateList.get(i);
            // An isShow of 1 becomes "true" and any other value "false", and a repeated function
            // id overwrites the earlier entry; isShow 1 with childsetable false gives
            // "true,false,".
            map.put(fa.getFunctionId(), (fa.getIsShow() == 1) + "," + fa.isChildsetable() + ",");
        }
    }


    @Override
    public int getCount() {
        return templateList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, so the holder and
        // switch listeners are created here each time.
        View currentView = View.inflate(context, R.layout.listview_item_auth_option, null);
        ViewHolder viewHolder;
        FunctionTemplate functionTemplate = templateList.get(position);
        // get the id of function object
        int id = functionTemplate.getFunctionId();
        if (currentView.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.ID = id;
            viewHolder.tvName = (TextView) currentView.findViewById(R.id.tv_option_name);
            viewHolder.sbInhreit = (SwitchButton) currentView.findViewById(R.id.sb_inhreit);
            viewHolder.sbShow = (SwitchButton) currentView.findViewById(R.id.sb_show);
            // Tagging both switches with the function id lets onCheckedChanged find the map entry
            // to update.
            viewHolder.sbInhreit.setTag(id);
            viewHolder.sbShow.setTag(id);
            viewHolder.sbInhreit.setOnCheckedChangeListener(this);
            viewHolder.sbShow.setOnCheckedChangeListener(this);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }
        // Each template id has an entry because the constructor filled map from this same list;
        // part 0 is show and part 1 is inheritable.
        String[] state = map.get(id).split(",");
        viewHolder.sbInhreit.setChecked(Boolean.parseBoolean(state[1]));
        viewHolder.sbShow.setChecked(Boolean.parseBoolean(state[0]));

        if (nameResMap.containsKey(id)) {
            viewHolder.tvName.setText(nameResMap.get(id));
        } else {
            // Bratara command range: the offset is the command code in hex
            if (id >= 524288 && id <= 589823) {

                // Bratara ids start at 524288 (0x80000). For example, 524288 + 0xA0 gives the
                // code "a0", which is upper-cased before matching. If no match is found, the raw
                // hex code stays as the label.
                id = id - 524288;
                // toHexString gives lowercase digits without leading zeros, so offset 0x0A yields
                // "a", which is compared as "A"; the hex text is shown first and replaced only
                // when a command value matches.
                String command = Integer.toHexString(id);
                Iterator<Map.Entry<Integer, String>> in = EnumCommandBratara.BRATARA_COMMANDS.entrySet().iterator();
                viewHolder.tvName.setText(command);
                while (in.hasNext()) {
                    Map.Entry<Integer, String> m = in.next();
                    // Table values are command codes and keys are string resources; the first
                    // matching entry wins.
                    if (m.getValue().equals(command.toUpperCase())) {
                        int res = m.getKey();
                        viewHolder.tvName.setText(res);
                        break;
                    }
                }
            } else if (id >= 589824 && id <= 655359) {
                // Meiligao command range: the offset is the command code
                id = id - 589824;

                // Here the offset is compared as a number: id 589829 gives 5, which is matched
                // against MEILIGAO_COMMANDS values, and the key of the match is the string
                // resource shown.
                Iterator<Map.Entry<Integer, Integer>> in = EnumCommandBratara.MEILIGAO_COMMANDS.entrySet().iterator();
                viewHolder.tvName.setText("" + id);
                while (in.hasNext()) {
                    Map.Entry<Integer, Integer> m = in.next();
                    if (m.getValue().equals(id)) {
                        int res = m.getKey();
                        viewHolder.tvName.setText(res);
                        break;
                    }
                }
            } else {
                // Ids outside both ranges and the fixed table show as plain decimal.
                viewHolder.tvName.setText("" + id);
            }
        }
        return currentView;
    }

    /**
     * Updates every template's inheritable flag and map entry, then redraws the list.
     */
    public void setAllInHerite(boolean is) {
        isInherit = is;
        for (int i = 0; i < templateList.size(); i++) {
            FunctionTemplate fa = templateList.get(i);
            fa.setChildsetable(is ? true : false);
            String[] str = map.get(fa.getFunctionId()).split(",");
            // Keeps the show part and replaces the inherit part: with is true, "true,false,"
            // becomes "true,true,".
            map.put(fa.getFunctionId(), str[0] + "," + is + ",");
        }
        notifyDataSetChanged();
    }

    /**
     * Sets every template's isShow to 1 or 0 and the show part of its map entry, keeping the
     * inherit part, then redraws.
     */
    public void setAllShow(boolean is) {
        isShow = is;
        for (int i = 0; i < templateList.size(); i++) {
            FunctionTemplate fa = templateList.get(i);
            fa.setIsShow(is ? 1 : 0);
            String[] str = map.get(fa.getFunctionId()).split(",");
            map.put(fa.getFunctionId(), is + "," + str[1] + ",");
        }
        notifyDataSetChanged();
    }

    public boolean isInherit() {
        return isInherit;
    }

    public boolean isShow() {
        return isShow;
    }

    class ViewHolder {
        private TextView tvName;
        //可授权button
        private SwitchButton sbInhreit;
        //显示Button
        private SwitchButton sbShow;
        //functionID
        private int ID;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The view id tells which of the two switches fired; the tag set in getView is the
        // function id.
        int id = buttonView.getId();
        int tag = (int) buttonView.getTag();
        // 状态格式：显示,可授权,
        String[] str = map.get(tag).split(",");
        // 点击可授权按钮则修改可授权的状态
        if (id == R.id.sb_inhreit) {
            str[1] = buttonView.isChecked() + "";
        } else {
            //点击显示，则改变显示的状态
            str[0] = buttonView.isChecked() + "";
        }

        // Rejoins the two parts with a trailing comma so the entry keeps its "show,inherit," form;
        // single toggles leave the FunctionTemplate objects unchanged.
        String temp = "";
        for (int i = 0; i < str.length; i++) {
            temp += str[i] + ",";
        }
        map.put(tag, temp);
    }

    /**
     * Joins entries as "id,show,inherit," separated by "|", for example
     * "65536,true,false,|65537,false,true,"; order follows HashMap iteration, which is not fixed,
     * and an empty map gives "".
     */
    public String getSelectedString() {
        String str = "";
        Iterator<Map.Entry<Integer, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, String> en = it.next();
            if (str.equals("")) {
                str = en.getKey() + "," + en.getValue();
            } else {
                str = str + "|" + en.getKey() + "," + en.getValue();
            }
        }
        return str;
    }
}
