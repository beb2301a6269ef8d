/*
 * Supplies twelve template ids for the shared icon grid, four tiles per row, and starts the
 * matching management activity when a tile's template id is reported through setOnClick.
 */
package com.bratara.ms03.ui.fragment;

import android.view.View;

import com.bratara.ms03.ui.activity.manage.ManageAccountActivity;
import com.bratara.ms03.ui.activity.manage.ManageCommandActivity;
import com.bratara.ms03.ui.activity.manage.ManageDefineActivity;
import com.bratara.ms03.ui.activity.manage.ManageDriverActivity;
import com.bratara.ms03.ui.activity.manage.ManageFuelSensorActvity;
import com.bratara.ms03.ui.activity.manage.ManageGeofenceActivity;
import com.bratara.ms03.ui.activity.manage.ManageGeofenceBindActivity;
import com.bratara.ms03.ui.activity.manage.ManageOTAActivity;
import com.bratara.ms03.ui.activity.manage.ManageRFIDActivity;
import com.bratara.ms03.ui.activity.manage.ManageTemperatureActivity;
import com.bratara.ms03.ui.activity.manage.ManageUserAlarmSettingActivity;
import com.bratara.ms03.ui.activity.manage.ManageVehicleActivity;

public class ManagementIconFragment extends IconFragment {

    @Override
    public int[] getTemplateIdAddry() {
        // Grid order follows this array rather than numeric order, so 0x1006B and 0x1006D come
        // before 0x10069. An id the user's template map lacks, or whose value is 1, gets no tile,
        // and later ones move up into its place.
        return new int[]{0x10060, 0x10062, 0x10063, 0x10064, 0x10065, 0x10067, 0x10068, 0x1006B,
                0x1006D, 0x10069, 0x1006A, 0x1006C};
    }

    @Override
    public int getItemCountOnRow() {
        return 4;
    }

    @Override
    public void setOnClick(int id, View view) {
        // There is one case for each of the twelve ids in the array above. Any other id falls to
        // the default case and does nothing.
        switch (id){
            case 0x10060:
                startActivity(ManageAccountActivity.class);
                break;
            case 0x10062:
                startActivity(ManageCommandActivity.class);
                break;
            case 0x10063:
                startActivity(ManageRFIDActivity.class);
                break;
            case 0x10064:
                startActivity(ManageGeofenceActivity.class);
                break;
            case 0x10065:
                startActivity(ManageGeofenceBindActivity.class);
                break;
            case 0x10067:
                startActivity(ManageTemperatureActivity.class);
                break;
            case 0x10068:
                startActivity(ManageFuelSensorActvity.class);
                break;
            case 0x10069:
                startActivity(ManageDriverActivity.class);
                break;
            case 0x1006A:
                startActivity(ManageVehicleActivity.class);
                break;
            case 0x1006B:
                startActivity(ManageDefineActivity.class);
                break;
            case 0x1006C:
                startActivity(ManageOTAActivity.class);
                break;
            case 0x1006D:
                startActivity(ManageUserAlarmSettingActivity.class);
                break;
            default:
                break;
        }
    }
}
