/*
 * Hosts an AddRFIDFragment as the screen's content and gives the title bar one confirm menu item
 * whose click calls that fragment's doAdd, so the add logic itself lives in the fragment.
 */
package com.bratara.ms03.ui.activity.manage;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.ui.activity.XFragmentActivity;
import com.bratara.ms03.ui.fragment.manage.AddRFIDFragment;

import java.util.ArrayList;

public class ManageAddRFIDActivity extends XFragmentActivity {

    /**
     * Created with the activity and returned by getContainer, so the confirm item acts on the same
     * instance that is shown.
     */
    private AddRFIDFragment addRFIDFragment = new AddRFIDFragment();

    public ManageAddRFIDActivity() {

    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_rfid_add;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.confirm, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addRFIDFragment.doAdd();
                    }
                }));
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public Fragment getContainer() {
        return addRFIDFragment;
    }

}
