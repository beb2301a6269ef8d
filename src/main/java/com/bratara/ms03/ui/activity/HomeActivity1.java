/*
 * Main screen: a map fragment plus three icon fragments, switched from a left drawer menu built
 * from the current user's system templates. onCreate sets up the first-use tip, the drawer, the
 * alarm sound and an event-type request, and schedules an update check. Each time the map fragment
 * loads devices or refreshes locations, computeDeviceState recounts the drawer's online, offline,
 * parking and alarm figures. Drawer rows and template buttons all go through showContainer, which
 * highlights the chosen row, swaps the right toolbar icon and shows the fragment. The back key
 * closes open drawers first and otherwise needs a second press within two seconds to exit.
 */
package com.bratara.ms03.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.EventType;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.SystemTemplate;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.fragment.IconFragment;
import com.bratara.ms03.ui.fragment.MainMapFragment;
import com.bratara.ms03.ui.fragment.ManagementIconFragment;
import com.bratara.ms03.ui.fragment.ReportIconFragment;
import com.bratara.ms03.ui.fragment.SearchIconFragment;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.AsyncImageLoaderTools;
import com.bratara.ms03.utils.EEP2Helper;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTempleTools;
import com.bratara.ms03.utils.SystemTools;
import com.bratara.ms03.utils.UpdateTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class HomeActivity1 extends BaseContainerFragmentActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private DrawerLayout dlLeft;
    private FrameLayout frameLayoutLeft;
    private TextView tvUserName;
    private TextView tvCount;
    private TextView tvCountAlarm;
    private TextView tvCountParking;
    private TextView tvUserLocation;
    private TextView tvSetting;
    private RelativeLayout relShowMap;
    private RelativeLayout relSetting;
    private LinearLayout llMenu;
    private SwitchButton sbShowShortcut;
    private SwitchButton sbUseGsm;
    private AsyncImageLoaderTools imageLoaderTools = new AsyncImageLoaderTools();
    private ImageView ivTip;
    private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();
    private MainMapFragment mainMapFragment = new MainMapFragment();
    private IconFragment reportFragment = new ReportIconFragment();
    private IconFragment managerFragment = new ManagementIconFragment();
    private IconFragment searchFragment = new SearchIconFragment();
    private boolean pressQuit = false;
    private Timer quitTimer = new Timer();
    private UserInfo currentUserInfo;
    // Template ids: 65536 report, 65537 management, 65538 search, 65539 setting
    private SystemTempleTools systemTempleTools = new SystemTempleTools(
            new SystemTempleTools.SystemPlateButtonListener() {
                // Highlights the tapped template button, then routes by template id: the three
                // fragment ids open their fragment, and the settings id starts an activity instead
                // of swapping fragments; unknown ids only get the highlight.
                @Override
                public void setOnClick(int templateId, View view) {
                    view.setBackgroundColor(getResources().getColor(R.color.light_blue));
                    switch (templateId) {
                        case 65536:
                            showContainer(reportFragment, view, R.string.system_center_report);
                            break;
                        case 65537:
                            showContainer(managerFragment, view, R.string.system_center_manager);
                            break;
                        case 65538:
                            showContainer(searchFragment, view, R.string.system_center_search);
                            break;
                        case 65539:
                            startActivity(new Intent(HomeActivity1.this, SystemSettingActivity.class));
                            break;
                        default:
                            break;
                    }
                    // The click is forwarded to all three icon fragments whatever the id, so each
                    // one receives every template click, not just the one it is shown for.
                    reportFragment.setOnClick(templateId, view);
                    managerFragment.setOnClick(templateId, view);
                    searchFragment.setOnClick(templateId, view);
                }
            });
    private AsyncAddressTools asyncAddressTools;
    private boolean isShowShortcut;
    private SoundPool soundPool;
    private SettingTools settingTools;

    /**
     * Shows the tip overlay only while the stored "first_use_load_main" flag is true, which is its
     * default on a fresh install.
     */
    private void checkFirstToShowTip() {
        boolean isFirstUse = settingTools.getBooleanSharedWithDefault(
                "first_use_load_main", true);
        if (isFirstUse) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_tip);
            viewStub.inflate();
            ivTip = (ImageView) findViewById(R.id.iv_tip);
            ivTip.setVisibility(View.VISIBLE);
            final String url1 = RemoteInfo.getAPIUrl() + "/update/tip1.jpg";
            final String url2 = RemoteInfo.getAPIUrl() + "/update/tip2.jpg";
            // Taps move from the first tip image to the second. The tip is hidden and the flag
            // saved as false only once the view's tag equals url2, so later launches skip the
            // overlay.
            ivTip.setTag("1");
            ivTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageView iv = (ImageView) view;
                    if (iv.getTag().toString().equals(url2)) {
                        iv.setVisibility(View.GONE);
                        settingTools.setBooleanShared("first_use_load_main", false);
                    } else {
                        imageLoaderTools.displayImage(iv, url2);
                    }
                }
            });
            imageLoaderTools.displayImage(ivTip, url1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        asyncAddressTools = new AsyncAddressTools(this);
        settingTools = new SettingTools(this);
        super.onCreate(savedInstanceState);

        // Defers the update check by 5000 ms so it does not compete with screen setup; the Handler
        // posts to the looper of the thread running onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new UpdateTools(HomeActivity1.this).doUpdate(false, true);
            }
        }, 5000);

        dlLeft = (DrawerLayout) findViewById(R.id.dl_left);
        // Needs settingTools, which is created above before super.onCreate.
        checkFirstToShowTip();
        setRightOKButtomVisibility(View.VISIBLE);
        // Allows up to 10 simultaneous streams on the system stream. computeDeviceState refers to
        // the alarm sound by the integer 1, relying on it being the sound loaded here.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        MS03Application.getInstance().setUnitTypeOdo(
                settingTools.getStringSharedWithDefault("app_system_unit_journey", "km"));
        // Unit preferences default to "km" and "cd" when nothing has been saved.
        MS03Application.setUnitTypeTemp(settingTools.getStringSharedWithDefault("app_system_unit_temp", "cd"));
        soundPool.load(this, R.raw.air, 1);
        // Read before initSlidingMenu because that method sets the shortcut switch from this
        // value.
        isShowShortcut = settingTools.getBooleanShared("use_shortcut");

        // Has to run before the device-list listener can fire, because it sets currentUserInfo and
        // the count views that computeDeviceState uses.
        initSlidingMenu();
        initUserEventType();
        mainMapFragment.setDeviceListListener(new MainMapFragment.OnDeviceListListener() {
            @Override
            public void onSucceedLoadDevice() {
                // After a successful device load: recount the states, apply the saved
                // shortcut-panel choice, then reselect the last chosen device. Any exception is
                // only printed.
                try {
                    computeDeviceState();
                    mainMapFragment.showShortcutPanel(isShowShortcut);
                    mainMapFragment.loadLastChooseDevice();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRefreshLocation() {
                // On a location refresh only the counts are redone, and failures are ignored.
                try {
                    computeDeviceState();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_home1;
    }

    /**
     * Builds the drawer status line, dialog texts and alarm list from the trackers of the current
     * user and the application-wide last-location map keyed by each tracker's Sssid. Throws if
     * currentUserInfo is not set yet.
     */
    private void computeDeviceState() throws Exception {
        List<TrackerInfo> trackerInfoList = currentUserInfo.getAllTrackers();
        final ArrayList<TrackerLastLocationInfo> alarmList = new ArrayList<>();
        int alarmCount = 0;
        int onlineCount = 0, offlineCount = 0, parkingCount = 0;
        for (TrackerInfo trackerInfo : trackerInfoList) {
            TrackerLastLocationInfo trackerLastLocationInfo = MS03Application.getInstance()
                    .getLocationInfoMap().get(trackerInfo.getSssid());
            // A tracker with no entry in the location map counts as offline and is left out of the
            // parking and alarm tallies.
            if (trackerLastLocationInfo == null) {
                offlineCount++;
                continue;
            }

            LocationInfoWithExtentionInfo lastLocationInfo = trackerLastLocationInfo
                    .getLastLocation();
            // Parking (speed 0) and emergency alarm are counted separately from online state, so a
            // tracker that is offline can still add to either.
            if (lastLocationInfo.getSpeed() == 0) {
                parkingCount++;
            }
            if (trackerLastLocationInfo.hasEmergencyAlarm()) {
                alarmList.add(trackerLastLocationInfo);
                alarmCount++;
            }
            // Only an online value of 100 counts as online. Each tracker adds to exactly one of
            // online or offline, so their sum always equals the list size. For example, trackers A
            // (no entry), B (speed 0, online 100) and C (speed 40, online 0, alarm) give online 1,
            // offline 2, parking 1, alarm 1.
            if (lastLocationInfo.getOnline() == 100) {
                onlineCount++;
                continue;
            }
            offlineCount++;
        }
        // Online in green, offline in grey, then the total, each padded via EEP2Helper.padLeft
        // with "0" and 2.
        String text = "<font color=\"#00ff00\">"
                + EEP2Helper.padLeft("0", onlineCount + "", 2)
                + "</font>/<font color=\"#888888\">"
                + EEP2Helper.padLeft("0", offlineCount + "", 2)
                + "</font>/" + EEP2Helper.padLeft("0", trackerInfoList.size() + "", 2);
        // The dialog total is online plus offline, which matches the list-size total in the status
        // line.
        final String onlineStateTextTips = getString(R.string.device_state_online) + ":" + onlineCount + "," +
                getString(R.string.device_state_offline) + ":" + offlineCount + "," +
                getString(R.string.device_state_all) + ":" + (onlineCount + offlineCount);
        final String parkingTextTips = getString(R.string.device_state_parking) + ":" + parkingCount;
        tvCount.setText(Html.fromHtml(text));
        // Listeners are replaced on every recount, so each one shows the figures and alarm list
        // captured in this call.
        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemTools.showCommonDialog(HomeActivity1.this, onlineStateTextTips, null);
            }
        });

        tvCountParking.setText(String.valueOf(parkingCount));
        tvCountParking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SystemTools.showCommonDialog(HomeActivity1.this, parkingTextTips, null);
            }
        });

        tvCountAlarm.setText(String.valueOf(alarmCount));
        tvCountAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tvLa = (TextView) view;
                // Does nothing while the alarm count is zero; otherwise passes the alarm list from
                // the last recount to the event notice screen.
                if (tvLa.getText().toString().equals("0")) {
                    return;
                }

                Intent intent = new Intent(HomeActivity1.this, EventMessageNoticeActivity.class);
                intent.putExtra("list", alarmList);
                startActivity(intent);
            }
        });

        // The alarm voice is off by default. While it is enabled and alarms exist, every recount
        // plays the sound again; otherwise it calls stop(1).
        boolean isPlayAlarm = settingTools.getBooleanSharedWithDefault("alarm_voice", false);
        if (alarmCount > 0 && isPlayAlarm) {
            soundPool.play(1, 1, 1, 0, 0, 1);
        } else {
            soundPool.stop(1);
        }
    }

    /**
     * 初始化左侧滑动菜单.
     */
    public void initSlidingMenu() {
        // Inflates the drawer content into the left frame and looks up its views. currentUserInfo
        // must be read before setUserName and initSlidingMenuRes, which both depend on it.
        frameLayoutLeft = (FrameLayout) findViewById(R.id.fl_left_menu);
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(this, R.layout.drawermenu_setting, null);
        frameLayoutLeft.addView(relativeLayout);
        tvUserName = (TextView) frameLayoutLeft.findViewById(R.id.tv_user_name);
        tvCount = (TextView) frameLayoutLeft.findViewById(R.id.tv_device_count);
        tvCountParking = (TextView) frameLayoutLeft.findViewById(R.id.tv_parking_device_count);
        tvCountAlarm = (TextView) frameLayoutLeft.findViewById(R.id.tv_alarm_device_count);
        tvUserLocation = (TextView) frameLayoutLeft.findViewById(R.id.tv_user_location);
        llMenu = (LinearLayout) frameLayoutLeft.findViewById(R.id.ll_menu);
        currentUserInfo = MS03Application.getInstance().getCurrentUserInfo();
        setUserName();
        relShowMap = (RelativeLayout) frameLayoutLeft.findViewById(R.id.rel_mapcenter);
        relSetting = (RelativeLayout) frameLayoutLeft.findViewById(R.id.rel_setting);
        tvSetting = (TextView) frameLayoutLeft.findViewById(R.id.tv_setting);
        initSlidingMenuRes();
        relShowMap.setOnClickListener(this);
        relSetting.setOnClickListener(this);
        sbShowShortcut = (SwitchButton) frameLayoutLeft.findViewById(R.id.sb_shortcut);
        // The switch state is set before the listener is attached, so restoring the saved value
        // does not call onCheckedChanged or write the preference back.
        sbShowShortcut.setChecked(isShowShortcut);
        sbShowShortcut.setOnCheckedChangeListener(this);
        frameLayoutLeft.findViewById(R.id.civ_usericon).setOnClickListener(this);
    }

    public void setUserName() {
        tvUserName.setText(currentUserInfo.getUserName());
    }

    /**
     * Rebuilds the template rows from scratch, which is why switchLanage can call it again after a
     * language change.
     */
    private void initSlidingMenuRes() {
        List<SystemTemplate> systemTemplates = currentUserInfo.getSystemTemplateList();
        ((TextView) frameLayoutLeft.findViewById(R.id.tv_show_map)).setText(R.string.system_center_map);
        ((TextView) frameLayoutLeft.findViewById(R.id.tv_shortcut)).setText(R.string.easy_setting_shortcut);
        // Cleared first so that rebuilding does not duplicate rows.
        llMenu.removeAllViews();
        for (SystemTemplate systemTemplate : systemTemplates) {
            int id = systemTemplate.getTemplateId();
            // A 1 px divider in the line colour with a 40 dp left margin, added after each
            // template row that is shown.
            View view = new View(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
            view.setBackgroundColor(getResources().getColor(R.color.line_color));
            layoutParams.setMargins(SystemTools.dip2px(this, 40), 0, 0, 0);
            view.setLayoutParams(layoutParams);
            // Only the report, management and search templates whose value is 0 get a row; the
            // others are skipped here.
            if (systemTemplate.getValue() == 0 && (id == 65537 ||
                    id == 65538 ||
                    id == 65536)) {
                RelativeLayout rl = systemTempleTools.getSystemTemplateLayout(systemTemplate,
                        this, 0, SystemTools.dip2px(this, 40),
                        SystemTools.dip2px(this, 15), false);
                llMenu.addView(rl);
                llMenu.addView(view);
            }
            // 65540: shortcut template
            if (65540 == id) {
                // The shortcut template only controls whether the existing shortcut row is
                // visible: value 0 shows it, anything else hides it.
                frameLayoutLeft.findViewById(R.id.rl_shortcut).setVisibility(
                        systemTemplate.getValue() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Sets the right toolbar icon from the target: the device-select icon while the map is shown,
     * the map icon otherwise. doClickRightButton reads this icon back to decide what to do.
     */
    private void showContainer(Fragment fragment, View viewItem, int title) {
        Drawable drawableMap = getResources().getDrawable(R.drawable.nav_map);
        Drawable drawable = getResources().getDrawable(R.drawable.ico_selcet_device);
        getIvRight().setImageDrawable(fragment instanceof MainMapFragment ? drawable : drawableMap);
        relShowMap.setBackgroundColor(getResources().getColor(R.color.drawer_item_bg_normal));
        int count = llMenu.getChildCount();
        // Resets only RelativeLayout children, meaning the template rows; the divider Views keep
        // their line colour.
        for (int i = 0; i < count; i++) {
            View view = llMenu.getChildAt(i);
            if (view instanceof RelativeLayout) {
                view.setBackgroundColor(getResources().getColor(R.color.drawer_item_bg_normal));
            }
        }
        viewItem.setBackgroundColor(getResources().getColor(R.color.light_blue));
        // The drawer is closed after the fragment swap, so picking an item always returns to the
        // content area.
        super.showContainerFragment(fragment, title);
        dlLeft.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own views first; ids not listed below fall through to the
        // default case.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.civ_usericon:
                Intent intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_mapcenter:
                showContainer(mainMapFragment, findViewById(R.id.rel_mapcenter), R.string.system_center_map);
                break;
            case R.id.rel_setting:
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Starts an address lookup that fills the drawer's location text, and stores the same
     * coordinates on the current user.
     */
    public void setMyLocationInfo(GSMLocationInfo gsmLocationInfo) {
        asyncAddressTools.loadAddress(tvUserLocation,
                gsmLocationInfo.getLatitude(),
                gsmLocationInfo.getLongitude());
        currentUserInfo.setMyLocation(new LatLngInfo(
                gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude()));
    }

    @Override
    protected void doClickLeftButton(View view) {
        // Opening the left menu also closes the map fragment's device list, so the two drawers are
        // not open together.
        dlLeft.openDrawer(Gravity.LEFT);
        mainMapFragment.switchDeviceList(false);
    }

    @Override
    protected void doClickRightButton(View view) {
        Drawable drawableMap = getResources().getDrawable(R.drawable.nav_map);
        // Compares constant states so that a freshly loaded map icon matches the one showContainer
        // set. A match means another fragment is shown, so go back to the map; otherwise the map
        // is showing and its device list is toggled.
        if (getIvRight().getDrawable().getConstantState().equals(drawableMap.getConstantState())) {
            showContainer(mainMapFragment, findViewById(R.id.rel_mapcenter), R.string.system_center_map);
        } else {
            mainMapFragment.switchDeviceList();
        }
    }

    @Override
    protected int getTitleResource() {
        return R.string.system_center_map;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back-key order: close the left drawer, else close the device-list drawer, else arm the
        // exit, else exit. Closing a drawer returns false, and every other path, including
        // non-back keys, returns true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dlLeft.isDrawerOpen(Gravity.LEFT)) {
                dlLeft.closeDrawer(Gravity.LEFT);
                return false;
            } else if (mainMapFragment.getDeviceListDrawer().isDrawerOpen(Gravity.RIGHT)) {
                mainMapFragment.getDeviceListDrawer().closeDrawer(Gravity.RIGHT);
                return false;
            } else if (!pressQuit) {
                // The first press only arms the exit. The timer clears the flag after 2000 ms, so
                // a second press within that window calls allExit.
                pressQuit = true;
                MessageTools.showToastTextShort(R.string.system_tips_tap_onemore_to_exit, getBaseContext());
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        pressQuit = false;
                    }
                };
                quitTimer.schedule(timerTask, 2000);
            } else {
                MS03Application.getInstance().allExit();
            }
        }
        return true;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        return mainMapFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the shortcut switch is handled: its state is saved under "use_shortcut", which
        // onCreate reads on the next launch, and applied to the map fragment right away.
        int id = compoundButton.getId();
        switch (id) {
            case R.id.sb_shortcut:
                settingTools.setBooleanShared("use_shortcut", isChecked);
                mainMapFragment.showShortcutPanel(isChecked);
                break;
            default:
                break;
        }
    }

    private void initUserEventType() {
        // Requests the user's event types. A reply whose state is true replaces the user's event
        // type map with the parsed list; a false state or a failed request leaves it unchanged.
        serviceUser.getEventType(new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<EventType>> resultInfo = JsonTools.parseResultInfoList(result, EventType.class);
                if (resultInfo.getState()) {
                    currentUserInfo.setUserEventTypeMap(resultInfo.getValue());
                }
            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });
    }

    /**
     * 加载系统语言.
     */
    public void switchLanage() {
        // Uses the saved language if there is one, otherwise the system language, then has the
        // fragments and drawer texts reload so they pick up strings in the new locale.
        String defaultLanguage = SystemTools.getSystemLanguage();
        String language = settingTools.getStringSharedWithDefault(
                "app_system_language", defaultLanguage);
        initSystemLanguage(language);
        reportFragment.ready();
        searchFragment.ready();
        managerFragment.ready();
        tvSetting.setText(R.string.system_setting);
        initSlidingMenuRes();
    }

    /**
     * 初始化系统语言.
     */
    public void initSystemLanguage(String language) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Only "zh", "en" and "el" change the locale. Any other code keeps the current locale, but
        // the configuration is still written back.
        if (language.equals("zh")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("el")) {
            config.locale = new Locale("el", "GR");
        }
        resources.updateConfiguration(config, dm);
    }
}
