/*
 * Lets the user create or edit a user-defined status, which has a name, texts for the valid and
 * invalid states, and one input or output line stored as a bit index. The "controlType" Intent
 * extra picks the mode. Edit mode loads a StatusDefineInfo from the "defineStatus" extra and locks
 * the device drawer closed; add mode takes its devices from the selector in that drawer. doClickOk
 * fills the shared statusDefineInfo and sends it through RestfulWCFServiceTracker, and
 * callbackListener reports the outcome and finishes the screen on success.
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
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.StatusDefineInfo;
import com.bratara.ms03.entity.TextValueObject;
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

public class ManageAddStatusDefineActivity extends MS03BaseFragmentActivity implements IManageControl {

    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
    private LabelEditText editTextDefineName;
    private LabelEditText etValidExpression;
    private LabelEditText etInvalidExpression;
    /**
     * Used as a drop-down, not free text: setSpinnerData fills it and getSelectValue reads the
     * chosen value.
     */
    private LabelEditText simpleComboboxIO;
    private DrawerLayout drawerLayout;
    private DeviceSelectorFragment deviceSelectorForManageFragment = new ManageDeviceSelector();
    private int controlType = IManageControl.CONTROL_TYPE_ADD;
    private StatusDefineInfo statusDefineInfo = new StatusDefineInfo();
    private DefineProgressDialog defineProgressDialog;

    public ManageAddStatusDefineActivity() {
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();

        // Only the close button callback acts, and it shuts the drawer.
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

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_account_manager);
        controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_ADD);

        editTextDefineName = (LabelEditText) findViewById(R.id.et_defineName);
        etValidExpression = (LabelEditText) findViewById(R.id.et_validExpression);
        etInvalidExpression = (LabelEditText) findViewById(R.id.et_invalidExpression);
        simpleComboboxIO = (LabelEditText) findViewById(R.id.cb_io);
        // Each entry pairs a label with the bit index sent to the server. Input labels 2 to 5 map
        // to 9 to 12 and output labels 1 to 5 map to 0 to 4, so choosing output 3 stores bit index
        // 2.
        simpleComboboxIO.setSpinnerData(new ArrayList<TextValueObject>() {
            {
                add(new TextValueObject(getString(R.string.manage_user_define_input)+"2","9"));
                add(new TextValueObject(getString(R.string.manage_user_define_input)+"3","10"));
                add(new TextValueObject(getString(R.string.manage_user_define_input)+"4","11"));
                add(new TextValueObject(getString(R.string.manage_user_define_input)+"5","12"));
                add(new TextValueObject(getString(R.string.manage_user_define_output)+"1","0"));
                add(new TextValueObject(getString(R.string.manage_user_define_output)+"2","1"));
                add(new TextValueObject(getString(R.string.manage_user_define_output)+"3","2"));
                add(new TextValueObject(getString(R.string.manage_user_define_output)+"4","3"));
                add(new TextValueObject(getString(R.string.manage_user_define_output)+"5","4"));
            }
        });
        // New definitions start on "9", the value of the first input entry; edit mode below
        // reselects using the stored bit index as a string.
        simpleComboboxIO.setSelectedByName("9");

        defineProgressDialog = new DefineProgressDialog(this);
        setRightOKButtomVisibility(View.VISIBLE);

        // Unlike the sensor screen, edit mode here still runs initDeviceList below; only the
        // drawer lock differs.
        if (controlType != IManageControl.CONTROL_TYPE_ADD) {
            // The loaded object is reused for the edit request, so its other fields are sent back
            // unchanged.
            statusDefineInfo = (StatusDefineInfo) getIntent().getSerializableExtra("defineStatus");
            editTextDefineName.setContentText(statusDefineInfo.getExpression());
            etInvalidExpression.setContentText(statusDefineInfo.getFalseExp());
            simpleComboboxIO.setSelectedByName(statusDefineInfo.getBitIndex() + "");
            etValidExpression.setContentText(statusDefineInfo.getTrueExp());
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        initDeviceList();
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.ico_selcet_device, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the right-hand device drawer from the title bar.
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
    protected int getContentViewResourceId() {
        return R.layout.activity_manage_add_status_define;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_add_define_status;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        doClickOk();
    }

    /**
     * The dialog is dismissed before the result is examined. On success the result Intent carries
     * controlType so the caller can tell an add from an edit. A false state or a failed call
     * leaves the screen open with a failure toast.
     */
    private HTTPRemote.CallbackListener callbackListener = new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String resultJson) throws JSONException {
            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(resultJson, String.class);
            defineProgressDialog.dismiss();
            if (resultInfo.getState()) {
                Intent intent = new Intent();
                intent.putExtra("controlType", controlType);
                setResult(RESULT_OK, intent);
                MessageTools.showSaveSucceedToast(ManageAddStatusDefineActivity.this);
                finish();
            } else {
                MessageTools.showSaveFailedToast(ManageAddStatusDefineActivity.this);
            }
        }

        @Override
        public void callBackFailed() throws JSONException {
            defineProgressDialog.dismiss();
            MessageTools.showSaveFailedToast(ManageAddStatusDefineActivity.this);
        }
    };

    private void initDeviceList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_right_device_selector, deviceSelectorForManageFragment);
        fragmentTransaction.commit();
    }

    /**
     * Unlike the sensor screen, no field is validated here before sending.
     */
    @Override
    public void doClickOk() {
        // Closed by callbackListener, or below when an add has no devices.
        defineProgressDialog.show();
        statusDefineInfo.setExpression(editTextDefineName.getContentText().toString());
        String bitIndex = simpleComboboxIO.getSelectValue();
        // All listed values are numeric strings, so this yields 0 to 4 or 9 to 12.
        statusDefineInfo.setBitIndex(Integer.parseInt(bitIndex));
        statusDefineInfo.setTrueExp(etValidExpression.getContentText().toString());
        statusDefineInfo.setFalseExp(etInvalidExpression.getContentText().toString());
        // Every save sends engine as false; the form has no control for it.
        statusDefineInfo.setEngine(false);
        // Read in both modes but used only when adding; an empty string means no device is
        // selected, and the drawer is opened instead of sending.
        String imeis = deviceSelectorForManageFragment.getImeis();
        if (controlType == IManageControl.CONTROL_TYPE_ADD) {
            if (!imeis.equals("")) {
                statusDefineInfo.setSssid(imeis);
                restfulWCFServiceTracker.addNewDefineStatus(statusDefineInfo, callbackListener);
            } else {
                MessageTools.showToastTextShort(R.string.system_tips_please_select_vehicle, this);
                drawerLayout.openDrawer(Gravity.RIGHT);
                defineProgressDialog.dismiss();
            }
        } else {
            // An edit does not set sssid, so the loaded object's value is sent.
            restfulWCFServiceTracker.editDefineStatus(statusDefineInfo, callbackListener);
        }
    }

    /**
     * The same list-mode device picker with a confirm button as on the sensor screen.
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
