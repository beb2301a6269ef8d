/*
 * Screen for creating or editing one alarm event definition: an I/O trigger type picked from a
 * fixed list, a name text and three switches (urgent, send email, connect engine). The
 * "controlType" intent extra picks the mode in initAllComponent. Add mode puts a device selector
 * into a right drawer, and the IMEIs chosen there become the definition's sssid. Edit mode fills
 * the form from a serialized "defineAlarm" extra and locks the drawer closed. The right OK button
 * runs doClickOk, which copies the form into alarmDefineInfo and sends it to the tracker service;
 * the shared callbackListener ends the screen with RESULT_OK on success.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.AlarmDefineInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class ManageAddEventDefineActivity extends MS03BaseFragmentActivity implements IManageControl {

    private DrawerLayout drawerLayout;

    /**
     * Defaults to add mode until initAllComponent reads the "controlType" extra; doClickOk and the
     * result Intent both depend on it.
     */
    private int controlType = IManageControl.CONTROL_TYPE_ADD;

    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();

    /**
     * Created with the activity and reused. It is put into the drawer only in add mode, which is
     * also the only mode where doClickOk reads its IMEIs.
     */
    private DeviceSelectorFragment deviceSelectorForManageFragment = new ManageDeviceSelector();

    /**
     * The object the form writes into. In add mode it is this fresh instance; in edit mode it is
     * replaced by the deserialized extra, so any field the form never sets keeps the value it
     * arrived with.
     */
    private AlarmDefineInfo alarmDefineInfo = new AlarmDefineInfo();

    private LabelEditText simpleComboboxIO;

    private SwitchButton sbUrgent, sbSendEmail, sbConnectEngine;

    private DefineProgressDialog defineProgressDialog;

    private LabelEditText editTextDefineName;

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // Double-brace initialisation: an anonymous ArrayList subclass adds its single menu entry,
        // a device icon that toggles the right-hand drawer, while it is being built.
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.ico_selcet_device, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        }else{
                            drawerLayout.openDrawer(Gravity.RIGHT);
                        }
                    }
                }));
            }
        };
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_add_event_define;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_add_define_event;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        // No default fragment is supplied; the form widgets come straight from
        // activity_add_event_define.
        return null;
    }

    /**
     * Uses replace on the drawer frame, so whatever fragment sat in fl_right_device_selector is
     * swapped for the selector. Only called in add mode.
     */
    private void initDeviceList(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_right_device_selector, deviceSelectorForManageFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();

        // Of the four callbacks only the close button does anything: it closes the right drawer.
        deviceSelectorForManageFragment.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {

            }

            @Override
            public void onItemChangeCheckState(String[] imeiArray, String imei, boolean checked) {

            }

            @Override
            public void onClickCloseButton() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onClickTrackerItem(TrackerInfo trackerInfo) {

            }
        });

        // The mode is read here, before the branch at the end of this method that decides between
        // the device drawer and filling the form.
        controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_ADD);

        deviceSelectorForManageFragment.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {

            }

            @Override
            public void onClickCloseButton() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onItemChangeCheckState(String[] imeiArray, String imei, boolean isChecked) {

            }

            @Override
            public void onClickTrackerItem(TrackerInfo trackingDevice) {

            }
        });



        defineProgressDialog = new DefineProgressDialog(this);

        sbUrgent = (SwitchButton) findViewById(R.id.sbUrgent);
        sbSendEmail = (SwitchButton) findViewById(R.id.sbSendEmail);
        sbConnectEngine = (SwitchButton) findViewById(R.id.sbConnectEngine);
        editTextDefineName = (LabelEditText) findViewById(R.id.et_defineName);
        simpleComboboxIO = (LabelEditText) findViewById(R.id.cb_io);

        // Each entry pairs a shown label with the numeric alarm type as text, which doClickOk
        // parses back to an int. Activate entries use 1 to 5 and inactivate entries 9 to 13, so
        // the values jump from 5 to 9.
        simpleComboboxIO.setSpinnerData(new ArrayList<TextValueObject>() {
            {
                add(new TextValueObject(getString(R.string.io_desc_sos), "1"));
                add(new TextValueObject(getString(R.string.io_desc_input2_activate), "2"));
                add(new TextValueObject(getString(R.string.io_desc_input3_activate), "3"));
                add(new TextValueObject(getString(R.string.io_desc_input4_activate), "4"));
                add(new TextValueObject(getString(R.string.io_desc_input5_activate), "5"));

                add(new TextValueObject(getString(R.string.io_desc_input1_inactivate), "9"));
                add(new TextValueObject(getString(R.string.io_desc_input2_inactivate), "10"));
                add(new TextValueObject(getString(R.string.io_desc_input3_inactivate), "11"));
                add(new TextValueObject(getString(R.string.io_desc_input4_inactivate), "12"));
                add(new TextValueObject(getString(R.string.io_desc_input5_inactivate), "13"));
            }
        });

        setRightOKButtomVisibility(View.VISIBLE);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_account_manager);
        // Locked open by default for add mode; the edit branch below relocks it closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);

        if(controlType == IManageControl.CONTROL_TYPE_ADD){
            initDeviceList();
        }else{
            alarmDefineInfo = (AlarmDefineInfo) getIntent().getSerializableExtra("defineAlarm");
            // The stored int alarm type is turned into text with + "", so type 10 is looked up as
            // "10".
            simpleComboboxIO.setSelectedByName(alarmDefineInfo.getAlarmType() + "");
            editTextDefineName.setContentText(alarmDefineInfo.getExpression());
            sbConnectEngine.setChecked(alarmDefineInfo.isConnectEngine());
            sbSendEmail.setChecked(alarmDefineInfo.isSendEmail());
            sbUrgent.setChecked(alarmDefineInfo.isEmergency());
            // Edit mode cannot change devices: the drawer is locked closed, initDeviceList is
            // never called, and doClickOk skips the device check.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        doClickOk();
    }

    @Override
    public void doClickOk() {
        // The switch states are copied before validation, so an early return below still leaves
        // them written into alarmDefineInfo, though nothing is sent.
        alarmDefineInfo.setIsEmergency(sbUrgent.isChecked());
        alarmDefineInfo.setSendEmail(sbSendEmail.isChecked());
        alarmDefineInfo.setIsConnectEngine(sbConnectEngine.isChecked());

        String value = simpleComboboxIO.getSelectValue();
        // A null or empty selection stops with a toast. Otherwise the text is parsed, e.g. "11"
        // becomes alarm type 11; values come only from the spinner list, so they are numeric.
        if(value!=null && !value.equals("")){
            alarmDefineInfo.setAlarmType(Integer.valueOf(value));
        }else{
            MessageTools.showToastTextShort(R.string.system_tips_please_choose_eventtype, getBaseContext());
            return;
        }
        // The name field's text is stored as the definition's expression.
        alarmDefineInfo.setExpression(editTextDefineName.getContentText().toString());

        if(controlType == IManageControl.CONTROL_TYPE_ADD){
            // An empty IMEI string means no device is checked, so the drawer is opened for the
            // user to pick and nothing is sent.
            if(deviceSelectorForManageFragment.getImeis().equals("")){
                drawerLayout.openDrawer(Gravity.RIGHT);
                MessageTools.showToastTextShort(R.string.system_tips_please_choose_devices, getBaseContext());
            }else{
                showProgress();
                // The selected IMEIs, as one string from the selector, become the definition's
                // sssid.
                alarmDefineInfo.setSssid(deviceSelectorForManageFragment.getImeis());
                restfulWCFServiceTracker.addNewDefineEvent(alarmDefineInfo, callbackListener);
            }
        }else{
            showProgress();
            // Edit mode sends the object as loaded from the extra plus the form changes; its sssid
            // is left as it came.
            restfulWCFServiceTracker.editDefineEvent(alarmDefineInfo, callbackListener);
        }
    }

    /**
     * Shared by add and edit requests. The progress dialog is hidden on every path, success,
     * rejected or failed.
     */
    private HTTPRemote.CallbackListener callbackListener = new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String results) throws JSONException {
            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(results, String.class);
            if (resultInfo.getState()) {
                hideProgress();
                MessageTools.showSaveSucceedToast(ManageAddEventDefineActivity.this);
                Intent intent = new Intent();
                // The mode goes back to the caller so it can tell an add from an edit.
                intent.putExtra("controlType", controlType);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                hideProgress();
                MessageTools.showSaveFailedToast(ManageAddEventDefineActivity.this);
            }
        }

        @Override
        public void callBackFailed() throws JSONException {
            hideProgress();
            MessageTools.showSaveFailedToast(ManageAddEventDefineActivity.this);
        }
    };

    /**
     * Public, static and with a no-argument constructor, as Android needs to re-create a fragment.
     * It shows devices as a list and turns on the selector's confirm button.
     */
    public static class ManageDeviceSelector extends DeviceSelectorFragment{

        public ManageDeviceSelector(){
            super(false,  BaseDeviceSelectorFragment.SHOWMODE_LIST);
        }

        @Override
        protected boolean showConfirmButton() {
            return true;
        }

    }

}
