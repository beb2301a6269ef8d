/*
 * Shows one switch row per history-record column: the ten fixed columns first, then one row for
 * each field definition passed in the intent. Each switch starts checked if its key appears in the
 * comma-separated "history_item_plus" setting. selectMap holds the current checked state per key.
 * Confirming writes every checked key back to that setting and returns RESULT_OK.
 */
package com.bratara.ms03.ui.activity.report;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.FieldDefineInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.SettingTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择历史记录显示的项目
 */

public class HistoryRecordItemSelectActivity extends MS03BaseActivity {


    private LinearLayout llHistoryItems;
    private Map<String, Boolean> selectMap = new HashMap<>();

    private String[][] commonItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAllComponent();
    }

    private void initAllComponent() {
        setRightOKButtomVisibility(View.VISIBLE);
        // Each pair is a display label and a storage key. Only the key is saved in the setting and
        // compared against it.
        commonItems = new String[][]{
                {getString(R.string.rpt_item_desc_received_time), "receivedTime"},
                {getString(R.string.rpt_item_desc_locatetype), "locateType"},
                {getString(R.string.rpt_item_desc_speed), "speed"},
                {getString(R.string.rpt_item_desc_position), "latLng"},
                {getString(R.string.rpt_item_desc_event), "event"},
                {getString(R.string.rpt_item_desc_direction), "direction"},
                {getString(R.string.rpt_item_desc_satellitenumber), "satelliteNumber"},
                {getString(R.string.rpt_item_desc_gsmsignal), "gsmSignal"},
                {getString(R.string.rpt_item_desc_journey), "journey"},
                {getString(R.string.rpt_item_desc_runtime), "runtime"}
        };


        // The default used when the setting is absent lists all ten fixed keys, so every fixed
        // column starts checked. Custom fields start unchecked unless their names were saved
        // before.
        String[] selectItems = new SettingTools(this).getStringSharedWithDefault("history_item_plus",
                "receivedTime,locateType,speed,latLng,event,direction,satelliteNumber,gsmSignal,journey,runtime"
        ).split(",");

        llHistoryItems = (LinearLayout) findViewById(R.id.ll_history_item);

        // This extra must be present, because the loop below iterates it without a null check.
        List<FieldDefineInfo> fieldDefineInfos = (List<FieldDefineInfo>) getIntent().getSerializableExtra("fieldDefineList");
        for (int i = 0; i < commonItems.length; i++) {
            //判断是否有选中项目
            boolean isSelect = false;
            for (String selectItem : selectItems) {
                if (commonItems[i][1].equals(selectItem)) {
                    isSelect = true;
                    break;
                }
            }
            getItemSelector(commonItems[i][0], commonItems[i][1], isSelect);
        }

        for (FieldDefineInfo fd : fieldDefineInfos) {
            boolean isSelect = false;
            for (String selectItem : selectItems) {
                if (fd.getFieldName().equals(selectItem)) {
                    isSelect = true;
                    break;
                }
            }
            // A field's name serves as both its label and its key. A field named like a fixed key,
            // such as "speed", therefore shares that map entry, and the state written last wins.
            getItemSelector(fd.getFieldName(), fd.getFieldName(), isSelect);
        }
    }

    private void getItemSelector(String name, String value, boolean select) {
        LinearLayout linearLayout = (LinearLayout) View.inflate(this, R.layout.listview_item_history_item, null);
        TextView tvItem = (TextView) linearLayout.findViewById(R.id.tv_history_item_name);
        tvItem.setText(name);
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        SwitchButton sbSelect = (SwitchButton) linearLayout.findViewById(R.id.sb_history_item_select);

        // The tag carries the key so the listener can update the matching map entry when the
        // switch is toggled.
        sbSelect.setTag(value);
        sbSelect.setChecked(select);
        sbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectMap.put(buttonView.getTag().toString(), isChecked);
            }
        });
        llHistoryItems.addView(linearLayout);
        // The map is seeded with the initial state so that switches the user never touches are
        // still saved correctly.
        selectMap.put(value, select);
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_history_item_select;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_history_record_item_select;
    }

    @Override
    protected void doClickRightButton(View view) {
        // HashMap order is unspecified, so the saved key order may differ from the on-screen
        // order. The string keeps a trailing comma (for example "speed,event,"), and split(",") on
        // reload drops the trailing empty piece.
        Iterator<Map.Entry<String, Boolean>> iterator = selectMap.entrySet().iterator();
        String result = "";
        while (iterator.hasNext()) {
            Map.Entry<String, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                result += entry.getKey() + ",";
            }
        }
        new SettingTools(this).setStringShared("history_item_plus", result);
        setResult(RESULT_OK);
        finish();
    }
}
