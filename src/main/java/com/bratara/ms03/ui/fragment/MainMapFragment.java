/*
 * Hosts the main tracking screen: a Baidu or Google map child fragment that can be swapped, a
 * right-side drawer holding a device selector, an optional shortcut grid and a refresh countdown.
 * When the map reports that it has loaded, the devices and points of interest the current account
 * last chose are read back from shared settings and drawn through the map's monitor and POI
 * controllers. Broadcasts drive the rest: once the device list has loaded, polling services are
 * started, and each location or online-state broadcast they produce updates the chosen markers and
 * notifies the host through OnDeviceListListener. Polling runs between onStart and onStop, while
 * the receiver and the countdown handler live between onCreateView and onDestroyView.
 */
package com.bratara.ms03.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.map.Interface.IMapBaseController;
import com.bratara.ms03.map.Interface.IMapMonitorController;
import com.bratara.ms03.map.Interface.IMapPOIController;
import com.bratara.ms03.map.MeiMapType;
import com.bratara.ms03.service.AlarmInfoService;
import com.bratara.ms03.service.DeviceInfoService;
import com.bratara.ms03.service.OnlineStateService;
import com.bratara.ms03.service.ServiceUtils;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.ShowAllItemsActivity;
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
import com.bratara.ms03.ui.activity.report.ReportBoardActivity;
import com.bratara.ms03.ui.activity.report.ReportDriverIOActivity;
import com.bratara.ms03.ui.activity.report.ReportEventActivity;
import com.bratara.ms03.ui.activity.report.ReportEventStatisticActivity;
import com.bratara.ms03.ui.activity.report.ReportHistoryActivity;
import com.bratara.ms03.ui.activity.report.ReportIOActivity;
import com.bratara.ms03.ui.activity.report.ReportJourneyActivity;
import com.bratara.ms03.ui.activity.report.ReportOdoActivity;
import com.bratara.ms03.ui.activity.report.ReportParkingActivity;
import com.bratara.ms03.ui.activity.report.ReportPictureActivity;
import com.bratara.ms03.ui.activity.report.ReportRecordActivity;
import com.bratara.ms03.ui.activity.report.ReportSensorAverageActivity;
import com.bratara.ms03.ui.activity.report.ReportSensorPlusActivitiy;
import com.bratara.ms03.ui.activity.report.ReportSpeedLineActivity;
import com.bratara.ms03.ui.activity.report.ReportSpeedPieActivity;
import com.bratara.ms03.ui.activity.report.ReportUserStatisticsActivity;
import com.bratara.ms03.ui.activity.search.SearchPoiActivity;
import com.bratara.ms03.ui.activity.search.SearchPositionActivity;
import com.bratara.ms03.ui.activity.search.SearchRouteActivity;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.map.BaiduMapFragment;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.ui.fragment.map.GoogleMapFragment;
import com.bratara.ms03.ui.widget.HorizontalGrid;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTempleTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the map's location callback so that GSM location results reaching the map fragment
 * are passed on to the host activity.
 */
public class MainMapFragment extends Fragment implements IMapBaseController.MyLocationLitener {

    /**
     * Shared-settings key for the per-account set of selected device codes; it is read when the
     * map first loads and again on every location poll.
     */
    public static final String SELECTED_DEVICES1 = "shared_selected_devices1";
    public static final String TIMEPICKER_TAG = "timepicker";
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * The current map child, replaced whenever the map type changes; its controllers are only
     * valid after its load callback has run.
     */
    private BaseMapFragment baseMapFragment;
    private RestfulWCFServiceUser userService = new RestfulWCFServiceUser();
    private DeviceSelectorFragment deviceListFragment;
    private OnDeviceListListener deviceListListener;
    private View currentView;
    private DrawerLayout drawerLayoutDeviceList;
    /**
     * Both stay null until the map has loaded, so the drawing paths that check them do nothing
     * before then.
     */
    private IMapMonitorController mapMonitorController;
    private IMapPOIController mapPOIController;
    private HorizontalGrid hgShortcut;
    /**
     * Request code that routes the shortcut picker's result back to onActivityResult.
     */
    private int REQUEST_FOR_SHORTCURT = 100;
    /**
     * Set only by the device-list-loaded broadcast and never cleared; switchMainServices will not
     * start polling until it is true, so an early onStart only stops services.
     */
    private boolean hasLoadedDeviceList = false; //是否已加载设备列表
    private SettingTools settingTools;
    private boolean isShowShortcutPanel = false;
    /**
     * Ids of the shortcuts placed in the grid, as decimal strings; handed to the picker so it can
     * mark what is already chosen. Entries are added here but never removed.
     */
    private HashSet<String> shortcutList = new HashSet<String>();
    private ImageView ivRefresh;
    private TextView tvNextRefresh;
    private Animation rotateAnim;
    /**
     * Ensures the one-second countdown chain is started only once per view; onDestroyView resets
     * it so a recreated view starts a fresh chain.
     */
    private boolean isFirstLoad = true;
    /**
     * Kept so that the same receiver instance can be unregistered in onDestroyView.
     */
    private BroadcastReceiver receiver;

