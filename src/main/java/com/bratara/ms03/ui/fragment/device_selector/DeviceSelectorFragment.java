/*
 * Shows the current user's trackers as a flat list or a tree, switching between them with the
 * condition button, and forwards each check-state change to the base class's deviceListListener.
 * When built with withLocationInfo, it fetches the last location of every tracker after the base
 * class reports the device list loaded. It stores new entries in the application-wide location
 * map, attaches them to each TrackerInfo, refreshes both adapters and broadcasts ACTION. A failed
 * fetch is retried every 5000 ms while the fragment stays added. While started, a receiver redraws
 * the list and recounts device states on the load_last and online-state broadcasts.
 */
package com.bratara.ms03.ui.fragment.device_selector;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.SimpleTrackerListAdapter;
import com.bratara.ms03.adapter.SimpleTreeAdapter;
import com.bratara.ms03.adapter.TrackerBaseAdapter;
import com.bratara.ms03.adapter.TrackerListAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CompareLastLocationInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.TreeNodeInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.widget.tree.TreeListViewAdapter;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DeviceSelectorFragment extends BaseDeviceSelectorFragment {
    private final String TAG = "DeviceSelectorFragment";
    /**
     * Broadcast sent only after the location map is filled and both trackers and adapters are
     * updated, so receivers see the new data.
     */
    public final static String ACTION = "com.bratara.ms03.action.succeed_load_devicelist123";
    /**
     * Prefix that both adapters receive joined with the security account, so each account gets its
     * own key.
     */
    public final static String SHEARED_TAG = "com.bratara.ms03.action.sp_map_device_selector";

    private RestfulWCFServiceTracker serviceTracker = new RestfulWCFServiceTracker();
    private SimpleTreeAdapter<TreeNodeInfo> treeListAdapter;
    private TrackerBaseAdapter trackerListAdapter;
    /**
     * Read only when the tree adapter is first built in getTreeAdapter, so it must be set before
     * that call to take effect.
     */
    private boolean checkSingle = false;
    /**
     * Chooses TrackerListAdapter over SimpleTrackerListAdapter, enables the last-location fetch
     * and the receiver, and is passed to the tree adapter.
     */
    private boolean withLocationInfo = false;
    /**
     * Non-null only between onStart and onStop, and only when withLocationInfo is set.
     */
    private BroadcastReceiver lastLoadReceiver;

    public DeviceSelectorFragment() {
        super();
    }

    /**
     * showMode is a base-class field, set here before any lifecycle method reads it.
     */
    @SuppressLint("ValidFragment")
    public DeviceSelectorFragment(int showMode) {
        super();
        this.showMode = showMode;
    }

    @SuppressLint("ValidFragment")
    public DeviceSelectorFragment(boolean loadLast) {
        super();
        this.withLocationInfo = loadLast;
    }

    @SuppressLint("ValidFragment")
    public DeviceSelectorFragment(boolean loadLast, int showMode) {
        super();
        this.showMode = showMode;
        this.withLocationInfo = loadLast;
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        btnCondition.setImageDrawable(getResources().getDrawable(R.drawable.ico_selcet_tree));
        // The icon shows the view the next tap switches to: from the list it moves to the tree and
        // shows the device icon, and from the tree back to the list with the tree icon.
        getBtnCondition().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getListType() == LISTTYPE_LIST) {
                    btnCondition.setImageDrawable(getResources().getDrawable(R.drawable.ico_selcet_device_50));
                    switchDeviceListType(LISTTYPE_TREE);
                } else {
                    btnCondition.setImageDrawable(getResources().getDrawable(R.drawable.ico_selcet_tree));
                    switchDeviceListType(LISTTYPE_LIST);
                }
            }
        });
    }

    public void setCheckSingle(boolean checkSingle) {
        this.checkSingle = checkSingle;
    }

    @Override
    public Condition getCondition() {
        // This selector builds no query condition, so callers receive null.
        return null;
    }

    @Override
    public void finishedLoadDeviceList() {
        // Any exception from the fetch is printed and swallowed, so the device list stays usable
        // and the state row may stay hidden.
        try {
            if (withLocationInfo) {
                loadAllTrackerLastLocationInfo();
                llDeviceState.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new, anonymous receiver is registered on every onStart and unregistered in onStop.
     */
    private void registerBroacast() {
        if (withLocationInfo) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.bratara.ms03.action.load_last");
            intentFilter.addAction("com.bratara.ms03.action.SEND_ONLINESTATE");
            lastLoadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // The two checks are independent. load_last redraws the list and then
                    // recounts, while the online-state broadcast only recounts.
                    if (action.equals("com.bratara.ms03.action.load_last")) {
                        trackerListAdapter.notifyDataSetChanged();
                        calcDeviceStateCount();
                    }

                    if (action.equals("com.bratara.ms03.action.SEND_ONLINESTATE")) {
                        calcDeviceStateCount();
                    }
                }
            };
            // Registered on the hosting activity, so onStop must unregister through the same
            // activity.
            getActivity().registerReceiver(lastLoadReceiver, intentFilter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBroacast();
    }

    @Override
    public void onStop() {
        // The null check covers fragments built without withLocationInfo. Clearing the field stops
        // a second unregister of the same receiver.
        if (lastLoadReceiver != null) {
            getActivity().unregisterReceiver(lastLoadReceiver);
            lastLoadReceiver = null;
        }
        super.onStop();
    }

    @Override
    protected boolean showConfirmButton() {
        return false;
    }

    private void loadAllTrackerLastLocationInfo() throws Exception {
        // The request lists every tracker of the current user, each paired with 0L.
        List<CompareLastLocationInfo> lastLocationInfos = new ArrayList<CompareLastLocationInfo>();
        List<TrackerInfo> trackerInfos = MS03Application.getInstance().getCurrentUserInfo().getAllTrackers();
        for (TrackerInfo trackerInfo : trackerInfos) {
            lastLocationInfos.add(new CompareLastLocationInfo(trackerInfo.getSssid(), 0L));
        }

        serviceTracker.getSelectedTrackerLastInfo(getActivity(), lastLocationInfos, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<TrackerLastLocationInfo>> resultInfo = JsonTools.parseResultInfoList(result,
                        TrackerLastLocationInfo.class);
                List<TrackerLastLocationInfo> trackerLastLocationInfoList = resultInfo.getValue();

                // A null value leaves the map, trackers and adapters untouched and sends no
                // broadcast.
                if (trackerLastLocationInfoList != null) {
                    //更新TrackerLastLocationInfo信息
                    Map<String, TrackerLastLocationInfo> trackerLastLocationInfoMap =
                            MS03Application.getInstance().getLocationInfoMap();
                    UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
                    //按Sssid存入最后的位置信息
                    for (TrackerLastLocationInfo trackerLastLocationInfo : trackerLastLocationInfoList) {
                        String securityImei = trackerLastLocationInfo.getSssid();
                        // Entries already in the shared map are kept. With A in the map and a
                        // result of A and B, only B is added, and A keeps its earlier value.
                        if (!trackerLastLocationInfoMap.containsKey(securityImei)) {
                            trackerLastLocationInfoMap.put(securityImei, trackerLastLocationInfo);
                        }
                    }
                    trackerListAdapter.notifyDataSetChanged();

                    //按tracker.Sssid，更新最后位置信息
                    for (TrackerInfo trackerInfo : userInfo.getAllTrackers()) {
                        if (trackerLastLocationInfoMap.containsKey(trackerInfo.getSssid())) {
                            trackerInfo.setTrackerLastLocationInfo(trackerLastLocationInfoMap.get(trackerInfo.getSssid()));
                        }
                    }

                    treeListAdapter.notifyDataSetChanged();

                    SystemTools.sendBroadcast(ACTION, getActivity());
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                Log.e(TAG, "Failed to load last");
                // Retries 5000 ms after a failure while the selector is still shown. Exceptions from
                // the retry are dropped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            try {
                                loadAllTrackerLastLocationInfo();
                            } catch (Exception e1) {
                            }
                        }
                    }
                }, 5000);
            }
        });
    }

    @Override
    public TrackerBaseAdapter getListAdapter() {
        // Built once. Later calls return the same adapter whatever withLocationInfo is by then.
        if (trackerListAdapter == null) {
            if (withLocationInfo) {
                final String account = MS03Application.getSecurityAccount();
                trackerListAdapter = new TrackerListAdapter(getActivity().getBaseContext(), 20,
                        false, SHEARED_TAG + account, switchListener);
            } else {
                trackerListAdapter = new SimpleTrackerListAdapter(getActivity(), switchListener);
            }
        }

        return trackerListAdapter;
    }

    /**
     * Reports the changed imei together with the list adapter's full imei array, which
     * getListAdapter builds if needed.
     */
    private TrackerBaseAdapter.SwitchListener switchListener = new TrackerBaseAdapter.SwitchListener() {
        @Override
        public void onChangedSwichButtonState(boolean withSS, String imei) {
            String[] securityImeis = getListAdapter().getImeiArray();
            if (deviceListListener != null) {
                deviceListListener.onItemChangeCheckState(securityImeis, imei, withSS);
            }
        }
    };

    @Override
    public TreeListViewAdapter<TreeNodeInfo> getTreeAdapter() {
        // Any exception while building or configuring the tree adapter makes this return null
        // instead of throwing.
        try {
            if (treeListAdapter == null) {
                final String account = MS03Application.getSecurityAccount();
                treeListAdapter = new SimpleTreeAdapter<TreeNodeInfo>(getUserDeviceListView(),
                        getActivity(), 1, withLocationInfo, SHEARED_TAG + account);
                treeListAdapter.setCheckSingle(checkSingle);
                treeListAdapter.setItemListener(new SimpleTreeAdapter.ItemListener() {
                    @Override
                    public void checkChange(boolean bChecked, String[] deviceIdArray, String deviceId) {
                        deviceListListener.onItemChangeCheckState(deviceIdArray, deviceId, bChecked);
                    }
                });
            }
            return treeListAdapter;
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    protected void doClickConditionButton() {
    }
}
