/*
 * Lets the user create or edit a user-defined sensor, which has a name, a formula built from "AD"
 * terms, and a percent or number display mode. The "controlType" Intent extra picks the mode. In
 * add mode the target devices come from a selector fragment in a right-hand drawer. In edit mode a
 * SensorDefineInfo from the "defineSensor" extra fills the form and the drawer is locked shut.
 * doClickOk checks the formula with validCalculate, fills the shared sensorDefineInfo and sends it
 * through RestfulWCFServiceTracker, and callbackListener closes the progress dialog and finishes
 * with RESULT_OK when the save succeeds.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.SensorDefineInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class ManageAddSensorDefineActivity extends MS03BaseFragmentActivity implements IManageControl {

    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
    private LabelEditText editTextDefineName;
    private LabelEditText etFormula;
    private DrawerLayout drawerLayout;
    /**
     * Put on screen only by initDeviceList, which runs only in add mode; its getImeis string
     * supplies the devices for a new definition.
     */
    private DeviceSelectorFragment deviceSelectorForManageFragment = new ManageDeviceSelector();
    private int controlType = IManageControl.CONTROL_TYPE_ADD;
    private RadioButton rbPercent;
    private RadioButton rbNumber;
    /**
     * In edit mode this is replaced by the object from the Intent, so fields the form does not
     * touch are sent back with the edit request as they arrived.
     */
    private SensorDefineInfo sensorDefineInfo = new SensorDefineInfo();
    private DefineProgressDialog defineProgressDialog;

    public ManageAddSensorDefineActivity() {
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        // Of this listener's callbacks, only the close button does anything: it shuts the drawer.
        deviceSelectorForManageFragment.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {

            }

            @Override
            public void onClickCloseButton() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onItemChangeCheckState(String[] selectedIDs, String selectedID, boolean checked) {

            }

            @Override
            public void onClickTrackerItem(TrackerInfo trackerInfo) {
            }
        });

        // Any value other than CONTROL_TYPE_ADD is handled as editing an existing definition.
        controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_ADD);
        defineProgressDialog = new DefineProgressDialog(this);
        editTextDefineName = (LabelEditText) findViewById(R.id.et_defineName);
        etFormula = (LabelEditText) findViewById(R.id.et_formula);
        // Shows the formula error as soon as validation reports a failing formula; doClickOk
        // repeats the same check before sending.
        etFormula.setValidListeners(new LabelEditText.ValidListeners() {
            @Override
            public void validText(String text) {
                if (!validCalculate(text)) {
                    etFormula.setErrorText(getString(R.string.system_tips_error_formula));
                }
            }
        });
        rbPercent= (RadioButton) findViewById(R.id.rb_percent);
        rbNumber= (RadioButton) findViewById(R.id.rb_value);
        setRightOKButtomVisibility(View.VISIBLE);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_account_manager);
        // Add mode keeps the device drawer locked open; the edit branch below relocks it closed.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        if (controlType == IManageControl.CONTROL_TYPE_ADD) {
            initDeviceList();
        } else {
            sensorDefineInfo = (SensorDefineInfo) getIntent().getSerializableExtra("defineSensor");
            editTextDefineName.setContentText(sensorDefineInfo.getExpression());
            etFormula.setContentText(sensorDefineInfo.getCalculate());
            // A showType of 1 means percent and any other value means number, matching doClickOk,
            // which writes it back as 1 or 0.
            if(sensorDefineInfo.getShowType()==1){
                rbPercent.setChecked(true);
            }else{
                rbNumber.setChecked(true);
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_manage_add_sensor_define;
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        doClickOk();
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.ico_selcet_device, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerLayout.isDrawerOpen(Gravity.RIGHT))
                            drawerLayout.closeDrawer(Gravity.RIGHT);
                        else
                            drawerLayout.openDrawer(Gravity.RIGHT);
                    }
                }));
            }
        };
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_add_define_sensor;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    /**
     * Shared by add and edit requests. A true state in the parsed ResultInfo sets RESULT_OK with
     * an empty Intent and closes the screen. A false state or a failed call only shows a failure
     * toast and leaves the form open. The progress dialog is dismissed in every case.
     */
    private HTTPRemote.CallbackListener callbackListener = new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String resultJson) throws JSONException {
            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(resultJson, String.class);
            if (resultInfo.getState()) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                MessageTools.showSaveSucceedToast(ManageAddSensorDefineActivity.this);
            } else {
                MessageTools.showSaveFailedToast(ManageAddSensorDefineActivity.this);
            }
            defineProgressDialog.dismiss();
        }

        @Override
        public void callBackFailed() throws JSONException {
            MessageTools.showSaveFailedToast(ManageAddSensorDefineActivity.this);
            defineProgressDialog.dismiss();
        }
    };

    private void initDeviceList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_right_device_selector, deviceSelectorForManageFragment);
        fragmentTransaction.commit();
    }

    /**
     * Returns true when the formula passes text rules around "AD" terms. It must have no comma,
     * contain at least one "AD", and be longer than two characters. The first character after
     * every "AD" must be a digit from 0 to 8, a non-digit must come right before each later "AD",
     * and the last term's index must be a single digit. Example: "AD1*2+AD3" splits into "",
     * "1*2+" and "3"; '1' and '3' are digits up to 8, "1*2+" ends in '+', and the rejoined "1*2+3"
     * is not empty, so the formula passes.
     */
    private boolean validCalculate(String mathString) {
        boolean result = false;
        if (mathString.toUpperCase().indexOf(',') != -1) {
            return false;
        }
        // A formula containing upper-case "ARCCOS" is accepted without the AD checks below; unlike
        // the other tests, this one is case-sensitive.
        if (mathString.indexOf("ARCCOS") != -1) {
            return true;
        }

        //验证输入多个符号问题
        String[] matharray = mathString.toUpperCase().split("AD");
        // The split above and this test both ignore case, so lower-case "ad" terms are split and
        // checked too.
        if (mathString.toUpperCase().indexOf("AD") == -1 || mathString.length() <= 2) {
            return false;
        } else {
            for (int i = 0; i < matharray.length; i++) {
                if (!matharray[i].equals("")) {
                    //验证前八分量问题
                    if (i > 0) {
                        // Each piece after the first came right after an "AD", so its first
                        // character is that term's index; a non-digit or a 9 rejects the formula,
                        // as in "AD9".
                        String firstOfArray = String.valueOf(matharray[i].charAt(0));
                        if (!Character.isDigit(firstOfArray.charAt(0)) || Integer.parseInt(firstOfArray) > 8) {
                            return false;
                        }
                    }

                    // The "-" prefix does not change pchar, which is simply this piece's last
                    // character.
                    String matc = matharray[i].substring(matharray[i].length() - 1, matharray[i].length());
                    matc = "-" + matc;
                    char pchar = matc.charAt(matc.length() - 1);

                    // A piece followed by another "AD" must end in a non-digit, so "AD1+2AD3"
                    // fails on the '2' before the second term.
                    if (i != matharray.length - 1) {
                        if (pchar >= '0' && pchar <= '9') {
                            return false;
                        }
                    } else {
                        // The last piece has no following "AD" to check, so its index is limited
                        // to one digit instead: "AD12" fails on the '2'.
                        if (matharray[i].length() >= 2) {
                            char startspchar = matharray[i].charAt(1);
                            if (startspchar >= '0' && startspchar <= '9') {
                                return false;
                            }
                        }
                    }
                }

            }
        }

        // Rejoins the pieces without their "AD" markers; if nothing is left, as with "ADAD", the
        // formula fails.
        String newmathstring = "";
        for (int i = 0; i < matharray.length; i++) {
            newmathstring += matharray[i];
        }
        try {
            result = !newmathstring.equals("");
        } catch (Exception ex) {
        }
        return result;
    }

    @Override
    public void doClickOk() {
        // Both fields must first pass their own LabelEditText checks. The formula is then checked
        // again because the validation listener only sets error text.
        if (etFormula.isValid() && editTextDefineName.isValid()) {
            String formula = etFormula.getContentText().toString();
            if (!validCalculate(formula)) {
                etFormula.setErrorText(getString(R.string.system_tips_error_formula));
                return;
            }
            // Closed by callbackListener, or directly below when no device is chosen.
            defineProgressDialog.show();
            sensorDefineInfo.setExpression(editTextDefineName.getContentText().toString());
            sensorDefineInfo.setCalculate(etFormula.getContentText().toString());
            sensorDefineInfo.setShowType(rbPercent.isChecked()?1:0);
            if (controlType == IManageControl.CONTROL_TYPE_ADD) {
                // A new definition needs a non-empty device string; an empty selection opens the
                // drawer instead of sending.
                String imeis = deviceSelectorForManageFragment.getImeis();
                if (!imeis.equals("")) {
                    sensorDefineInfo.setSssid(imeis);
                    restfulWCFServiceTracker.addNewDefineSensor(sensorDefineInfo, callbackListener);
                } else {
                    MessageTools.showToastTextShort(R.string.system_tips_please_select_vehicle, this);
                    drawerLayout.openDrawer(Gravity.RIGHT);
                    defineProgressDialog.dismiss();
                }
            } else {
                // An edit does not set sssid, so the value that came with the Intent's object is
                // sent.
                restfulWCFServiceTracker.editDefineSensor(sensorDefineInfo, callbackListener);
            }
        }
    }

    /**
     * Device picker shown as a list with a confirm button.
     */
    public static class ManageDeviceSelector extends DeviceSelectorFragment {

        public ManageDeviceSelector() {
            super(false, BaseDeviceSelectorFragment.SHOWMODE_LIST);
        }

        @Override
        protected boolean showConfirmButton() {
            return true;
        }

    }
}
