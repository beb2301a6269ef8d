/*
 * Thin host that adds or edits a fuel sensor through AddFuelSensorFragment. getContainer reads the
 * "type" extra and builds the fragment either empty or from a serialized "fuelInfo" object, and in
 * edit mode puts the device name in the title. The right confirm button then calls doEdit or doAdd
 * on that fragment, and the menu's device icon asks it to toggle its device selector.
 */
package com.bratara.ms03.ui.activity.manage;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.FuelSensorInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.XFragmentActivity;
import com.bratara.ms03.ui.fragment.manage.AddFuelSensorFragment;

import java.util.ArrayList;

public class ManageAddFuelSensorActivity extends XFragmentActivity {

    private AddFuelSensorFragment fuelSensorFragment;

    private FuelSensorInfo fuelSensorInfo;

    /**
     * Add mode until getContainer reads the "type" extra; doClickRightButton relies on
     * getContainer having set both this and fuelSensorFragment.
     */
    private int type = IManageControl.CONTROL_TYPE_ADD;

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.ico_selcet_device, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fuelSensorFragment.switchDeviceSelector();
                    }
                }));
            }
        };
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View v) {
        if (type == IManageControl.CONTROL_TYPE_EDIT) {
            fuelSensorFragment.doEdit();
        } else {
            fuelSensorFragment.doAdd();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_fuel_sensor_add;
    }

    @Override
    public Fragment getContainer() {
        setRightOKButtomVisibility(View.VISIBLE);
        // The mode is read here rather than in a separate init step, since the fragment built
        // below must match it.
        type = getIntent().getIntExtra("type", IManageControl.CONTROL_TYPE_ADD);
        if (type == IManageControl.CONTROL_TYPE_EDIT) {
            fuelSensorInfo = (FuelSensorInfo) getIntent().getSerializableExtra("fuelInfo");
            fuelSensorFragment = new AddFuelSensorFragment(fuelSensorInfo);
            // The sensor's sssid is used as an IMEI to find the tracker in the current user's
            // device list; its name is appended to the edit title in parentheses.
            TrackerInfo currentDeviceInfo = MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(fuelSensorInfo.getSssid());
            setTitle(this.getString(R.string.manage_fuel_sensor_edit) + "(" + currentDeviceInfo.getTrackerName() + ")");
            setRightButtomVisibility(View.GONE);
        } else {
            fuelSensorFragment = new AddFuelSensorFragment();
        }
        return fuelSensorFragment;
    }

}
