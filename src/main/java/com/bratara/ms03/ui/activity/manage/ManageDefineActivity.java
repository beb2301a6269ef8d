/*
 * Manages user-defined event, status and sensor definitions from one screen. A selector list and
 * three list fragments share one container and are switched by hiding and showing them.
 * controlType records which is visible and chooses where refresh, search, edit and add actions go.
 * A device selector in a right-hand drawer re-runs the current list's search for the checked
 * devices when it is closed. The right button toggles that drawer, but while the search or edit
 * mode in excureType is active it shows a confirm icon and ends that mode instead. The left button
 * returns from a list to the selector before it leaves the screen.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.manage.user_define.UserDefineEventFragment;
import com.bratara.ms03.ui.fragment.manage.user_define.UserDefineSelectorFragment;
import com.bratara.ms03.ui.fragment.manage.user_define.UserDefineSensorFragment;
import com.bratara.ms03.ui.fragment.manage.user_define.UserDefineStatusFragment;

import java.util.ArrayList;

public class ManageDefineActivity extends MS03BaseFragmentActivity {

  

    /**
     * All four fragments are created with the activity and added once in onCreate (restored ones
     * are taken back by tag), and switching only hides and shows them.
     */
    private UserDefineSelectorFragment userDefineSelectorFragment = new UserDefineSelectorFragment(new UserDefineSelectorFragment.UserDefineSelectListeners() {
        // The selector list reports the chosen module number, which switchModule uses as the new
        // controlType.
        @Override
        public void onSelectModule(int module) {
            switchModule(module);
        }
    });
    private UserDefineEventFragment userDefineEventFragment = new UserDefineEventFragment();
    private UserDefineStatusFragment userDefineStatusFragment = new UserDefineStatusFragment();
    private UserDefineSensorFragment userDefineSensorFragment = new UserDefineSensorFragment();
    private DrawerLayout drawerLayout;
    /**
     * Replaced on restore by the instance found under the "device" tag, so the listener set in
     * onCreate goes on the fragment that is really shown.
     */
    private DeviceSelectorFragmentForManage deviceSelectorForManageFragment = new DeviceSelectorFragmentForManage();

    /**
     * control type of view
     * 0 list
     * 1 event
     * 3 sensor
     * 2 status
     */
    private int controlType = 0;

    /**
     * excure type of action
     * 0 none
     * 1 searchBar
     * 2 editMode
     */
    private int excureType = 0;



    public static class DeviceSelectorFragmentForManage extends DeviceSelectorFragment {

        public DeviceSelectorFragmentForManage() {
            super(false, BaseDeviceSelectorFragment.SHOWMODE_LIST);
        }

        @Override
        protected boolean showConfirmButton() {
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any RESULT_OK, including one from the add page started
        // with 912, reloads the list that is shown.
        if (resultCode == RESULT_OK) {
            if (controlType == 1) {
                userDefineEventFragment.refresh();
            } else if (controlType == 3) {
                userDefineSensorFragment.refresh();
            } else if (controlType == 2) {
                userDefineStatusFragment.refresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_container);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // On a first start all five fragments are added with tags and only the selector list stays
        // visible.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.fl_content, userDefineSelectorFragment, "selector")
                    .add(R.id.fl_content, userDefineEventFragment, "event")
                    .add(R.id.fl_content, userDefineSensorFragment, "sensor")
                    .add(R.id.fl_content, userDefineStatusFragment, "status")
                    .add(R.id.fl_selector, deviceSelectorForManageFragment, "device");
            fragmentTransaction.hide(userDefineEventFragment).hide(userDefineSensorFragment).hide(userDefineStatusFragment);
        } else {
            // The selector list is replaced by a new one so that it carries its select listener.
            Fragment restoredSelector = getSupportFragmentManager().findFragmentByTag("selector");
            if (restoredSelector != null) {
                fragmentTransaction.remove(restoredSelector);
            }
            fragmentTransaction.add(R.id.fl_content, userDefineSelectorFragment, "selector");
            // After a restore the framework has already re-created these fragments, so the fresh
            // field instances are swapped for the tagged ones; hide and show later must target
            // these.
            userDefineEventFragment = (UserDefineEventFragment) getSupportFragmentManager().findFragmentByTag("event");
            userDefineSensorFragment = (UserDefineSensorFragment) getSupportFragmentManager().findFragmentByTag("sensor");
            userDefineStatusFragment = (UserDefineStatusFragment) getSupportFragmentManager().findFragmentByTag("status");
            deviceSelectorForManageFragment = (DeviceSelectorFragmentForManage) getSupportFragmentManager().findFragmentByTag("device");
        }
        fragmentTransaction.commit();
        // Set after every create, including restores, because a listener does not survive
        // re-creation.
        deviceSelectorForManageFragment.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {

            }

            @Override
            public void onClickCloseButton() {
                Condition condition = new Condition();
                // Reads the adapter's checked IMEIs; the first one also fills the single-IMEI
                // field, and with none checked that field is left unset.
                String[] imeiArrays = deviceSelectorForManageFragment.getListAdapter().getImeiArray();

                if(imeiArrays.length> 0){
                    condition.setImei(imeiArrays[0]);
                }
                // Start index 0 and page size 10000 request everything in a single page, and the
                // empty key clears any earlier keyword.
                condition.setPageSize(10000);
                condition.setStartIndex(0);
                condition.setImeiArray(imeiArrays);
                condition.setKey("");

                if (controlType == 1) {
                    // Only the event list is cleared before its search; the sensor and status
                    // lists are searched without clearing.
                    userDefineEventFragment.clear();
                    userDefineEventFragment.search(condition,true);
                } else if (controlType == 3) {
                    userDefineSensorFragment.search(condition,true);
                } else if (controlType == 2) {
                    userDefineStatusFragment.search(condition,true);
                }

                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onItemChangeCheckState(String[] imeis, String changedImei, boolean isSelected) {

            }

            @Override
            public void onClickTrackerItem(TrackerInfo info) {

            }
        });
        // Each create, including a restored one, opens on the selector list, with controlType 0.
        switchModule(0);
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.ico_function;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return new ArrayList<MenuInfo>() {
            {
                add(new MenuInfo(R.drawable.syn, getString(R.string.manage_control_syn), ManageDefineActivity.this));
                add(new MenuInfo(R.drawable.search, getString(R.string.manage_control_search), ManageDefineActivity.this));
                add(new MenuInfo(R.drawable.add, getString(R.string.manage_control_add), ManageDefineActivity.this));
                add(new MenuInfo(R.drawable.edit, getString(R.string.manage_control_edit), ManageDefineActivity.this));
            }

        };
    }

    private void switchModule(int moduleIndex) {
        setRightButtomVisibility(View.VISIBLE);
        setRightOKButtomVisibility(View.VISIBLE);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // All four are hidden first so that exactly one is shown after the commit; any index other
        // than 1, 2 or 3 falls back to the selector list.
        fragmentTransaction.hide(userDefineEventFragment).hide(userDefineSensorFragment).hide(userDefineStatusFragment).hide(userDefineSelectorFragment);
        if (moduleIndex == 1) {
            fragmentTransaction.show(userDefineEventFragment);
            userDefineEventFragment.initData();
        } else if (moduleIndex == 3) {
            fragmentTransaction.show(userDefineSensorFragment);
            userDefineSensorFragment.initData();
        } else if (moduleIndex == 2) {
            fragmentTransaction.show(userDefineStatusFragment);
            userDefineStatusFragment.initData();
        } else {
            fragmentTransaction.show(userDefineSelectorFragment);
            setRightButtomVisibility(View.GONE);
            setRightOKButtomVisibility(View.GONE);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        fragmentTransaction.commit();
        // Set after the commit, so code running inside initData still sees the previous
        // controlType.
        controlType = moduleIndex;
    }

    @Override
    protected void doClickRightButton(View v) {
        super.doClickRightButton(v);
        // Compares the icon's constant state to tell confirm mode, set by doEditItem or
        // showSearchBar, from the normal drawer-toggle icon.
        if (getIvRight().getDrawable().getCurrent().getConstantState() == getResources().getDrawable(R.drawable.confirm).getCurrent().getConstantState()) {
            if (excureType == 2) {
                doEditItem(false);
            } else if (excureType == 1) {
                showSearchBar(false);
                // The title text is read after the bar is hidden and sent only to the list
                // controlType points at; on the selector list, nothing is searched.
                String key = getEdtitle();

                if (controlType == 1) {
                    userDefineEventFragment.searchByKey(key);
                } else if (controlType == 3) {
                    userDefineSensorFragment.searchByKey(key);
                } else if (controlType == 2) {
                    userDefineStatusFragment.searchByKey(key);
                }
            }
            // Any confirm click leaves both modes and puts the function icon back, so the next
            // click toggles the drawer again.
            excureType = 0;
            getIvRight().setImageDrawable(getResources().getDrawable(R.drawable.ico_function));
        } else {
            if (!drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            } else {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The cases match the drawable ids that getMenuItem gives each MenuInfo; the sync
            // entry has no case here.
            case R.drawable.add:
                gotoAddPage();
                break;
            case R.drawable.edit:
                doEditItem(true);
                break;
            case R.drawable.search:
                showSearchBar(true);
                break;
        }
    }

    private void gotoAddPage() {
        // Default for the selector list as well, so adding from there opens the event definition
        // page.
        Class className = ManageAddEventDefineActivity.class;

        if (controlType == 1) {
            className = ManageAddEventDefineActivity.class;
        } else if (controlType == 3) {
            className = ManageAddSensorDefineActivity.class;
        } else if (controlType == 2) {
            className = ManageAddStatusDefineActivity.class;
        }

        Intent intent = new Intent(this, className);
        // The result comes back through onActivityResult, which refreshes the current list.
        startActivityForResult(intent, 912);
    }

    private void doEditItem(boolean isEdit) {
        if (controlType == 1) {
            userDefineEventFragment.getAdapter().showCheckbox(isEdit);
        } else if (controlType == 3) {
            userDefineSensorFragment.getAdapter().showCheckbox(isEdit);
        } else if (controlType == 2) {
            userDefineStatusFragment.getAdapter().showCheckbox(isEdit);
        }

        // excureType is set only when entering edit mode; leaving it is reset by
        // doClickRightButton, which also replaces the confirm icon set below.
        if (isEdit == true) {
            excureType = 2;
        }
        setRightButtomVisibility(isEdit ? View.GONE : View.VISIBLE);
        getIvRight().setImageDrawable(getResources().getDrawable(R.drawable.confirm));
    }

    private void showSearchBar(boolean isShow) {
        switchTitleType(isShow);
        setRightButtomVisibility(isShow ? View.GONE : View.VISIBLE);
        getIvRight().setImageDrawable(getResources().getDrawable(R.drawable.confirm));

        // Same pattern as doEditItem: only showing the bar sets the mode, and doClickRightButton
        // clears it.
        if (isShow == true) {
            excureType = 1;
        }
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_manage_define;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_user_define;
    }

    @Override
    protected void doClickLeftButton(View v) {
        // From one of the three lists, back returns to the selector list instead of leaving the
        // screen.
        if (controlType == 0) {
            super.doClickLeftButton(v);
        } else {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            switchModule(0);
        }
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }
}
