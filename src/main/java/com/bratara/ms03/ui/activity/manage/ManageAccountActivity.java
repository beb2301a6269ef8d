/*
 * Shows a swipeable set of detail pages for the logged-in user's devices and sub-accounts, one
 * page per entry ticked in a right-side drawer selector. initAllComponent flattens the account
 * tree into trackerMap (keyed by sssid) and userMap (keyed by account_sec), then replays the
 * ticked ids saved in settings through doShowOrHideFragment. Each call to doShowOrHideFragment
 * rebuilds the fragment list, the pager adapter and the top guide strip. Page scrolling looks up
 * the page's type in typeMap to rebuild the action menu, and menu actions read the current page's
 * id from accountMap at currentIndex. Results from the add and device-ID screens refresh the maps,
 * the selector tree and the saved selection.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.SystemTemplate;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.activity.SettingDeviceIDActivity;
import com.bratara.ms03.ui.fragment.TrackerInfoFragment;
import com.bratara.ms03.ui.fragment.UserInfoFragment;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class ManageAccountActivity extends MS03BaseFragmentActivity {
    /**
     * Sent with the SettingDeviceIDActivity request; onActivityResult matches it to re-key the
     * renamed tracker everywhere it is stored.
     */
    private final int REQUEST_CODE_CHANGE_IMEI = 2004;

    /**
     * The first four codes share one branch in onActivityResult, which rebroadcasts the list
     * update and rebuilds trackerMap and userMap.
     */
    private final int REQUEST_CODE_ADD_NEW_USER = 3001;
    private final int REQUEST_CODE_ADD_OLD_USER = 3002;
    private final int REQUEST_CODE_ADD_NEW_DEVICE = 3003;
    private final int REQUEST_CODE_ADD_OLD_DEVICE = 3004;
    private final int REQUEST_CODE_ADD_SEND_MESSGAE = 3005;
    private final int REQUEST_CODE_ADD_TRANSFER = 3006;

    private HorizontalScrollView horizontalScrollViewGuide;
    private LinearLayout linearLayoutGuide;
    private ViewPager viewPagerAccount;
    private MyFragmentPagerAdapter myFragmentStatePagerAdapter;
    /**
     * Stays 0 until initAllComponent reads the screen width; the guide scroll step in
     * onPageSelected uses it.
     */
    private int screenWidth=0;

    private final int COUNT = 3;
    /**
     * The only list the pager adapters read. Pages appear in the order they were ticked, and a
     * page's position here is the key used in typeMap and accountMap.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Maps an sssid or account_sec to its page so the IMEI result can find the tracker page that
     * is showing and update it.
     */
    private HashMap<String, Fragment> fragmentMap = new HashMap<String, Fragment>();

    /**
     * key: imei
     * value: TrackerInfo
     */
    private Map<String, TrackerInfo> trackerMap = new HashMap<String, TrackerInfo>();
    /**
     * key: account_sec
     * value: UserInfo
     */
    private Map<String, UserInfo> userMap = new HashMap<String, UserInfo>();

    /**
     * Position of the selected page. It is reset to 0 whenever the pager is rebuilt, and every
     * menu action resolves its target through accountMap.get(currentIndex).
     */
    private int currentIndex = 0;

    /**
     * These values match the numbers updateMenuItems tests: 0 builds the device menu, 1 the child
     * menu, and any other value the root menu.
     */
    private final int MENU_TYPE_DEVICE = 0;
    private final int MENU_TYPE_CHILD = 1;
    private final int MENU_TYPE_ROOT = 2;

    /**
     * Page index to "tracker", "child" or "root", filled while the guide strip is rebuilt and read
     * by onPageScrolled to choose the menu.
     */
    private HashMap<Integer, String> typeMap = new HashMap<Integer, String>();
    private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

    /**
     * Page index to the id shown on that page: a tracker's sssid or a user's account_sec.
     */
    private Map<Integer, String> accountMap = new HashMap<Integer, String>();

    private UserInfo currentUserInfo;

    /**
     * Appended to SHARED_TAG so each logged-in account keeps its own saved selection.
     */
    private String userAccountSec = "";
    private DrawerLayout drawerLayout;
    private SettingTools settingTools;

    protected ManageDeviceSelector deviceSelector;
    /**
     * Both this activity and ManageDeviceSelector append the current account_sec to this prefix,
     * so they read and write the same stored set of ticked ids.
     */
    public static final String SHARED_TAG = "com.bratara.ms03.shared.sp_manage_device_selector";

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.ico_selcet_device;
    }

    /**
     * The right title button opens the device selector drawer if it is closed and closes it if it
     * is open.
     */
    @Override
    protected void doClickRightButton(View view) {
        super.doClickRightButton(view);
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    protected void initAllComponent() {
        // Every step below needs the content view to be inflated, so the base initialisation must
        // run first.
        super.initAllComponent();

        userAccountSec = MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec();

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_account_manager);
        drawerLayout.closeDrawer(Gravity.RIGHT);
        setRightOKButtomVisibility(View.VISIBLE);
        // The selector is attached before the pages are built. Its tick callbacks call
        // doShowOrHideFragment, which uses the views found further down.
        initDeviceSelectorFragment();

        currentUserInfo = MS03Application.getInstance().getCurrentUserInfo();
        trackerMap = getAllTrackerMap(currentUserInfo);
        // Marking the logged-in user as root makes its own page get the "root" type in the guide
        // loop, and so the full root menu.
        currentUserInfo.setRoot(true);
        userMap = getAllUserMap(currentUserInfo);

        screenWidth = SystemTools.getScreenWidth(this);

        linearLayoutGuide = (LinearLayout) findViewById(R.id.ll_guide);
        horizontalScrollViewGuide = (HorizontalScrollView) findViewById(R.id.hsv_guide);

        viewPagerAccount = (ViewPager) findViewById(R.id.vp_manager_account);

        myFragmentStatePagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPagerAccount.setAdapter(myFragmentStatePagerAdapter);

        // onPageScrolled gets the index of the page at the left edge. It swaps the menu for that
        // page's type on every scroll callback, so the menu follows the page before the swipe
        // settles.
        viewPagerAccount.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
                if (typeMap.containsKey(i)) {
                    if (typeMap.get(i).equals("tracker")) {
                        updateMenuItems(MENU_TYPE_DEVICE);
                    } else if (typeMap.get(i).equals("child")) {
                        updateMenuItems(MENU_TYPE_CHILD);
                    } else if (typeMap.get(i).equals("root")) {
                        updateMenuItems(MENU_TYPE_ROOT);
                    }
                }
            }

            @Override
            public void onPageSelected(int index) {
                // Clears every tab and then underlines the selected one. The 10dp padding is set
                // again after setBackground because a new background can replace the view's
                // padding.
                for (int i = 0; i < linearLayoutGuide.getChildCount(); i++) {
                    TextView tv = (TextView) linearLayoutGuide.getChildAt(i);
                    tv.setBackgroundDrawable(null);
                    tv.setTextColor(getResources().getColor(R.color.black));
                    if (index == i) {
                        linearLayoutGuide.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.edittext_underline_maincolor_heavy));
                        int pad = SystemTools.dip2px(ManageAccountActivity.this, 10f);
                        tv.setPadding(pad, pad, pad, pad);
                    }
                }

                // Example: with 7 pages, moving from page 2 to page 3 scrolls the strip one screen
                // to the right. Selecting page 2 then leaves 7 - 2 = 5 > 3 pages, so the strip
                // scrolls one screen back to the left. Moving forward from a low index also takes
                // the else branch, which has no effect while the strip is already at its left
                // edge.
                if (currentIndex < index && index > 2) {
                    horizontalScrollViewGuide.smoothScrollBy(screenWidth, 0);
                } else if (fragments.size() - index > 3) {
                    horizontalScrollViewGuide.smoothScrollBy(-screenWidth, 0);
                }

                currentIndex = index;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Replays the saved selection. Each id rebuilds the whole pager once, and an id found in
        // neither map adds nothing but still rebuilds the strip.
        settingTools = new SettingTools(this);
        Set<String> ids = settingTools.getSetShared("shared_selected_devices1", SHARED_TAG + userAccountSec);
        Iterator<String> iterator = ids.iterator();
        while (iterator.hasNext()) {
            doShowOrHideFragment(true, iterator.next());
        }
    }

    /**
     * Keys the map by getSssid despite the field's note. When two trackers share an sssid, the
     * first one in getAllTrackers order is kept.
     */
    private Map<String,TrackerInfo> getAllTrackerMap(UserInfo userInfo){
        Map<String,TrackerInfo> trackerInfoMap= new HashMap<String,TrackerInfo>();

        List<TrackerInfo> trackerInfoList = userInfo.getAllTrackers();
        for (int i = 0, len = trackerInfoList.size(); i < len; i++) {
            TrackerInfo trackerInfo = trackerInfoList.get(i);
            String key = trackerInfo.getSssid();
            if( !trackerInfoMap.containsKey(key)){
                trackerInfoMap.put(key,trackerInfo);
            }
        }
        return trackerInfoMap;
    }
    /**
     * Recurses depth-first and includes the user itself. putAll means a later duplicate
     * account_sec in a child subtree replaces the earlier entry.
     */
    private Map<String,UserInfo> getAllUserMap(UserInfo userInfo){
        Map<String,UserInfo> userInfoMap= new HashMap<String,UserInfo>();
        userInfoMap.put(userInfo.getUserAccountSec(),userInfo);
        for(UserInfo child:userInfo.getChilds()){
            Map<String,UserInfo> userInfoMapChild =getAllUserMap(child);
            userInfoMap.putAll(userInfoMapChild);
        }
        return userInfoMap;
    }

    /**
     * When the drawer is open, the left button only closes it, so the base back action needs a
     * second press.
     */
    @Override
    protected void doClickLeftButton(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.doClickLeftButton(view);
        }
    }

    private void initDeviceSelectorFragment() {
        deviceSelector = new ManageDeviceSelector();
        // Single-check mode. Each tick or untick arrives as onItemChangeCheckState and is passed
        // on to doShowOrHideFragment with the changed id.
        deviceSelector.setCheckSingle(true);
        deviceSelector.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {

            }

            @Override
            public void onClickCloseButton() {
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }

            @Override
            public void onItemChangeCheckState(String[] ids, String id, boolean checked) {
                doShowOrHideFragment(checked, id);
            }

            @Override
            public void onClickTrackerItem(TrackerInfo trackerInfo) {
            }

        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The selector fills the drawer's fl_right_device_selector container and is committed
        // right away, in this activity's own fragment manager.
        fragmentTransaction.add(R.id.fl_right_device_selector, deviceSelector);
        fragmentTransaction.commit();
    }

    /**
     * Rebuilds the strip from scratch on every call, so the current tabs are cleared first.
     */
    private void doShowOrHideFragment(boolean show, String accountKey) {
        linearLayoutGuide.removeAllViews();
        if (!show) {

            // Finds the first page whose argument id matches accountKey. The break is required:
            // removing from the list inside a for-each and then continuing would throw
            // ConcurrentModificationException. Any page that is not a UserInfoFragment is treated
            // as a tracker page.
            for (Fragment fragment : fragments) {
                if (fragment instanceof UserInfoFragment) {
                    UserInfo userInfo = (UserInfo) fragment.getArguments().get("userInfo");
                    if (userInfo.getUserAccountSec().equals(accountKey)) {
                        fragments.remove(fragment);
                        break;
                    }
                } else {
                    TrackerInfo trackerInfo = (TrackerInfo) fragment.getArguments().get("trackerInfo");
                    if (trackerInfo.getSssid().equals(accountKey)) {
                        fragments.remove(fragment);
                        break;
                    }
                }
            }
        } else {
            // Tracker ids are checked before user ids, so an id present in both maps always
            // becomes a tracker page.
            if (trackerMap.containsKey(accountKey)) {
                Fragment fragmentView = getTrackerInfoView(accountKey);
                fragments.add(fragmentView);
                fragmentMap.put(accountKey,fragmentView);
            } else if (userMap.containsKey(accountKey)) {
                Fragment fragmentView = getUserInfoView(accountKey);
                fragments.add(fragmentView);
                fragmentMap.put(accountKey, fragmentView);
            }
        }

        // A fresh adapter forces the pager to drop its cached pages and start again at position 0.
        // currentIndex is reset to match.
        viewPagerAccount.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        currentIndex = 0;

        int size = fragments.size();
        // With no pages the loop is skipped, which also keeps the division by size from running
        // with zero.
        if (size >= 1) {
            int width;
            if (size > 3) {
                width = screenWidth / 3;
            } else {
                width = screenWidth / size;
            }

            int index = 0;
            //修改快速导航
            for (Fragment fragment : fragments) {
                String name, id;
                String type;

                if (fragment instanceof UserInfoFragment) {
                    UserInfo userInfo = (UserInfo) fragment.getArguments().get("userInfo");
                    name = userInfo.getUserName();
                    type = "child";
                    if (userInfo.isRoot()) {
                        type = "root";
                    }
                    id = userInfo.getUserAccountSec();
                } else {
                    TrackerInfo trackerInfo = (TrackerInfo) fragment.getArguments().get("trackerInfo");
                    name = trackerInfo.getTrackerName();
                    type = "tracker";
                    id = trackerInfo.getSssid();
                }
                // The tab's tag, typeMap and accountMap all use the same index, which is the
                // page's position in fragments.
                TextView textView = getGuideItem(name, width, index, type);
                typeMap.put(index, type);
                accountMap.put(index, id);
                // The first tab is highlighted because the new adapter starts on page 0.
                if (index == 0) {
                    textView.setBackground(getResources().getDrawable(R.drawable.edittext_underline_maincolor_heavy));
                    int pad = SystemTools.dip2px(ManageAccountActivity.this, 10f);
                    textView.setPadding(pad, pad, pad, pad);
                }
                linearLayoutGuide.addView(textView);
                index++;
            }
        }

        // An empty selection hides the strip entirely.
        linearLayoutGuide.setVisibility(fragments.size() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Stores the UserInfo under "userInfo", the key that doShowOrHideFragment reads back. Bundle
     * arguments also survive when the fragment is recreated.
     */
    private Fragment getUserInfoView(String id) {
        UserInfo userInfo = userMap.get(id);
        UserInfoFragment userInfoFragment = new UserInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        userInfoFragment.setArguments(bundle);

        return userInfoFragment;
    }

    private TextView getGuideItem(String name, final int width, int index, String type) {
        TextView tv = new TextView(ManageAccountActivity.this);
        //设置与类型为相同的索引

        tv.setTag(index);
        tv.setText(name);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        int pad = SystemTools.dip2px(ManageAccountActivity.this, 10f);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextColor(getResources().getColor(R.color.black));
        Drawable drawable;
        //根据不同种类设置不同图标
        if (type.equals("tracker")) {
            drawable = getResources().getDrawable(R.drawable.tab_tracker);
        } else {
            drawable = getResources().getDrawable(R.drawable.tab_user);
        }
        drawable.setBounds(0, 0, 32, 32);
        tv.setCompoundDrawablePadding(0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        tv.setLayoutParams(params);
        // Selecting the page fires onPageSelected, which moves the underline and scrolls the
        // strip.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tag = view.getTag().toString();
                int index = Integer.parseInt(tag);
                viewPagerAccount.setCurrentItem(index);
            }
        });

        return tv;
    }

    /**
     * Stores the TrackerInfo under "trackerInfo", the key the hide path and the guide loop read
     * back.
     */
    private Fragment getTrackerInfoView(String id) {

        TrackerInfo trackerInfo = trackerMap.get(id);
        TrackerInfoFragment trackerInfoFragment = new TrackerInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("trackerInfo", trackerInfo);
        trackerInfoFragment.setArguments(bundle);

        return trackerInfoFragment;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_desc_account_manage;
    }

    /**
     * Returns no static items; menu entries come from updateMenuItems through initWindow as pages
     * change.
     */
    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    /**
     * 菜单选项
     * @param type
     */
    private void updateMenuItems(int type) {
        // An item is offered only when its template entry exists and its value is 0. Both device
        // items depend on the single entry 67078.
        Map<Integer, SystemTemplate> systemTemplateList = MS03Application.getInstance().getCurrentUserInfo().getSystemTemplateHashMap();
        ArrayList<MenuInfo> menuInfoList = null;


        if (type == 0) {
            if (systemTemplateList.containsKey(67078) &&
                    systemTemplateList.get(67078).getValue() == 0) {
                menuInfoList = new ArrayList<MenuInfo>();

                MenuInfo menuInfo1 = new MenuInfo(0,
                        getString(R.string.manage_desc_account_manage_add_device_deviceid),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the device-ID editor for the tracker on the selected page
                                // and waits for REQUEST_CODE_CHANGE_IMEI.
                                String id = accountMap.get(currentIndex);
                                TrackerInfo trackerInfo = trackerMap.get(id);
                                Intent intentSettingImei = new Intent(ManageAccountActivity.this, SettingDeviceIDActivity.class);
                                intentSettingImei.putExtra("trackerInfo", trackerInfo);
                                startActivityForResult(intentSettingImei, REQUEST_CODE_CHANGE_IMEI);
                            }
                        });
                menuInfoList.add(menuInfo1);


                MenuInfo menuInfo2 = new MenuInfo(1,
                        getString(R.string.manage_desc_account_manage_delete_device),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final String id = accountMap.get(currentIndex);
                                // The removal call needs the tracker's id together with its parent
                                // account, so both are captured before the dialog opens.
                                final String pid = trackerMap.get(id).getFatherAccount();

                                SystemTools.showAlertDialog(ManageAccountActivity.this, R.string.common_delete_select_device, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        showProgress();
                                        RestfulWCFServiceTracker serviceTracker = new RestfulWCFServiceTracker();
                                        serviceTracker.removeTracker(id, pid, new HTTPRemote.CallbackListener() {
                                            @Override
                                            public void callBackSucceed(String result) throws JSONException {
                                                // Deletion counts only when state is true and the
                                                // value parses to 1. For example, value "1" updates
                                                // local data, while "0" or a false state shows the
                                                // failure toast.
                                                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                                                if (resultInfo.getState()) {
                                                    if (Integer.valueOf(resultInfo.getValue()).intValue() == 1) {
                                                        // Local cleanup order: detach the tracker from its
                                                        // parent in the app model, refresh the selector
                                                        // tree, drop its page, then broadcast so other
                                                        // screens reload their lists.
                                                        UserInfo u = MS03Application.getInstance().getCurrentUserInfo().findUserInfoByUserSecurityAccount(pid);
                                                        u. removeTracker(trackerMap.get(id));
                                                        deviceSelector.updateTreeAdapter();
                                                        doShowOrHideFragment(false, id);
                                                        MessageTools.showDeleteSucceedToast(ManageAccountActivity.this);
                                                        SystemTools.sendBroadcast("com.bratara.ms03.action.update_list", ManageAccountActivity.this);


                                                    } else {
                                                        MessageTools.showDeleteFailedToast(ManageAccountActivity.this);
                                                    }
                                                } else {
                                                    MessageTools.showDeleteFailedToast(ManageAccountActivity.this);
                                                }

                                                hideProgress();
                                            }

                                            @Override
                                            public void callBackFailed() throws JSONException {
                                                MessageTools.showDeleteFailedToast(ManageAccountActivity.this);
                                                hideProgress();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                menuInfoList.add(menuInfo2);
            }
        } else {
            // Types 1 and 2 share this branch. The root variant adds the search and transfer
            // entries after the four child entries.
            menuInfoList = new ArrayList<MenuInfo>();

            // each row: system template id (also used as menu id), title resource
            int[][] arrUser;
            if (type == 1)
                arrUser = new int[][]{{67072, R.string.manage_desc_account_manage_add_child},
                        {67073, R.string.manage_desc_account_manage_add_existed_child},
                        {67074, R.string.manage_desc_account_manage_add_device},
                        {67081, R.string.manage_desc_account_manage_add_existed_device},
                };
            else {
                arrUser = new int[][]{{67072, R.string.manage_desc_account_manage_add_child},
                        {67073, R.string.manage_desc_account_manage_add_existed_child},
                        {67074, R.string.manage_desc_account_manage_add_device},
                        {67081, R.string.manage_desc_account_manage_add_existed_device},
                        {67089, R.string.manage_desc_account_manage_search_user},
                        {67090, R.string.manage_desc_account_manage_search_device},
                        {67088, R.string.manage_desc_account_manage_transfer},
                };
            }
            for (int i = 0; i < arrUser.length; i++) {
                int id = arrUser[i][0];
                int resId = arrUser[i][1];
                if (systemTemplateList.containsKey(id) &&
                        systemTemplateList.get(id).getValue() == 0) {

                    // The template id becomes the menu id, and this activity is the listener, so
                    // onClick switches on the same numbers.
                    MenuInfo adduser = new MenuInfo(id,
                            getString(resId), this);
                    menuInfoList.add(adduser);
                }
            }
        }

        // When the device template entry is absent, menuInfoList is still null and initWindow
        // receives null.
        initWindow(menuInfoList);
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_account_manager;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return null;
    }

    /**
     * Reads the list it is given directly, so getItem sees the current contents of fragments at
     * the time it is called.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.list = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = list.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            // Also sets the right button's visibility, which becomes GONE whenever the pager finds
            // zero pages.
            int size = list.size();
            setRightButtomVisibility(size == 0?View.GONE:View.VISIBLE);
            return size;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer instead of leaving the screen. Every other key returns true
        // without reaching the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first. The switch then matches the template ids given as menu ids
        // in updateMenuItems.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            /**
             * 添加后最好更新后台数据，及所有TREE或LIST
             */
            case 67072:
                // Both add-user flows pass the selected page's account: "userAccount" for a new
                // child, "fatherAccount" for an existing one.
                Intent intentAddNewUser = new Intent(this, ManageAddNewUserActivity.class);
                String accountAddUser = accountMap.get(currentIndex);
                intentAddNewUser.putExtra("userAccount", accountAddUser);
                startActivityForResult(intentAddNewUser, REQUEST_CODE_ADD_NEW_USER);
                break;
            case 67073:
                final Intent intentAddOldUser = new Intent(this, ManageAddOldUserActivity.class);
                String accountAddOldUser = accountMap.get(currentIndex);
                intentAddOldUser.putExtra("fatherAccount", accountAddOldUser);
                startActivityForResult(intentAddOldUser, REQUEST_CODE_ADD_OLD_USER);
                break;
            case 67081:
                Intent intentAddOldDevice = new Intent(this, ManageAddOldDeviceActivity.class);
                String accountAddOldDevice = accountMap.get(currentIndex);
                intentAddOldDevice.putExtra("fatherAccount", accountAddOldDevice);
                startActivityForResult(intentAddOldDevice, REQUEST_CODE_ADD_OLD_DEVICE);
                break;
            case 67074:
                Intent intentAddNewTracker = new Intent(this, ManageAddNewDeviceActivity.class);
                String account = accountMap.get(currentIndex);
                intentAddNewTracker.putExtra("userAccount", account);
                startActivityForResult(intentAddNewTracker, REQUEST_CODE_ADD_NEW_DEVICE);
                break;
            case 67088:
                MessageTools.showNoPermission(getBaseContext());
                break;
            case 67078:
                MessageTools.showNoPermission(getBaseContext());
                break;
            case 67077:
                // The progress indicator is shown before the confirmation dialog, and the removal
                // call runs only when the dialog's listener fires.
                showProgress();
                final String deleteUserAccount = accountMap.get(currentIndex);
                SystemTools.showAlertDialog(this, R.string.common_delete_select_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        serviceUser.removeUser(deleteUserAccount, new HTTPRemote.CallbackListener() {
                            @Override
                            public void callBackSucceed(String result) throws JSONException {
                                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                                if (resultInfo.getState()) {
                                    // On value 1 the page is dropped and the child is removed from
                                    // the app-level tree before the selector redraws it.
                                    if (Integer.valueOf(resultInfo.getValue()).intValue() == 1) {
                                        doShowOrHideFragment(false, deleteUserAccount);
                                        MessageTools.showDeleteSucceedToast(ManageAccountActivity.this);
                                        //删除节点数据
                                        MS03Application.getInstance().getCurrentUserInfo().removeChild(deleteUserAccount);
                                        deviceSelector.updateTreeAdapter();
                                    } else {
                                        MessageTools.showDeleteFailedToast(ManageAccountActivity.this);
                                    }
                                    hideProgress();
                                } else {
                                    hideProgress();
                                    MessageTools.showDeleteFailedToast(ManageAccountActivity.this);
                                }
                            }

                            @Override
                            public void callBackFailed() throws JSONException {
                                MessageTools.showDeleteFailedToast(ManageAccountActivity.this);
                                hideProgress();
                            }
                        });
                    }
                });
                break;
            case 67076:
                MessageTools.showNoPermission(getBaseContext());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. Cancelled screens leave the maps and the tree as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_NEW_USER:
                case REQUEST_CODE_ADD_OLD_USER:
                case REQUEST_CODE_ADD_NEW_DEVICE:
                case REQUEST_CODE_ADD_OLD_DEVICE:
                    SystemTools.sendBroadcast("com.bratara.ms03.action.update_list",this);
                    // The maps are rebuilt from currentUserInfo after the tree refresh, so added
                    // users and devices can be shown when they are ticked.
                    deviceSelector.refreshTreeData();
                    trackerMap = getAllTrackerMap(currentUserInfo);
                    userMap = getAllUserMap(currentUserInfo);
                    break;
                case REQUEST_CODE_CHANGE_IMEI:
                    // The result carries "oldImei" and "newImei". The visible page's field is
                    // updated in place, so the pager is not rebuilt.
                    String oldImei = data.getStringExtra("oldImei");
                    TrackerInfoFragment fragment = null;
                    if (fragmentMap.containsKey(oldImei)) {
                        fragment = (TrackerInfoFragment) fragmentMap.get(oldImei);
                    }
                    if (fragment != null) {
                        fragment.updateFieldValue("sn_imei_id", data.getStringExtra("newImei"));
                    }
                    // the tracker now has the sssid the server gave: the maps, the ticked set and the tree follow it
                    String newId = trackerMap.get(oldImei).getSssid();
                    fragmentMap.put(newId, fragmentMap.remove(oldImei));
                    accountMap.put(currentIndex, newId);
                    // The saved selection is rewritten only if it contained the old id, so the
                    // next launch replays the tracker under its new id.
                    Set<String> ids = settingTools.getSetShared("shared_selected_devices1", SHARED_TAG + userAccountSec);
                    if (ids.remove(oldImei)) {
                        ids.add(newId);
                        settingTools.setSetShared("shared_selected_devices1", (HashSet<String>) ids, SHARED_TAG + userAccountSec);
                    }
                    trackerMap = getAllTrackerMap(currentUserInfo);
                    deviceSelector.updateTreeAdapter();
                    break;
            }
        }
    }

    /**
     * Public, static and with a no-argument constructor so the fragment manager can recreate it.
     * It gives its base class the same settings key that initAllComponent reads.
     */
    public static class ManageDeviceSelector extends DeviceSelectorForReportFragment {

        public ManageDeviceSelector() {
            super(SHARED_TAG+MS03Application.getInstance().getCurrentUserInfo().getUserAccountSec());
        }

        @Override
        protected boolean showConfirmButton() {
            return true;
        }
    }

}
