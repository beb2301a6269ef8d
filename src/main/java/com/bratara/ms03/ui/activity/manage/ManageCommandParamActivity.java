/*
 * Builds a parameter form for one device command code, sends that command to every selected
 * tracker, and shows each tracker's reply state in a sliding drawer. initAllComponent reads the
 * launch intent, keeps the IMEIs that belong to the current user, creates one status row per
 * tracker and a CommandTools sender, then calls initCommandItem. initCommandItem adds form rows to
 * linearLayoutParams and sets template (a comma list of %s slots) and agrs (how each slot is
 * read). sendCommand walks agrs and the form rows by the same index to fill the slots, applies
 * reformatting for some codes, and sends one CommandInfo per IMEI. Some codes are sent at once
 * with empty parameters through quickCommand, and tapping a status row can open
 * SystemSettingChooseActivity with the tracker's reply.
 */
package com.bratara.ms03.ui.activity.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.manage.ManageCommandStatusAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CommandInfo;
import com.bratara.ms03.entity.CommandStateInfo;
import com.bratara.ms03.entity.EventType;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.activity.SystemSettingChooseActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.CommandTools;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.EEP2Helper;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONException;

/**
 * Also listens for taps on the status list; onItemClick uses the command code stored on each
 * status row to decide whether the reply opens a settings screen.
 */