    public void setDeviceListListener(OnDeviceListListener deviceListListener) {
        this.deviceListListener = deviceListListener;
    }

    /**
     * Starts an activity with no extras from the host; used by the shortcut dispatcher below.
     */
    protected void startActivity(Class clazz) {
        getActivity().startActivity(new Intent(getActivity(), clazz));
    }


    public DrawerLayout getDeviceListDrawer() {
        return drawerLayoutDeviceList;
    }

    //切换不同地图
    private void intMapFragment() {
        // Any map type other than the Baidu constant, including unknown values, falls back to
        // Google Maps.
        int mapType = SystemTools.getMapType(getActivity().getBaseContext());
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // On a map switch the old fragment is removed and the new one added in one transaction, so
        // the container never holds two maps at once.
        if (baseMapFragment != null) {
            transaction.remove(baseMapFragment);
        }
        switch (mapType) {
            case MeiMapType.TYPE_BAIDU:
                baseMapFragment = new BaiduMapFragment();
                break;
            default:
                baseMapFragment = new GoogleMapFragment();
                break;
        }

        transaction.add(R.id.fl_map, baseMapFragment);
        // Allowing state loss lets a CHANGEMAP broadcast swap maps even after the host has saved
        // its state, at the cost of the change not being restored.
        transaction.commitAllowingStateLoss();

        // The controllers exist only once the map has loaded, so they are fetched here. This
        // callback also reads settingTools, which initAllCompenents creates later in the same
        // onCreateView, before the committed transaction runs.
        baseMapFragment.setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                mapPOIController = baseMapFragment.getMapPOIController();
                mapMonitorController = baseMapFragment.getMapMonitorController();
                loadLastChooseDevice();
                //导入上次选择重要地点数据
                Set<String> set = settingTools.getSetShared("selected_show_poi", "POI");
                ArrayList<PoiInfo> poiInfoList = new ArrayList<PoiInfo>();
                for (String poiStr : set) {
                    PoiInfo poiInfo = PoiInfo.parseShown(poiStr);
                    poiInfo.setShow(true);
                    poiInfoList.add(poiInfo);
                }
                initPoi(poiInfoList);
                mapMonitorController.setChangeMapStatus(new IMapMonitorController.MapStatusListener() {
                    @Override
                    public void afterChangeMapStatus() {
                    }

                    @Override
                    public void startChangeMapStatus() {

                    }
                });
            }
        });
        // Lets the map fragment call doAferGetGSMLocation on this fragment.
        baseMapFragment.setLocationLitener(this);
    }

    private void attchDeviceList() {
        // Uses replace rather than add, so a recreated view leaves only one selector in the right
        // drawer container.
        deviceListFragment = new DeviceSelectorFragment(true);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_right_menu, deviceListFragment);
        transaction.commit();
        deviceListFragment.setDeviceListListner(new BaseDeviceSelectorFragment.DeviceListListener() {
            @Override
            public void onFinishedLoadDeviceList() {
            }

            @Override
            public void onClickCloseButton() {
                drawerLayoutDeviceList.closeDrawer(Gravity.RIGHT);
            }


            // In list mode only the toggled device is drawn or removed; in tree mode a group
            // toggle passes all of its device codes, which are drawn in one batch. Failures are
            // logged and not rethrown, so one bad entry does not break the selector.
            @Override
            public void onItemChangeCheckState(String[] devices, String device, boolean isChecked) {
                //在地图画标
                if (mapMonitorController != null) {
                    try {
                        if (deviceListFragment.getListType() == BaseDeviceSelectorFragment.LISTTYPE_LIST) {
                            drawIconOnMap(isChecked, false, new String[]{device});
                        } else if (deviceListFragment.getListType() == BaseDeviceSelectorFragment.LISTTYPE_TREE) {
                            drawIconOnMap(isChecked, true, devices);
                        }
                    } catch (Exception e) {
                        Log.i("Draw icon error", e.getMessage());
                    }
                }
            }

            @Override
            public void onClickTrackerItem(TrackerInfo trackerInfo) {
                // Trackers without a last location are ignored and the drawer stays open;
                // otherwise the drawer closes and the map centres on the device at zoom level 18.
                if (trackerInfo != null && trackerInfo.getTrackerLastLocationInfo() != null) {
                    drawerLayoutDeviceList.closeDrawer(Gravity.RIGHT);
                    if (mapMonitorController != null) {
                        mapMonitorController.panToAndZoom(trackerInfo.getTrackerLastLocationInfo().getLastLocation().getLatLngInfo()
                                , 18);
                    }
                }
            }

        });
    }

    //重新画标
    private void drawIconOnMap(boolean isChecked, boolean isBatch, String[] devices) throws Exception {
        // Positions come from the application-wide map of last locations keyed by device code;
        // codes with no entry in that map are skipped without error.
        if (mapMonitorController != null) {
            Map<String, TrackerLastLocationInfo> dataSource = MS03Application.getInstance().getLocationInfoMap();
            // Single mode looks only at devices[0]: checking shows that device, and unchecking
            // removes its marker by its sssid.
            if (!isBatch) {
                TrackerLastLocationInfo trackerLastLocationInfo = dataSource.get(devices[0]);
                if (trackerLastLocationInfo != null) {
                    if (isChecked) {
                        mapMonitorController.showOneDeviceOnMap(trackerLastLocationInfo, true);
                    } else {
                        mapMonitorController.removeDeviceByImei(trackerLastLocationInfo.getSssid());
                    }
                }
            } else {
                // Declared final so that the background thread below can read it.
                final List<TrackerLastLocationInfo> trackerLastLocationInfoList = new ArrayList<TrackerLastLocationInfo>();
                for (String devicecode : devices) {
                    if (dataSource.containsKey(devicecode)) {
                        TrackerLastLocationInfo trackerLastLocationInfo = dataSource.get(devicecode);
                        trackerLastLocationInfoList.add(trackerLastLocationInfo);
                    }
                }

                // 百度地图上设备较多时在子线程中画标
                if (SystemTools.getMapType(getActivity()) == MeiMapType.TYPE_BAIDU) {
                    // On Baidu maps, batches of more than 50 devices are drawn on a separate
                    // thread to keep the UI thread free; for example, 51 selected devices go to
                    // the thread, while 50 are drawn inline.
                    if (trackerLastLocationInfoList.size() > 50) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mapMonitorController.showMultiDevicesOnMap(trackerLastLocationInfoList, true);
                            }
                        }).start();
                    } else {
                        mapMonitorController.showMultiDevicesOnMap(trackerLastLocationInfoList, true);
                    }
                    // The info window is hidden after every Baidu batch draw, whichever thread
                    // does the drawing.
                    mapMonitorController.hideInfoWindow();
                }else {
                    mapMonitorController.showMultiDevicesOnMap(trackerLastLocationInfoList, true);
                }

            }

        }
    }

    private void initAllCompenents() {
        // The receiver is registered before the views are looked up. Its handlers use ivRefresh,
        // tvNextRefresh and settingTools, which the following lines set on the main thread before
        // any broadcast can be delivered there.
        registerReceiver();
        ivRefresh = (ImageView) currentView.findViewById(R.id.iv_refresh);
        rotateAnim=AnimationUtils.loadAnimation(getActivity(),R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the refresh icon spinning at a constant speed instead of
        // easing in and out on each turn.
        rotateAnim.setInterpolator(lin);
        tvNextRefresh=(TextView) currentView.findViewById(R.id.tv_next_refresh);

        hgShortcut = (HorizontalGrid) currentView.findViewById(R.id.hg_shortcut);
        settingTools = new SettingTools(getActivity());
        // The use_shortcut setting is read only here; later showShortcutPanel calls change the
        // field without saving it.
        isShowShortcutPanel = settingTools.getBooleanShared("use_shortcut");

        drawerLayoutDeviceList = (DrawerLayout) currentView.findViewById(R.id.dl_devicelist);
        // Locked closed so the device drawer cannot be swiped open; only switchDeviceList and the
        // selector's callbacks open or close it.
        drawerLayoutDeviceList.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        showShortcutPanel(isShowShortcutPanel);
    }

    //获取网络或GPS信息
    private void readyGetMyLocation() {
        // Picks the best enabled provider for fine accuracy at low power, with cost allowed, then
        // asks for updates every 1000 ms or every 1 metre of movement; the updates go to
        // networkListener.
        String printInfo = "currentProvider: ";
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setSpeedRequired(false);
        String currentProvider = locationManager.getBestProvider(criteria, true);
        Log.i("Location", printInfo + currentProvider);
        //最后一次已知位置获得
        locationManager.getLastKnownLocation(currentProvider);
        //如果位置更改则更改location,第二个参数为更新的事件，第三个为更新的距离，最后为实现locationListener函数的自定义类
        locationManager.requestLocationUpdates(currentProvider, 1000, 1, networkListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's add result is handled; other result codes, including a cancelled
        // picker, leave the grid unchanged. The new selection is re-read from shared settings, not
        // taken from the result intent.
        if (requestCode == REQUEST_FOR_SHORTCURT) {
            switch (resultCode) {
                case ShowAllItemsActivity.RESULT_FOR_ADD_SHORTCUT:
                    HashSet<String> selectItems = (HashSet<String>) settingTools.getSetShared("shortcut_" + MS03Application.getSecurityAccount(), "use_shortcut");
                    addShortcut(selectItems);
                    break;
            }
        }
    }

    /**
     * Builds one grid tile per saved shortcut id, then a trailing add tile that opens the picker.
     * Each id string is parsed with Integer.valueOf, so a non-numeric entry throws
     * NumberFormatException. A tile's click hands its id to the systemTempleTools listener, the
     * switch near the end of this class, which opens the matching screen.
     */
    private void addShortcut(HashSet<String> selectItems) {
        ArrayList<MenuInfo> menuInfoArrayList = new ArrayList<MenuInfo>();
        for (String selectItem : selectItems) {
            if (!shortcutList.contains(Integer.valueOf(selectItem))) {
                shortcutList.add(selectItem);
            }

            // Final so the click listener can capture this tile's id.
            final int offset = Integer.valueOf(selectItem);

            final MenuInfo menuInfo = systemTempleTools.getMenuInfoById(offset, getActivity());
            menuInfo.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    systemTempleTools.getSystemPlateButtonListener().setOnClick(offset, v);
                }
            });

            menuInfoArrayList.add(menuInfo);
        }

        // The add tile always comes last. It sends the current shortcutList so the picker knows
        // what is already chosen, and the result comes back through onActivityResult under
        // REQUEST_FOR_SHORTCURT.
        menuInfoArrayList.add(new MenuInfo(R.drawable.add_shortcut, getString(R.string.manage_control_add), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ShowAllItemsActivity.class);
                intent.putExtra("selectedShortcut", shortcutList);
                startActivityForResult(intent, REQUEST_FOR_SHORTCURT);
            }
        }));
        hgShortcut.addGridItem(menuInfoArrayList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        currentView = inflater.inflate(R.layout.fragment_main_map, container, false);
        // Order matters: the map and the selector transactions are committed first, and the map's
        // load callback, which uses settingTools, comes only after the transaction runs, by which
        // time initAllCompenents has set it.
        intMapFragment();
        attchDeviceList();
        initAllCompenents();

        return currentView;
    }

    //加载上次选择设备
    public void loadLastChooseDevice() {
        // The saved selection is stored per security account, so another account restores a
        // different set. toArray fills the array sized to the set, and an empty set yields an
        // empty array that draws nothing. Called from onAfterLoadedMap once the controllers exist.
        String securityAccount = MS03Application.getSecurityAccount();
        HashSet<String> devices = (HashSet<String>) settingTools.getSetShared(SELECTED_DEVICES1, "com.bratara.ms03.action.sp_map_device_selector" + securityAccount);
        String[] selectedDevices = new String[devices.size()];
        selectedDevices = devices.toArray(selectedDevices);
        try {
            drawIconOnMap(true, true, selectedDevices);
        } catch (Exception e) {
            Log.i("Draw icon error", e.getMessage());
        }
    }

    public void switchDeviceList() {
        // Toggles the right drawer: it opens when closed and closes when open.
        if (!drawerLayoutDeviceList.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayoutDeviceList.openDrawer(Gravity.RIGHT);
        } else {
            drawerLayoutDeviceList.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Explicit form for callers that already know the state they want; true opens the drawer and
     * false closes it.
     */
    public void switchDeviceList(boolean flag) {
        if (flag) {
            drawerLayoutDeviceList.openDrawer(Gravity.RIGHT);
        } else {
            drawerLayoutDeviceList.closeDrawer(Gravity.RIGHT);
        }
    }

    private void registerReceiver() {
        // One receiver handles every action. Several of these action strings are also the ones
        // passed to ServiceUtils when the polling services are started in switchMainServices.
        IntentFilter intentFilter = new IntentFilter("com.bratara.ms03.action.succeed_load_devicelist123");
        intentFilter.addAction("com.bratara.ms03.action.update_list");
        intentFilter.addAction("com.bratara.ms03.action.show_poi");
        intentFilter.addAction("com.bratara.ms03.action.load_last");
        intentFilter.addAction("com.bratara.ms03.action.SEND_ONLINESTATE");
        intentFilter.addAction("com.bratara.ms03.action.CHANGEMAP");
        intentFilter.addAction("com.bratara.ms03.action.change_app_language");
        intentFilter.addAction("com.bratara.ms03.action.switch_show_gsm_acc");
        intentFilter.addAction("com.bratara.ms03.action.switch_use_gsm");
        intentFilter.addAction("com.bratara.ms03.action.load_last_ready");
        intentFilter.addAction("com.bratara.ms03.action.load_last_loaded");
        intentFilter.addAction("CHANGE_USERINFO");
        // Registered on the host activity rather than the fragment, which is why onDestroyView has
        // to unregister it through the kept receiver reference.
        getActivity().registerReceiver(receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The list-loaded broadcast unlocks polling, starts it through switchMainServices
                // and then notifies the host.
                if ("com.bratara.ms03.action.succeed_load_devicelist123".equals(intent.getAction())) {
                    hasLoadedDeviceList = true;
                    switchMainServices(true);
                    if (deviceListListener != null) {
                        deviceListListener.onSucceedLoadDevice();
                    }
                } else if ("CHANGE_USERINFO".equals(intent.getAction())) {
                    ((HomeActivity1) getActivity()).setUserName();
                } else if ("com.bratara.ms03.action.show_poi".equals(intent.getAction())) {
                    // Applies and saves a new POI selection through initPoi. This branch and the
                    // load_last and SEND_ONLINESTATE branches call deviceListListener without a
                    // null check, so setDeviceListListener must be called before these broadcasts
                    // arrive.
                    initPoi((ArrayList<PoiInfo>) intent.getSerializableExtra("poiList"));
                    deviceListListener.onRefreshLocation();
                } else if ("com.bratara.ms03.action.load_last_ready".equals(intent.getAction())) {
                    // Spins the refresh icon while a location load is in progress; the
                    // load_last_loaded branch stops it.
                    ivRefresh.startAnimation(rotateAnim);

                } else if ("com.bratara.ms03.action.CHANGEMAP".equals(intent.getAction())) {
                    // Rebuilds the map fragment for the newly chosen map type; the new map's load
                    // callback then redraws the selected devices and POIs.
                    intMapFragment();
                } else if ("com.bratara.ms03.action.change_app_language".equals(intent.getAction())) {
                    ((HomeActivity1) getActivity()).switchLanage();
                }else if("com.bratara.ms03.action.switch_show_gsm_acc".equals(intent.getAction())||
                        "com.bratara.ms03.action.switch_use_gsm".equals(intent.getAction())){
                    //GSM定位与卫星定位切换
                    mapMonitorController.updateAllDeviceCurrentState();


                } else if("com.bratara.ms03.action.load_last_loaded".equals(intent.getAction())){
                    // A completed load restarts the countdown at 20 seconds. Only the first
                    // completion starts the one-second message chain; later completions just reset
                    // the value that the running chain counts down.
                    refreshInterval=20;
                    ivRefresh.clearAnimation();
                    if(isFirstLoad){
                        Message message=handler.obtainMessage(1);
                        handler.sendMessageDelayed(message,1000);
                        isFirstLoad = false;
                    }
                }else if ("com.bratara.ms03.action.load_last".equals(intent.getAction())) {
                    // Only devices in the account's saved selection that also have an entry in the
                    // location map are updated. When none match, or the map has not loaded yet,
                    // the markers stay as they are, but the host is still told to refresh.
                    Map<String, TrackerLastLocationInfo> dataSource = MS03Application.getInstance().getLocationInfoMap();

                    //更新已标注的设备信息
                    String securityAccount = MS03Application.getSecurityAccount();
                    HashSet<String> devices = (HashSet<String>) settingTools.getSetShared(SELECTED_DEVICES1, "com.bratara.ms03.action.sp_map_device_selector" + securityAccount);

                    Iterator<String> iterator = devices.iterator();
                    List<TrackerLastLocationInfo> lst = new ArrayList<TrackerLastLocationInfo>();
                    while (iterator.hasNext()) {
                        String imei = iterator.next();
                        if (dataSource.containsKey(imei)) {
                            TrackerLastLocationInfo trackerLastLocationInfo = dataSource.get(imei);
                            if (trackerLastLocationInfo != null) {
                                lst.add(trackerLastLocationInfo);
                            }
                        }
                    }
                    if (lst.size() > 0 && mapMonitorController != null) {
                        mapMonitorController.updateAllDevices(lst);
                    }
                    deviceListListener.onRefreshLocation();
                } else if ("com.bratara.ms03.action.SEND_ONLINESTATE".equals(intent.getAction())) {
                    // Online-state polls only notify the host; markers are not redrawn here.
                    deviceListListener.onRefreshLocation();
                } else if ("com.bratara.ms03.action.update_list".equals(action)) {
                    // Reloads both the list and the tree views of the device selector.
                    updateList();
                }
            }
        }, intentFilter);
    }


    /**
     * Acts only once the POI controller exists and the list is non-empty, so an empty selection
     * neither hides markers nor clears the saved set. The list is stored on the current user, and
     * getMyPoiInfoList is then walked: shown entries are drawn and collected as comma-joined id,
     * name, latitude and longitude, and hidden ones have their markers removed. The collected set
     * replaces the saved selection that onAfterLoadedMap reads back, and the host is told to
     * refresh.
     */
    private void initPoi(ArrayList<PoiInfo> poiInfoList) {
        if (mapPOIController != null) {
            if (poiInfoList.size() > 0) {
                HashSet<String> set=new HashSet<String>();
                UserInfo currentUserInfo = MS03Application.getInstance().getCurrentUserInfo();
                currentUserInfo.setPoiInfoList(poiInfoList);

                currentUserInfo.getMyPoiInfoList().entrySet().iterator();

                for (PoiInfo poiInfo : currentUserInfo.getMyPoiInfoList().values()) {
                    if (poiInfo.isShow()) {
                        mapPOIController.drawPOIMarker(poiInfo);
                        set.add(poiInfo.getPoiId()+","+poiInfo.getName()+","+poiInfo.getLatitude()+","+poiInfo.getLongitude());
                    } else {
                        mapPOIController.hidePOIMarker(poiInfo);
                    }
                }
                settingTools.setSetShared("selected_show_poi",set,"POI");
                deviceListListener.onRefreshLocation();
            }
        }

    }

    /**
     * Stops location and online-state polling while the fragment is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        switchMainServices(false);
    }

    /**
     * Restarts polling each time the fragment becomes visible. Before the device list has loaded,
     * switchMainServices only stops services, so the first real start comes from the list-loaded
     * broadcast.
     */
    @Override
    public void onStart() {
        super.onStart();
        initAllServices();
    }

    /**
     * Pairs with onCreateView: it unregisters the receiver, drops any pending countdown tick and
     * clears isFirstLoad so that a recreated view starts its own countdown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiver);
        handler.removeMessages(1);
        isFirstLoad = true;
    }

    /**
     * Both polling services are always stopped first, so each start follows a stop for the same
     * service and action. They are started again only when flag is true and the device list has
     * loaded. The location interval comes from the search_interval setting, with
     * DeviceInfoService.INTERVAL as the fallback, while online state uses a fixed 120.
     */
    private void switchMainServices(boolean flag) {
        if (flag && hasLoadedDeviceList) { //定时服务调度
            ServiceUtils.stopPollingService(getActivity(), DeviceInfoService.class, "com.bratara.ms03.action.load_last");
            ServiceUtils.stopPollingService(getActivity(), OnlineStateService.class, "com.bratara.ms03.action.SEND_ONLINESTATE");
            int interval = settingTools.getIntSharedWithDefault("search_interval", DeviceInfoService.INTERVAL);
            ServiceUtils.startPollingService(getActivity(), interval, DeviceInfoService.class, "com.bratara.ms03.action.load_last");
            ServiceUtils.startPollingService(getActivity(), 120, OnlineStateService.class, "com.bratara.ms03.action.SEND_ONLINESTATE");

        } else { //取消定时服务调度
            ServiceUtils.stopPollingService(getActivity(), DeviceInfoService.class, "com.bratara.ms03.action.load_last");
            ServiceUtils.stopPollingService(getActivity(), OnlineStateService.class, "com.bratara.ms03.action.SEND_ONLINESTATE");
        }
    }

    /**
     * Alarm polling runs every 30 when received_message is on, which is its default, and it is
     * stopped before being started so that a repeated onStart reschedules it. Location and
     * online-state polling then start, subject to hasLoadedDeviceList.
     */
    private void initAllServices() {
        //alarm消息
        boolean receivedMessage = settingTools.getBooleanSharedWithDefault("received_message", true);
        if (receivedMessage) {
            ServiceUtils.stopPollingService(getContext(), AlarmInfoService.class, "com.bratara.MTSafe.action.SEND_ALARM");
            ServiceUtils.startPollingService(getContext(), 30, AlarmInfoService.class, "com.bratara.MTSafe.action.SEND_ALARM");
        }
        //启动动态实时刷新
        switchMainServices(true);
    }

    /**
     * Records the flag and shows or hides the shortcut row; showing it rebuilds the grid from the
     * account's saved shortcut ids. Called from initAllCompenents with the saved use_shortcut
     * value, and public so the host can toggle it.
     */
    public void showShortcutPanel(boolean flag) {
        isShowShortcutPanel = flag;
        if (flag) {
            currentView.findViewById(R.id.ll_shortcut).setVisibility(View.VISIBLE);

            HashSet<String> selectItems = (HashSet<String>) settingTools.getSetShared("shortcut_" + MS03Application.getSecurityAccount(), "use_shortcut");
            addShortcut(selectItems);
        } else {
            currentView.findViewById(R.id.ll_shortcut).setVisibility(View.GONE);
        }
    }

    /**
     * Passes GSM location results to the host, which must be a HomeActivity1, or the cast throws
     * ClassCastException.
     */
    @Override
    public void doAferGetGSMLocation(final GSMLocationInfo gsmLocationInfo) {
        ((HomeActivity1) getActivity()).setMyLocationInfo(gsmLocationInfo);
    }

    // 按快捷菜单编号打开对应页面
    private SystemTempleTools systemTempleTools = new SystemTempleTools(new SystemTempleTools.SystemPlateButtonListener() {
        @Override
        public void setOnClick(int offset, View view) {
            // Maps each shortcut id to the screen it opens; an id with no matching case does
            // nothing.
            switch (offset) {
                case 65792:
                    startActivity(ReportEventActivity.class);
                    break;
                case 65793:
                    startActivity(ReportEventStatisticActivity.class);
                    break;
                case 65794:
                    startActivity(ReportHistoryActivity.class);
                    break;
                case 65795:
                    startActivity(ReportSpeedLineActivity.class);
                    break;
                case 65796:
                    startActivity(ReportSpeedPieActivity.class);
                    break;
                case 65797:
                    startActivity(ReportParkingActivity.class);
                    break;
                case 65798:
                    startActivity(ReportJourneyActivity.class);
                    break;
                case 65799:
                    startActivity(ReportOdoActivity.class);
                    break;
                case 65800:
                    startActivity(ReportSensorPlusActivitiy.class);
                    break;
                case 65801:
                    startActivity(ReportSensorAverageActivity.class);
                    break;
                case 65802:
                    startActivity(ReportIOActivity.class);
                    break;
                case 65804:
                    startActivity(ReportPictureActivity.class);
                    break;
                case 65805:
                    startActivity(ReportBoardActivity.class);
                    break;
                case 65806:
                    startActivity(ReportDriverIOActivity.class);
                    break;
                case 65808:
                    startActivity(ReportRecordActivity.class);
                    break;
                case 65809:
                    startActivity(ReportUserStatisticsActivity.class);
                    break;
                case 65645:
                    startActivity(ManageUserAlarmSettingActivity.class);
                    break;
                case 65642:
                    startActivity(ManageVehicleActivity.class);
                    break;
                case 65641:
                    startActivity(ManageDriverActivity.class);
                    break;
                case 65643:
                    startActivity(ManageDefineActivity.class);
                    break;
                case 65635:
                    startActivity(ManageRFIDActivity.class);
                    break;
                case 65632:
                    startActivity(ManageAccountActivity.class);
                    break;
                case 65634:
                    startActivity(ManageCommandActivity.class);
                    break;
                case 65636:
                    startActivity(ManageGeofenceActivity.class);
                    break;
                case 65644:
                    startActivity(ManageOTAActivity.class);
                    break;
                case 65640:
                    startActivity(ManageFuelSensorActvity.class);
                    break;
                case 65639:
                    startActivity(ManageTemperatureActivity.class);
                    break;
                case 65638:
                    startActivity(ManageRFIDActivity.class);
                    break;
                case 65637:
                    startActivity(ManageGeofenceBindActivity.class);
                    break;

                case 65618:
                    startActivity(SearchPoiActivity.class);
                    break;
                case 65617:
                    startActivity(SearchRouteActivity.class);
                    break;
                case 65616:
                    startActivity(SearchPositionActivity.class);
                    break;
            }
        }
    });
    /**
     * 时间提醒，每隔1s得到一些通知
     */
    final Handler handler = new Handler()
    {
        // Each message 1 lowers refreshInterval by one, shows it and schedules the next tick one
        // second later. At zero the label shows 0 and the value resets to 20, so the label reads
        // 19 down to 0 and then 19 again, a 20-second cycle, unless load_last_loaded resets it
        // sooner.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    refreshInterval--;
                    tvNextRefresh.setText(""+refreshInterval);
                    if(refreshInterval>0){
                        Message message=handler.obtainMessage(1);
                        handler.sendMessageDelayed(message,1000);
                    }else{
                        refreshInterval=20;
                        Message message=handler.obtainMessage(1);
                        handler.sendMessageDelayed(message,1000);

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Assigned only by readyGetMyLocation.
     */
    private LocationManager locationManager;
    /**
     * Only logs provider events and the reported latitude and longitude; no position is passed on
     * to the map or the host.
     */
    private LocationListener networkListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d("Location", "onLocationChanged");
            Log.d("Location", "onLocationChanged Latitude" + location.getLatitude());
            Log.d("Location", "onLocationChanged location" + location.getLongitude());
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d("Location", "onProviderDisabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d("Location", "onProviderEnabled");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d("Location", "onStatusChanged");
        }
    };
    /**
     * Seconds left on the refresh countdown, shared by the handler and the load_last_loaded
     * branch, both of which reset it to 20.
     */
    int refreshInterval=20;

    public void updateList(){
        // Relies on attchDeviceList having created deviceListFragment, which onCreateView does
        // before the receiver is registered.
        deviceListFragment.refreshListData();
        deviceListFragment.refreshTreeData();
    }

    /**
     * Implemented by the host to hear about device events: onSucceedLoadDevice after the
     * list-loaded broadcast, and onRefreshLocation after each location or online-state poll and
     * after POI changes.
     */
    public interface OnDeviceListListener {
        public void onSucceedLoadDevice();

        public void onRefreshLocation();


    }
}