public class ManageCommandParamActivity extends MS03BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Codes passed through to LabelEditText.setInputType when a text row is built.
     */
    private static final int TYPE_NUMBER_DECIMAL = 3;
    //指令界面参数类型
    private static final int TYPE_INT = 6;
    private static final int TYPE_NUMBER = 3;
    private static final int TYPE_PHONE = 7;
    private static final int TYPE_TEXT = 9;

    /**
     * Holds the form rows in order. sendCommand and onActivityResult find rows by child index, so
     * rows must be added in the same order as the slots in agrs.
     */
    private LinearLayout linearLayoutParams;
    /**
     * ListView inside the selection popup. Its adapter must be a ParamsAdpaer, and its tag must be
     * the id of the TextView that receives the choice.
     */
    private ListView listViewParams;
    /**
     * Drawer holding the status list; it is opened whenever commands go out and closed when an
     * event panel is added.
     */
    private SlidingDrawer sdCommand;
    private ListView lvCommandStatus;

    /**
     * Adapter over commandStateInfoList; the CommandTools callbacks hand their results to its
     * doUpdate.
     */
    private ManageCommandStatusAdapter statusAdapter;
    private PopupWindow windowParams;

    /**
     * Command code from the launch intent. sendCommand, the response callback and the per-code
     * rewrites all branch on it.
     */
    private String chooseCommand = "";
    /**
     * Selected IMEIs that have a tracker for the current user; index i here matches index i of
     * commandStateInfoList.
     */
    private String[] imeiArray;

    /**
     * Parameter pattern with one %s per slot, such as "%s,%s". It stays empty for codes that set
     * none, and those codes then send an empty parameter string.
     */
    private String template = "";
    /**
     * Comma list naming how each slot is filled: text, combo, cb or cb_list. It needs one entry
     * per %s in template and per form row, in the same order.
     */
    private String agrs = "";

    /**
     * Items shown by ParamsAdpaer in the selection popup.
     */
    private List<TextValueObject> listParams = new ArrayList<>();
    /**
     * One status row per IMEI, in imeiArray order. It is shared with statusAdapter and changed in
     * place by sendCommand and quickCommand.
     */
    private List<CommandStateInfo> commandStateInfoList = new ArrayList<>();

    private CommandTools commandTools;
    /**
     * Event channel names passed to the event service and EventList: SMS for B01 to B03 and B91,
     * GPRS for B92.
     */
    private String FLAG_TYPE_SMS = "SMS";
    private String FLAG_TYPE_GPRS = "GPRS";


    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    /**
     * Creates the selection popup on the first call and reuses it afterwards; later calls only
     * change its width. The height is fixed at 400 pixels.
     */
    private void initParamsWindow(int width)
    {
        if (windowParams == null) {
            View view = getLayoutInflater().inflate(R.layout.dialog_simple_select, null);
            listViewParams = (ListView) view.findViewById(R.id.lv_simple);
            // In single-select mode a tap replaces the selection with that item and closes the
            // popup, which runs the dismiss listener below.
            listViewParams.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    ParamsAdpaer adapter = (ParamsAdpaer) listViewParams.getAdapter();
                    adapter.setSelectItem(i);
                    windowParams.dismiss();
                }
            });
            windowParams = new PopupWindow(view, width, 400);
            windowParams.setFocusable(true);
            windowParams.setBackgroundDrawable(new BitmapDrawable());
            // On every dismiss, whether from a tap on an item or otherwise, the chosen labels
            // become the target TextView's text and the chosen values become its tag. A caller
            // therefore reads the values from the tag.
            windowParams.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The ListView tag must hold the numeric id of the target TextView; a missing
                    // or non-numeric tag makes this line throw.
                    int id = Integer.parseInt(listViewParams.getTag().toString());
                    ParamsAdpaer adapter = (ParamsAdpaer) listViewParams.getAdapter();
                    TextView textView = (TextView) findViewById(id);
                    String labels = adapter.getLabels();
                    String values = adapter.getValues();
                    textView.setText(labels);
                    textView.setTag(values);
                }
            });
        }
        // Runs on every call, so a reused popup takes the latest requested width.
        windowParams.setWidth(width);
    }

    // ----------------------------------------------------------------------------
    // Description: Init all components.
    // ----------------------------------------------------------------------------
    private void initAllComponent() {
        // The lookups, the status rows and the CommandTools sender must all exist before
        // initCommandItem runs, because some codes send from inside it.
        linearLayoutParams = (LinearLayout)findViewById(R.id.ll_params);
        lvCommandStatus = (ListView) findViewById(R.id.lv_command_status);
        // the device selector's ticked ids include the accounts ticked with their trackers
        List<String> trackerImeis = new ArrayList<>();
        for (String imei : getIntent().getStringArrayExtra("selectedImeis")) {
            if (MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(imei) != null) {
                trackerImeis.add(imei);
            }
        }
        imeiArray = trackerImeis.toArray(new String[0]);
        sdCommand = (SlidingDrawer) findViewById(R.id.sd_command);

        // Builds the status rows in the same order as imeiArray, each in the sending state.
        // quickCommand and onItemClick rely on that index match.
        for (int i = 0; i < imeiArray.length; i++)
        {
            CommandStateInfo commandStateInfo = new CommandStateInfo();
            commandStateInfo.setStatus(CommandStateInfo.RESPONSE_STATE_SENDING);

            UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
            // Never null here, because the filter above kept only IMEIs with device info.
            TrackerInfo deviceInfo = userInfo.getDeviceInfoByImei(imeiArray[i]);
            commandStateInfo.setTrackerName( deviceInfo.getTrackerName() );
            commandStateInfo.setSssId(imeiArray[i]);
            commandStateInfoList.add(commandStateInfo);
        }
        statusAdapter = new ManageCommandStatusAdapter(this,commandStateInfoList);
        lvCommandStatus.setAdapter(statusAdapter);
        lvCommandStatus.setOnItemClickListener(this);
        // Each callback reports back on the status list. The sender is created before
        // initCommandItem because A70, B93, E91, F01 and F02 call quickCommand from inside it.
        commandTools = new CommandTools(this, new CommandTools.CommandWithOfflineListener() {
            @Override
            public void returnResponseResult(List<CommandStateInfo> result) {
                // Only the first entry of the result is logged; the whole list goes to the adapter
                // below.
                CommandStateInfo info = result.get(0);
                info.getSssId();
                Log.e("command content:", info.getCommandId());
                Log.e("command status:",getString(info.getStatusResourceId()));
                Log.e("command response:", info.getResponseText());

                if(chooseCommand.equals("A70")) {

                }
                statusAdapter.doUpdate(result);
            }

            @Override
            public void returnNoPermission() {

            }

            @Override
            public void returnNotNetWork() {

            }

            @Override
            public void returnOfflineDevices(String[] devices) {
                // Each tracker that CommandTools reports offline gets a new entry in the offline
                // state, which is passed to the adapter in the same way as a reply.
                List<CommandStateInfo> lst = new ArrayList<CommandStateInfo>();
                for(int i=0;i<devices.length;i++) {
                    lst.add(new CommandStateInfo(devices[i],CommandStateInfo.RESPONSE_STATE_OFFLINE));
                }
                statusAdapter.doUpdate(lst);
            }
        }, 10000, true);

        // Read after the sender exists and before the form is built, since initCommandItem and the
        // callbacks need it.
        chooseCommand = getIntent().getStringExtra("commandCode");
        initCommandItem(chooseCommand);


        // A10 takes no parameters, so it is sent at once and the OK button is not made visible.
        // Every other code shows the OK button, which calls sendCommand.
        if(!chooseCommand.equals("A10")){
            setRightOKButtomVisibility(View.VISIBLE);
        }else{
            sendCommand();
            return;
        }

    }

    /**
     * Clears the form, then adds rows and sets template and agrs for the given code. Every branch
     * tests different code strings, so at most one branch does any work. A code with no branch, or
     * with an empty branch, leaves template and agrs empty, and its row indexes start again at 0.
     */
    private void initCommandItem(String command){

        linearLayoutParams.removeAllViews();

        if(command.equals("A10")){
            //A10 不需要参数

        }

        if(command.equals("A11")){

            //A11 多数据上传类条件
            //<条件切换最小间隔时间>
            template = "%s";
            agrs = "text";
            // One numeric row from 0 to 65535 fills the single slot.
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_interval_min), 65535, 0);
        }

        if(command.equals("A12")){

            //A12 多数据上传类定距
            //<定距间隔>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_distance_tensecond), 65535, 0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("A13")){

            //A13 多数据上传类定角度
            //<定角度角度>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_degree), 360, 0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("A14")){

            //A14 多数据上传类定距
            //<定距间隔>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_distance_meter), 999999, 0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("A15")){

            //A15 多数据上传类一直上传
            //<定距间隔>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_distance_tensecond), 65535, 0);

            template = "%s";
            agrs = "text";
        }


        if(command.equals("A16")){

            //A16 省电模式切换传输模式

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_on), "1"));
                add(new TextValueObject(getString(R.string.command_params_off), "0"));
            }}, getString(R.string.command_params_work_mode), false);

            template = "%s";
            agrs = "combo";
        }

        if(command.equals("A17")){

            //A17 自动睡眠模式
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_turnon), "1"));
                add(new TextValueObject(getString(R.string.command_params_turnoff), "0"));
            }}, getString(R.string.command_params_work_mode), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("A18") || command.equals("A19") || command.equals("A21") || command.equals("A30") || command.equals("A55")){

        }

        // A70 needs no form. It is sent at once with empty parameters, and the status drawer is
        // opened.
        if(command.equals("A70")){
            quickCommand("A70","");
            sdCommand.open();
        }
        if(command.equals("A71")){
            //请输入管理员号码
            addNewCommandEditTextItemLength(TYPE_PHONE, getString(R.string.command_params_auth_no) + "1", 16, 5, true);
            addNewCommandEditTextItemLength(TYPE_PHONE, getString(R.string.command_params_auth_no) + "2", 16, 5, true);
            addNewCommandEditTextItemLength(TYPE_PHONE, getString(R.string.command_params_auth_no) + "3", 16, 5, true);

            template = "%s,%s,%s";
            agrs = "text,text,text";
        }

        if(command.equals("A72")){

            //请输入监听号码1
            addNewCommandEditTextItemLength(TYPE_PHONE, getString(R.string.command_params_listening_no) + "1", 16, 5, true);
            //请输入监听号码2
            addNewCommandEditTextItemLength(TYPE_PHONE, getString(R.string.command_params_listening_no) + "2", 16, 5, true);

            template = "%s,%s";
            agrs = "text,text";
        }

        if(command.equals("A73")){

            //定时睡眠
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_sleep_mode_cancel), "0"));
                add(new TextValueObject(getString(R.string.command_params_sleep_mode_normal), "1"));
                add(new TextValueObject(getString(R.string.command_params_sleep_mode_deep), "2"));
            }}, getString(R.string.command_params_sleep_mode), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("A75")){

        }

        if(command.equals("AFF")){
        }

        if(command.equals("B00")){
            //授权管理
            //索引
            addNewCommandComboboxItem(getAuthPhoenItems(), getString(R.string.command_params_index), false);

            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B01")){
            //授权设置
            //索引
            addNewCommandComboboxItem(getAuthPhoenItems(), getString(R.string.command_params_index),false);

            //电话号码
            addNewCommandEditTextItemLength(TYPE_PHONE, getString(R.string.command_params_phone), 16, 5);

            //事件设置
            addNewEventPanel(FLAG_TYPE_SMS,"0000000000000000");

            template = "%s,%s,%s";
            agrs = "combo,text,cb_list";
        }

        if(command.equals("B02")){
            //授权设置
            //索引
            addNewCommandComboboxItem(getAuthPhoenItems(), getString(R.string.command_params_index),false);

            //事件设置
            addNewEventPanel(FLAG_TYPE_SMS,"00000000000000000");

            template = "%s,%s";
            agrs = "combo,cb_list";
        }

        if(command.equals("B03")){

            //自动发送短信
            //索引
            addNewCommandComboboxItem(getAuthPhoenItems(), getString(R.string.command_params_index),false);

            //事件设置
            addNewEventPanel(FLAG_TYPE_SMS,"00000000000000000");

            template = "%s,%s";
            agrs = "combo,cb_list";
        }

        if(command.equals("B05")){
            //设置电子围栏

            //索引
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_geofence) + "1", "1"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "2", "2"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "3", "3"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "4", "4"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "5", "5"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "6", "6"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "7", "7"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "8", "8"));
            }}, getString(R.string.command_params_geofence_select), false);

            //纬度
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_geofence_latitude), 90,-90);

            //经度
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_geofence_longitude), 180,-180);

            //半径
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_geofence_radius), 2000,0);

            //进入
            addNewCheckBox(getString(R.string.command_params_geofence_enter),null,false);

            //出来
            addNewCheckBox(getString(R.string.command_params_geofence_exit),null,false);

            // The draw button comes after the six slots, so sendCommand never reads it; the drawn
            // circle comes back through onActivityResult.
            addNewButton(getString(R.string.system_control_draw), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ManageCommandParamActivity.this, ManageDrawGeofenceActivity.class);
                    intent.putExtra("controlType", ManageDrawGeofenceActivity.REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE);
                    startActivityForResult(intent, ManageDrawGeofenceActivity.REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE);
                }
            });

            template = "%s,%s,%s,%s,%s,%s";
            agrs = "combo,text,text,text,cb,cb";
        }

        if(command.equals("B06")){
            //<索引>
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_geofence) + "1", "1"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "2", "2"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "3", "3"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "4", "4"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "5", "5"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "6", "6"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "7", "7"));
                add(new TextValueObject(getString(R.string.command_params_geofence) + "8", "8"));
            }}, getString(R.string.command_params_geofence_select), false);

            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B07")){
            //<超速门限>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_over_speed), 255,0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("B08")){
            //<停车间隔>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_interval_second), 999999,0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("B09")){
            //<侦测门限>
            addNewCommandEditTextItem(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_sensitivity));

            template = "%s";
            agrs = "text";
        }

        if(command.equals("B10")){
            //<停车时间> <间隔时间>
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_interval_second), 999999,0);
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_interval_min), 65535,0);

            template = "%s,%s";
            agrs = "text,text";
        }

        if(command.equals("B21")){
            //防盗启动模式

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_arm), "1"));
                add(new TextValueObject(getString(R.string.command_params_disarm), "0"));
            }}, getString(R.string.command_params_mode), false);

            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B22")){

        }

        if(command.equals("B24")){
            //<模式>
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_enter_set_code), "1"));
                add(new TextValueObject(getString(R.string.command_params_exit_set_code), "0"));
            }}, getString(R.string.command_params_mode), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B31")){
            //LED模式控制
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_led_normal), "1"));
                add(new TextValueObject(getString(R.string.command_params_led_shut), "0"));
            }}, getString(R.string.command_params_mode), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B32")){
            //休眠控制
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_sleep_mode_cancel), "0"));
                add(new TextValueObject(getString(R.string.command_params_sleep_mode1), "1"));
                add(new TextValueObject(getString(R.string.command_params_sleep_mode2), "2"));
            }}, getString(R.string.command_params_sleep_mode), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B33")){
            //定时上传间隔
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_interval_min), 65535,0);


            template = "%s";
            agrs = "text";
        }

        if(command.equals("B34")){
            //停车上传间隔
            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_interval_second), 999999,0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("B35")){
            //<时间单位分>
            addNewCommandEditTextItemValue(TYPE_INT, getString(R.string.command_params_timezone_min), 780,-720);


            template = "%s";
            agrs = "text";
        }

        if(command.equals("B36")){
            //<时间单位分>
            addNewCommandEditTextItemValue(TYPE_INT, getString(R.string.command_params_timezone_min), 780,-720);


            template = "%s";
            agrs = "text";
        }

        if(command.equals("B60")){
            //熄火断油电控制
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_turnon), "1"));
                add(new TextValueObject(getString(R.string.command_params_turnoff), "0"));
            }}, getString(R.string.command_params_engine), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("B91")){
            //安防事件设置
            RestfulWCFServiceEvent eventService = new RestfulWCFServiceEvent();
            // The form is built only after the event-type request succeeds. It then gets an event
            // combo, with event names as labels and event ids as values, and a text row of at most
            // 50 characters. Until then, or if the call fails, template and agrs stay empty.
            eventService.readAllEventType(MS03Application.getSecurityAccount(), this, getImeisStr(), false, false,FLAG_TYPE_SMS, false, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {
                    ResultInfo<List<EventType>> resultInfo = JsonTools.parseResultInfoList(result, EventType.class);
                    if(resultInfo.getState()){
                        List<EventType> eventTypes = resultInfo.getValue();
                        ArrayList<TextValueObject> list = new ArrayList<>();
                        for (EventType event : eventTypes) {
                            list.add(new TextValueObject(event.getEventName(), "" + event.getEventId()));
                        }
                        addNewCommandComboboxItem(list, getString(R.string.device_selector_condition_event_type), false);
                        addNewCommandEditTextItemLength(TYPE_TEXT,getString(R.string.command_params_sms_header),50,0);
                        template = "%s,%s";
                        agrs = "combo,text";
                    }
                }
                @Override
                public void callBackFailed() throws JSONException {
                }
            });
        }

        if(command.equals("B92")){
            //GPRS事件设置
            addNewEventPanel(FLAG_TYPE_GPRS,"00000000000000000");

            template = "%s";
            agrs = "cb_list";
        }

        if(command.equals("B93")){
            //<条件编号>
            quickCommand(command,"");
        }

        if(command.equals("B96") || command.equals("B97") || command.equals("B99")){
        }

        if(command.equals("C01")){
            //自定义模式
            //<超速门限> <位置参数>
            addNewCommandEditTextItem(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_speed));
            final ArrayList<TextValueObject> items = new ArrayList<TextValueObject>() {{
                add(new TextValueObject("", ""));
                add(new TextValueObject("", ""));
                add(new TextValueObject("", ""));
            }};
            addNewCommandComboboxItem(items, getString(R.string.command_params_output) + "1", false);
            addNewCommandComboboxItem(items, getString(R.string.command_params_output) + "2", false);
            addNewCommandComboboxItem(items, getString(R.string.command_params_output) + "3", false);
            addNewCommandComboboxItem(items, getString(R.string.command_params_output) + "4", false);
            addNewCommandComboboxItem(items, getString(R.string.command_params_output) + "5", false);


        }

        if(command.equals("C02")) {

            //<电话号码> <短信内容>
            addNewCommandEditTextItemLength(TYPE_TEXT, getString(R.string.command_params_phone), 16, 5);
            addNewCommandEditTextItemLength(TYPE_TEXT, getString(R.string.command_params_message_conent), 999, 0);


            template = "%s,%s";
            agrs = "text,text";
        }

        if(command.equals("C03")){
            //采集策略
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_event_need_confirm_back), "1"));
                add(new TextValueObject(getString(R.string.command_params_auto_event_report), "0"));
            }}, getString(R.string.command_params_gprs_transmit_type), false);


            template = "%s";
            agrs = "combo";
        }

        if(command.equals("C10")){
            //发送调度信息

            //<消息索引> <发信方> <消息编码> <消息内容>
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_ordinary), "0"));
                add(new TextValueObject(getString(R.string.command_params_message_urgent), "1"));
            }}, getString(R.string.command_params_index), false);

            addNewCommandEditTextItemLength(TYPE_TEXT, getString(R.string.command_params_message_sender), 999, 0);

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                // This slot carries the letter E or U rather than a number.
                add(new TextValueObject(getString(R.string.command_params_message_codetype_ascii), "E"));
                add(new TextValueObject(getString(R.string.command_params_message_codetype_unicode), "U"));
            }}, getString(R.string.command_params_message_codetype), false);

            addNewCommandEditTextItemLength(TYPE_TEXT,getString(R.string.command_params_message_conent),999,0);


            template = "%s,%s,%s,%s";
            agrs = "combo,text,combo,text";
        }

        if(command.equals("C11")){
            //信息确认应答
            addNewCommandEditTextItemLength(TYPE_TEXT,getString(R.string.command_params_message_conent),999,0);
            template = "%s";
            agrs = "text";
        }

        if(command.equals("C12")){
            //调度屏显


            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_mode1), "1"));
                add(new TextValueObject(getString(R.string.command_params_message_mode2), "2"));
                add(new TextValueObject(getString(R.string.command_params_message_mode3), "3"));
                add(new TextValueObject(getString(R.string.command_params_message_mode4), "4"));
                add(new TextValueObject(getString(R.string.command_params_message_mode5), "5"));
                add(new TextValueObject(getString(R.string.command_params_message_mode6), "6"));
                // The seventh type sends "A1" rather than a digit.
                add(new TextValueObject(getString(R.string.command_params_message_mode7), "A1"));
            }}, getString(R.string.command_params_type), false);


            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_codetype_ascii), "E"));
                add(new TextValueObject(getString(R.string.command_params_message_codetype_unicode), "U"));
            }}, getString(R.string.command_params_message_codetype), false);

            addNewCommandEditTextItem(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_message_sd));

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_codetype_ascii), "E"));
                add(new TextValueObject(getString(R.string.command_params_message_codetype_unicode), "U"));
            }}, getString(R.string.command_params_message_codetype), false);

            addNewCommandEditTextItemLength(TYPE_TEXT,getString(R.string.command_params_message_conent),999,0);

            template = "%s,%s,%s,%s,%s";
            agrs = "combo,combo,text,combo,text";
        }

        if(command.equals("C13")){

            //司机签到/签离

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_ordinary), "0"));
                add(new TextValueObject(getString(R.string.command_params_message_urgent), "1"));
            }}, getString(R.string.command_params_index), false);

            addNewCommandEditTextItem(TYPE_TEXT,getString(R.string.command_params_message_conent));


            template = "%s,%s";
            agrs = "combo,text";
        }

        if(command.equals("C14")){

            //短信报警通知
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_ordinary), "0"));
                add(new TextValueObject(getString(R.string.command_params_message_urgent), "1"));
            }}, getString(R.string.command_params_index), false);

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject(getString(R.string.command_params_message_codetype_ascii), "E"));
                add(new TextValueObject(getString(R.string.command_params_message_codetype_unicode), "U"));
            }}, getString(R.string.command_params_message_codetype), false);

            addNewCommandEditTextItem(TYPE_TEXT,getString(R.string.command_params_datetime));
            addNewCommandEditTextItemLength(TYPE_TEXT,getString(R.string.command_params_message_conent),999,0);


            template = "%s,%s,%s,%s";
            agrs = "combo,combo,text,text";
        }

        if(command.equals("C25") || command.equals("C31") || command.equals("C32")){

        }

        if(command.equals("C33")){

            addNewCommandEditTextItemValue(TYPE_NUMBER_DECIMAL, getString(R.string.command_params_days), 365, 0);

            template = "%s";
            agrs = "text";
        }

        if(command.equals("C40") || command.equals("C41") || command.equals("C42") ||
                command.equals("C43") || command.equals("C44") || command.equals("C47") ||
                command.equals("C48") || command.equals("C49") || command.equals("C49") || command.equals("C60")){

        }

        if(command.equals("D00") || command.equals("D01") || command.equals("D02")){
        }

        if(command.equals("D03")){
            //拍照指令

            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                add(new TextValueObject("1", "1"));
                add(new TextValueObject("2", "2"));
                add(new TextValueObject("3", "3"));
            }}, getString(R.string.command_params_index), false);

            template = "%s";
            agrs = "combo";
        }

        if(command.equals("D10") || command.equals("D11") || command.equals("D12") ||
                command.equals("D13") || command.equals("D14") || command.equals("D15") ||
                command.equals("D16") || command.equals("STOP_PIC_SENDING")){

        }

        if(command.equals("E00") || command.equals("E01") || command.equals("E02")){

        }

        if(command.equals("E91")){
            quickCommand(command,"");
        }

        if(command.equals("E92")){

        }

        if(command.equals("F01")){
            quickCommand(command,"");
        }

        if(command.equals("F02")){
            quickCommand(command,"");
        }

        if(command.equals("F06")){

        }

        if(command.equals("F08")){

            // Both rows allow 0 to 999999999, which still fits in an int.
            addNewCommandEditTextItemValue(TYPE_TEXT, getString(R.string.command_params_runtime_s), 999999999, 0);
            addNewCommandEditTextItemValue(TYPE_TEXT, getString(R.string.command_params_journey_m), 999999999, 0);

            template = "%s,%s";
            agrs = "text,text";
        }

        if(command.equals("F09")){
            //自定义上传模式
            addNewCommandComboboxItem(new ArrayList<TextValueObject>() {{
                // The labels SMS, GPRS and SMS&GPRS send 1, 2 and 3.
                add(new TextValueObject("SMS", "1"));
                add(new TextValueObject("GPRS", "2"));
                add(new TextValueObject("SMS&GPRS", "3"));
            }}, getString(R.string.command_params_type), false);

            template = "%s";
            agrs = "combo";
        }

        if(command.equals("F11") ||
                command.equals("F20") || command.equals("FAB") ||
                command.equals("FC0") || command.equals("FC1") ||
                command.equals("FC2") || command.equals("FC3") ||
                command.equals("FC4") || command.equals("FC5") ||
                command.equals("FC6") || command.equals("FC7") ||
                command.equals("FE0") || command.equals("FF0")){

        }

        if(command.equals("F12")){

        }

    }

    /**
     * Three phone-slot choices with values "1" to "3", used by B00 to B03. A new list is built on
     * every call.
     */
    private ArrayList<TextValueObject> getAuthPhoenItems() {
        return new ArrayList<TextValueObject>() {{
            add(new TextValueObject(getString(R.string.command_params_phone) + "1", "1"));
            add(new TextValueObject(getString(R.string.command_params_phone) + "2", "2"));
            add(new TextValueObject(getString(R.string.command_params_phone) + "3", "3"));
        }};
    }

    /**
     * Builds one labelled input row with its content, value range and length range. The row is
     * laid out at full width with weight 1 and 5 dp margins above and below, and it is appended as
     * the next child of linearLayoutParams. It is returned so that callers can adjust it further.
     */
    private LabelEditText addNewCommandEditTextItem(int type,String name, String value,int maxValue,int minValue,int maxLength,int minLength){

        LabelEditText labelEditText = new LabelEditText(this);
        labelEditText.setInputType(type);
        labelEditText.setContentText(value);
        labelEditText.setLabel(name);
        labelEditText.setMaxLength(maxLength);
        labelEditText.setMaxValue(maxValue);
        labelEditText.setMinLength(minLength);
        labelEditText.setMinValue(minValue);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);
        // The 5 dp margin is converted to pixels for the current screen.
        int value2 = SystemTools.dip2px(ManageCommandParamActivity.this,5);
        layoutParams.setMargins(0,value2,0,value2);
        labelEditText.setLayoutParams(layoutParams);

        linearLayoutParams.addView(labelEditText);
        return labelEditText;
    }

    /**
     * A row with no explicit limits: values from 0 to 999999 and lengths from 0 to 99999.
     */
    private void addNewCommandEditTextItem(int type,String name){
        addNewCommandEditTextItem(type,name,"",999999,0,99999,0);
    }

    /**
     * A row checked by length; it passes -1 as the maximum value and 0 as the minimum value.
     */
    private void addNewCommandEditTextItemLength(int type,String name,int maxLength,int minLength){
        addNewCommandEditTextItem(type,name,"",-1,0,maxLength,minLength);
    }

    /**
     * Same as the overload above, but it also sets whether an empty entry is allowed.
     */
    private void addNewCommandEditTextItemLength(int type,String name,int maxLength,int minLength,boolean isCanempty){
        LabelEditText labelEditText = addNewCommandEditTextItem(type, name, "", -1, 0, maxLength, minLength);
        labelEditText.setCanEmpty(isCanempty);
    }

    /**
     * A row checked by value, with a minimum length of 1 and a maximum length of 9999999; only the
     * value bounds change from call to call.
     */
    private void addNewCommandEditTextItemValue(int type,String name,int maxValue,int minValue){
        addNewCommandEditTextItem(type,name,"",maxValue,minValue,9999999,1);
    }

    /**
     * Adds a selection row backed by datas. sendCommand later reads the chosen item's value
     * through getSelectValue. multi is passed on to LabelEditText.
     */
    private void addNewCommandComboboxItem(List<TextValueObject> datas,String name,boolean multi){
        // 2: spinner mode
        LabelEditText labelEditText = new LabelEditText(this, 2, multi);
        labelEditText.setSpinnerData(datas);
        labelEditText.setLabel(name);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);
        int value2 = SystemTools.dip2px(ManageCommandParamActivity.this,5);
        layoutParams.setMargins(0,value2,0,value2);
        labelEditText.setLayoutParams(layoutParams);
        linearLayoutParams.addView(labelEditText);
    }

    private void addNewCheckBox(String name,String value,boolean isSelected){
        addNewCheckBox(name,value,isSelected,linearLayoutParams);
    }

    /**
     * Builds a horizontal row with the label at child 0 and a SwitchButton at child 1. The cb
     * branch of sendCommand reads child 1, so this order matters. The switch's tag holds value,
     * which may be null.
     */
    private void addNewCheckBox(String name,String value,boolean isSelected,LinearLayout llContainer){
        LinearLayout linearLayout = new LinearLayout(this);

        LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsMain.setMargins(0,0,0,20);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        int padding = SystemTools.dip2px(this, 10);
        linearLayout.setPadding(padding,padding,padding,padding);
        linearLayout.setLayoutParams(layoutParamsMain);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The switch is inflated from a layout resource, so the root of that layout must be a
        // SwitchButton for this cast to succeed.
        SwitchButton checkBox = (SwitchButton) View.inflate(this,R.layout.simple_switchbutton,null);
        checkBox.setTag(value);
        linearLayout.setBackground(getResources().getDrawable(R.drawable.shape_corner));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        checkBox.setLayoutParams(layoutParams);

        linearLayout.addView(addLabelText(name));
        checkBox.setChecked(isSelected);

        linearLayout.addView(checkBox);
        llContainer.addView(linearLayout);
    }


    /**
     * Appends a full-width button row with transparent button background and black text. It is
     * placed after the rows that sendCommand reads, so it never takes a slot.
     */
    private void addNewButton(String name , View.OnClickListener clickListener){

        LinearLayout linearLayout = new LinearLayout(this);

        int padding = SystemTools.dip2px(this, 10);
        linearLayout.setPadding(padding,padding,padding,padding);

        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button btn  = new Button(this);
        btn.setBackgroundColor(getResources().getColor(R.color.transparent));
        linearLayout.setBackgroundResource(R.drawable.dash_bg_bottom);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
        btn.setLayoutParams(layoutParams);
        btn.setText(name);
        btn.setTextColor(getResources().getColor(R.color.black));
        linearLayout.addView(btn);

        btn.setOnClickListener( clickListener );

        linearLayoutParams.addView(linearLayout);
    }

    /**
     * Replaces any existing event panel. It removes the first row whose child 0 is an EventList,
     * appends a new wrapper row holding a fresh EventList for the given channel, IMEIs and flags,
     * and then closes the status drawer.
     */
    private void addNewEventPanel(String type,String flags){

        int count = this.linearLayoutParams.getChildCount();
        for(int i=0;i<count;i++){
            // Every form row is cast to LinearLayout here, and LabelEditText rows pass through the
            // same cast.
            LinearLayout linearLayout = (LinearLayout) this.linearLayoutParams.getChildAt(i);
            if(linearLayout.getChildAt(0) instanceof  EventList){
                // Only the first match is removed and the loop then stops, so the index shift
                // caused by removeViewAt has no effect.
                this.linearLayoutParams.removeViewAt(i);
                break;
            }
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,1));
        // The EventList fills itself asynchronously. Until the server answers it has no rows, and
        // it fills its slot with an empty string.
        EventList eventList = new EventList(this,type,getImeisStr(),flags);
        linearLayout.addView(eventList);

        linearLayoutParams.addView(linearLayout);

        sdCommand.close();
    }

    /**
     * Builds a single-line black 14 sp label with weight 1, so it takes the width left over beside
     * the switch or check box that follows it in the row.
     */
    private TextView addLabelText(String name){
        TextView labelText = new TextView(this);
        labelText.setText(name);
        labelText.setTextColor(Color.BLACK);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,1);
        labelText.setLayoutParams(layoutParams);
        labelText.setSingleLine(true);
        return labelText;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_command_param;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_command;
    }

    /**
     * super.onCreate runs first; initAllComponent then looks up views and reads the launch intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponent();
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    /**
     * The OK button builds and sends the command from the current form.
     */
    @Override
    protected void doClickRightButton(View view) {
        sendCommand();
    }

    @Override
    protected void doClickLeftButton(View view) {
        finish();
    }

    /**
     * Joins the IMEIs with commas; for example, {"a","b"} gives "a,b" and an empty array gives an
     * empty string.
     */
    private String getImeisStr(){
        String imeis = "";
        for(int i=0;i< imeiArray.length;i++){
            if(imeis.equals(""))
            {
                imeis= imeiArray[i];
            }else{
                imeis = imeis + "," + imeiArray[i];
            }
        }
        return imeis;
    }

    /**
     * Builds the parameter string from the form and sends it to every IMEI. Slots are filled from
     * left to right: each agrs entry reads the form row at the same index and replaces the first
     * remaining %s. For example, B10 with rows 30 and 5 and template "%s,%s" gives "30,5".
     * Rewrites for B92, D03, C02 and B05 then follow.
     */
    private void sendCommand(){
        List<CommandInfo> commandInfoArrayList = new ArrayList<>();
        // Resets every status row to sending, clears its last reply and records the code, so that
        // onItemClick acts on the command that was just sent.
        for (int i=0;i<this.commandStateInfoList.size();i++){

            this.commandStateInfoList.get(i).setStatus(CommandStateInfo.RESPONSE_STATE_SENDING);
            this.commandStateInfoList.get(i).setResponseText("");
            this.commandStateInfoList.get(i).setCommandId(this.chooseCommand);
        }
        statusAdapter.notifyDataSetChanged();

        String params = this.template;

        int index =0;
        // An empty agrs splits into one empty entry. That entry matches no branch, so params stays
        // as the empty template.
        for(String agr: this.agrs.split(",")){
            LinearLayout linearLayout = (LinearLayout) this.linearLayoutParams.getChildAt(index);
            if(agr.equals("text")){
                LabelEditText labelEditText = (LabelEditText) linearLayout;
                // A single invalid text row stops the whole send before any CommandInfo is built.
                if(!labelEditText.isValid()){
                    return;
                }

                String value = labelEditText.getContentText().toString();
                // A value that itself contains "%s" would also be filled by a later argument.
                params = params.replaceFirst("%s",Matcher.quoteReplacement(value));

            }else if(agr.equals("combo")){
                // The combo slot takes the value of the chosen item, not its label; for example,
                // the first A16 choice gives "1".
                params = params.replaceFirst("%s",((LabelEditText)linearLayout).getSelectValue());
            }else if(agr.equals("cb")){
                // Reads the switch at child 1 of the row. With a tag, a switch that is on sends
                // the tag and one that is off sends an empty string. Without a tag, on sends "1"
                // and off sends "0".
                SwitchButton checkBox = (SwitchButton) linearLayout.getChildAt(1);

                if(checkBox.isChecked()){
                    String value  = "";
                    if(checkBox.getTag() != null){
                        value = checkBox.getTag().toString();
                    }else{
                        value = "1";
                    }
                    params = params.replaceFirst("%s",value);
                }else{
                    String value  = "";
                    if(checkBox.getTag() != null){
                        value = "";
                    }else{
                        value = "0";
                    }
                    params = params.replaceFirst("%s",value);
                }

            }else if(agr.equals("cb_list")){
                // The event panel's wrapper row holds the EventList at child 0. Its ticked event
                // ids, joined by commas, fill the slot.
                EventList eventList = (EventList) linearLayout.getChildAt(0);
                params = params.replaceFirst("%s",eventList.getEventListString());
            }

            index++;
        }

        // B92 turns the comma list of event ids into two 32-bit masks. Ids 1 to 32 set bit id-1 of
        // valueLow, and ids 33 to 64 set bit id-33 of valueHigh. For example, "1,3,33" gives
        // valueLow 5 and valueHigh 1. Their hex texts, "5" and "1", go to padLeft with "0" and 8,
        // high part first.
        if(this.chooseCommand.equals("B92")){
            String[] temps = params.split(",");
            params  = "";
            int valueLow = 0;
            int valueHigh = 0;
            for(int i=0;i<temps.length;i++){
                // Empty entries are skipped, so an event list with nothing ticked gives two zero
                // masks.
                if(!temps[i].equals("")){
                    int tt = Integer.parseInt(temps[i]);

                    // Id 32 sets bit 31 and makes valueLow negative, but Integer.toHexString still
                    // prints the unsigned form "80000000".
                    if(tt<=32){
                        valueLow = valueLow + (1 << (tt-1));
                    }else{
                        valueHigh = valueHigh + (1 << (tt-32-1));
                    }
                }
            }

            params = params + EEP2Helper.padLeft("0",Integer.toHexString(valueHigh),8) + EEP2Helper.padLeft("0",Integer.toHexString(valueLow),8);

        }else if(chooseCommand.equals("D03")){
            // D03 appends a file name made of the current time as yyMMddHHmmss followed by
            // "-c1.jpg". Camera index 2 therefore sends "2," then twelve digits, then "-c1.jpg".
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");
            params = params+ "," + simpleDateFormat.format(DateTools.getNow()) + "-c1.jpg";
        }else if(chooseCommand.equals("C02")){
            // C02 sends "1", then the phone number from parts[0], then the message from parts[1]
            // passed through EEP2Helper.toHexString.
            String[] parts = params.split(",");
            params = "1," +parts[0] + "," + EEP2Helper.toHexString(parts[1]);
        }else if(chooseCommand.equals("B05")){
            // B05 re-formats latitude and longitude to six decimals and the radius to a plain
            // integer. A radius with a fraction is rounded to the nearest integer. The index at [0]
            // and the two enter/exit flags at [4] and [5] are passed through unchanged.
            String[] parts = params.split(",");
            String lat = FormatTools.decimalFormator(parts[1], "###.000000");
            String lng = FormatTools.decimalFormator(parts[2], "###.000000");
            // For example, a radius of "150.6" is sent as "151", and "150.4" is sent as "150".
            String radius = String.valueOf(Math.round(Double.parseDouble(parts[3])));
            params = parts[0] +  "," + lat + "," +lng + "," + radius + "," + parts[4] + "," + parts[5];
        }

        // Every IMEI receives the same params string.
        for(String imei : this.imeiArray){
            commandInfoArrayList.add(new CommandInfo(imei,this.chooseCommand,params));
        }

        // The commands go out together through CommandTools and the status drawer opens. Replies
        // arrive through the callbacks set up in initAllComponent.
        if(this.chooseCommand.equals("B92")){
            commandTools.doMultipleCommands(commandInfoArrayList);
            sdCommand.open();
        }else{
            commandTools.doMultipleCommands(commandInfoArrayList);
            sdCommand.open();
        }
    }

    /**
     * Only a RESULT_OK answer to the draw request is handled. It fills latitude and longitude from
     * the drawn circle, formatted to six decimals, and copies the radius unchanged; sendCommand
     * rounds the radius later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK && requestCode == ManageDrawGeofenceActivity.REQUEST_CODE_CONTROLTYPE_ONLY_DRAW_CIRCLE ) {
            VertexClientInfo.Coord coord = (VertexClientInfo.Coord) data.getSerializableExtra("coord");
            String lat = FormatTools.decimalFormator(coord.getLatitude(), "###.000000");
            String lng = FormatTools.decimalFormator(coord.getLongitude(), "###.000000");
            String r = "" + coord.getRadius();
            // Child indexes 1, 2 and 3 are the B05 latitude, longitude and radius rows, in the
            // order initCommandItem adds them.
            LabelEditText radiusEdit = (LabelEditText)linearLayoutParams.getChildAt(3);
            radiusEdit.setContentText(r);

            LabelEditText latEdit = (LabelEditText)linearLayoutParams.getChildAt(1);
            latEdit.setContentText(lat);

            LabelEditText lngEdit = (LabelEditText)linearLayoutParams.getChildAt(2);
            lngEdit.setContentText(lng);
        }
    }

    /**
     * Sends one code with fixed parameters to every IMEI without reading the form, and tags each
     * status row with the code. It indexes commandStateInfoList by the IMEI index, so both lists
     * must have the same length and order, as initAllComponent builds them. Unlike sendCommand, it
     * does not reset the status or the reply text of the rows.
     */
    public void quickCommand(String commandCode,String params){

        sdCommand.open();

        List<CommandInfo> list = new ArrayList<>();

        for(int i=0; i< imeiArray.length;i++){
            commandStateInfoList.get(i).setCommandId(commandCode);
            list.add(new CommandInfo(imeiArray[i],commandCode,params));
        }

        commandTools.doMultipleCommands(list);
    }


    /**
     * Acts on a tapped status row according to the code last sent to it. A B93 reply other than
     * "FFFE" opens the GPRS event settings screen with the raw reply as flags, and "FFFE" shows a
     * parameter error toast. A B00 reply opens the SMS event settings screen. Taps on rows for
     * other codes do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        CommandStateInfo commandStateInfo = commandStateInfoList.get(i);
        String result = commandStateInfo.getResponseText();

        if(commandStateInfo.getCommandId().equals("B93")){
            if(!result.equals("FFFE")){
                Intent intentEvent = new Intent(this, SystemSettingChooseActivity.class);
                intentEvent.putExtra("type","event_flag_gprs");
                intentEvent.putExtra("imei",commandStateInfo.getSssId());
                intentEvent.putExtra("flags",result);
                startActivity(intentEvent);
            }else{
                MessageTools.showToastTextShort(R.string.system_tips_params_error,ManageCommandParamActivity.this);
            }

        }else if(commandStateInfo.getCommandId().equals("A70")){

        }else if(commandStateInfo.getCommandId().equals("B00")){
            // The limit of 3 keeps any commas after the second one inside the flags part:
            // "2,P,F1,F2" gives "2", "P" and "F1,F2". A reply with fewer than three parts is
            // ignored.
            String[] arr = result.split(",",3);
            if(arr.length==3){
                Intent intentEvent = new Intent(this, SystemSettingChooseActivity.class);
                intentEvent.putExtra("type","event_flag_sms");
                intentEvent.putExtra("index",arr[0]);
                intentEvent.putExtra("phone",arr[1]);
                intentEvent.putExtra("imei",commandStateInfo.getSssId());
                intentEvent.putExtra("flags",arr[2]);
                startActivity(intentEvent);
            }
        }
    }

    /**
     * Writes up to three comma-separated numbers into form rows 0, 1 and 2, setting the EditText
     * found at child 1 of each row, and then closes the drawer. An empty string changes nothing.
     */
    private void initAuthNumber(String numberString){
        if(!numberString.equals("")){
            String[] numbers  = numberString.split(",",3);
            for(int j=0;j<numbers.length;j++){
                LinearLayout linearLayout = (LinearLayout) this.linearLayoutParams.getChildAt(j);
                EditText editText = (EditText) linearLayout.getChildAt(1);
                editText.setText(numbers[j]);
            }
            sdCommand.close();
        }
    }

    /**
     * List adapter over listParams for the selection popup. It keeps chosen items in selectItems,
     * keyed by TextValueObject. In single-select mode the map holds at most one entry after a tap;
     * in multi-select mode the row check boxes fill it.
     */
    private class ParamsAdpaer extends BaseAdapter {

        private boolean isMulti = false;
        private View currentView;
        private HashMap<TextValueObject,Boolean> selectItems = new HashMap<>();

        public ParamsAdpaer(boolean isMulti) {
            this.isMulti = isMulti;
        }

        public void setSelectItem(int index)
        {
            // In multi-select mode a tap on a row changes nothing; only the check boxes update the
            // map.
            if(!isMulti){
                selectItems.clear();
                selectItems.put(listParams.get(index),true);
            }
        }

        /**
         * Joins the values of entries marked true with commas and skips entries marked false by
         * unticked boxes. The order follows HashMap iteration, not list order. With nothing
         * selected the result is an empty string.
         */
        public String getValues()
        {
            String result = "";
            Iterator<Map.Entry<TextValueObject,Boolean>> entries = selectItems.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<TextValueObject,Boolean> item = entries.next();
                if(item.getValue())
                {
                    if(result.equals("")){
                        result = item.getKey().getValue();
                    }else{
                        result = result + "," + item.getKey().getValue();
                    }
                }
            }
            return result;
        }

        /**
         * Walks the same map in the same way as getValues but joins the display texts. Because the
         * map does not change between the two calls in the dismiss listener, labels and values
         * line up item for item.
         */
        public String getLabels()
        {
            String result = "";
            Iterator<Map.Entry<TextValueObject,Boolean>> entries = selectItems.entrySet().iterator();

            while (entries.hasNext()) {
                Map.Entry<TextValueObject,Boolean> item = entries.next();
                if(item.getValue())
                {
                    if(result.equals("")){
                        result = item.getKey().getText();
                    }else{
                        result = result + "," + item.getKey().getText();
                    }
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            return listParams.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row view is inflated on every call, so its tag is always null and a new holder
            // and listener are created each time.
            currentView = View.inflate(ManageCommandParamActivity.this,R.layout.listview_item_simple,null);

            final TextValueObject textValueObject = listParams.get(i);
            ViewHolder viewHolder;
            if(currentView.getTag() == null){
                viewHolder = new ViewHolder();
                viewHolder.tvLabel = (TextView) currentView.findViewById(R.id.tv_label);
                viewHolder.cbSelected = (CheckBox) currentView.findViewById(R.id.cb_select);
                // The listener is attached before the setChecked calls below. An item shown with
                // isSelected() true therefore ticks a new unchecked box, and that item enters the
                // map as true.
                viewHolder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        selectItems.put(textValueObject,b);
                    }
                });
                currentView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) currentView.getTag();
            }

            viewHolder.tvLabel.setText(textValueObject.getText());

            // A stored choice takes precedence over the item's own flag and is copied into it;
            // otherwise the box shows the item's flag.
            if(selectItems.containsKey(textValueObject))
            {
                viewHolder.cbSelected.setChecked(selectItems.get(textValueObject));
                textValueObject.setSelected(viewHolder.cbSelected.isChecked());
            }else{
                viewHolder.cbSelected.setChecked(textValueObject.isSelected());
            }

            // The box is made visible only in multi-select mode; otherwise its visibility comes
            // from the layout.
            if(isMulti)
            {
                viewHolder.cbSelected.setVisibility(isMulti? View.VISIBLE:View.GONE);
            }

            return currentView;
        }

        class ViewHolder{
            public TextView tvLabel;
            public CheckBox cbSelected;
        }
    }


    /**
     * Scrollable list of event check boxes for one channel. When the event types arrive, it adds
     * one box for each known event id from 1 to 64, ticked according to the flags string.
     * getEventListString later returns the ids that are ticked.
     */
    private class EventList extends ScrollView {

        private Context context;
        private LinearLayout linearLayoutContainer;
        private RestfulWCFServiceEvent eventService = new RestfulWCFServiceEvent();

        public EventList(final Context context,String type,String imeis,final String flags) {
            super(context);
            this.context = context;

            linearLayoutContainer = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,1);
            this.setLayoutParams(layoutParams);

            linearLayoutContainer.setOrientation(LinearLayout.VERTICAL);
            linearLayoutContainer.setLayoutParams(layoutParams);
            this.addView(linearLayoutContainer);

            // The request runs asynchronously. Boxes appear only after a successful reply, and a
            // failed call leaves the list empty.
            eventService.readAllEventType(MS03Application.getSecurityAccount(), ManageCommandParamActivity.this, imeis, false, false, type, false, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {

                    String flagsNew = flags;

                    // An empty flags string is treated as having all bits clear.
                    if( flagsNew.equals("") )
                    {
                        flagsNew = "0000000000000000";
                    }
                    // The first 8 hex digits describe ids 33 to 64 and the remaining digits
                    // describe ids 1 to 32, the same high-then-low layout that sendCommand builds
                    // for B92. Each pair of hex digits goes through HexToBinary and is appended.
                    String high8bytes = flagsNew.substring(0,8);
                    String low8bytes = flagsNew.substring(8);

                    String highStr = "";
                    String lowStr = "";
                    int i,j;
                    for(i=0;i< high8bytes.length()/2;i++){
                        highStr = highStr + EEP2Helper.HexToBinary( high8bytes.substring(i*2,i*2+2) ) ;
                    }
                    for(j=0;j<low8bytes.length()/2;j++){
                        lowStr = lowStr + EEP2Helper.HexToBinary( low8bytes.substring(j*2,j*2+2));
                    }
                    ResultInfo<List<EventType>> resultInfo = JsonTools.parseResultInfoList(result,EventType.class);
                    if(resultInfo.getState()){
                        List<EventType> eventTypes = resultInfo.getValue();

                        // Event types are keyed by id so the bit loops can look up each id; ids
                        // the server does not list get no box.
                        HashMap<Integer,EventType> map = new HashMap<>();
                        for(EventType eventType : eventTypes){
                            map.put(eventType.getEventId(),eventType);
                        }

                        // Bit i of the low half is read from lowStr at index 31 - i and maps to id
                        // i + 1. With a 32-character lowStr that ends in "101", ids 1 and 3 are
                        // ticked.
                        for(i=0;i< 32;i++){
                            boolean checked = false;
                            if(lowStr.charAt(32 - i - 1)=='1'){checked = true;}

                            if(map.containsKey(i+1)){
                                EventType et = map.get(i+1);
                                et.setSelected(checked);
                                // Inside this callback the name resolves to EventList's own
                                // addNewCheckBox, so the rows go into this list as plain CheckBox
                                // widgets, which getEventListString expects.
                                addNewCheckBox(et.getEventName(),"" + et.getEventId(),checked);
                            }
                        }

                        // The high half works the same way for ids 33 to 64.
                        for(i=0;i< 32;i++){
                            boolean checked = false;
                            if(highStr.charAt(32 - i - 1)=='1'){checked = true;}

                            if(map.containsKey(i+33))
                            {
                                EventType  et = map.get(i+33);
                                et.setSelected(checked);

                                addNewCheckBox(et.getEventName(),"" + et.getEventId(),checked);
                            }
                        }
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {
                }
            });
        }

        /**
         * Builds a row with the label at child 0 and a CheckBox at child 1 whose tag is the event
         * id as text.
         */
        private void addNewCheckBox(String name,String value,boolean isSelected){
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParamsMain = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsMain.setMargins(0, 0, 0, 20);
            linearLayout.setLayoutParams(layoutParamsMain);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            CheckBox checkBox = new CheckBox(context);
            checkBox.setTag(value);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            checkBox.setLayoutParams(layoutParams);

            linearLayout.addView(ManageCommandParamActivity.this.addLabelText(name));
            checkBox.setChecked(isSelected);
            linearLayout.addView(checkBox);

            linearLayoutContainer.addView(linearLayout);
        }

        /**
         * Joins the tags of ticked boxes with commas in row order, which is ascending id order, as
         * in "1,3,33". With nothing ticked the result is an empty string.
         */
        private String getEventListString(){
            String str = "";
            for(int i=0;i<linearLayoutContainer.getChildCount();i++){
                LinearLayout linearLayout = (LinearLayout) linearLayoutContainer.getChildAt(i);
                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(1);
                if(checkBox.isChecked()){
                    if(str.equals("")){
                        str = checkBox.getTag().toString();
                    }else{
                        str = str + "," + checkBox.getTag().toString();
                    }
                }
            }
            return str;
        }

    }
}
