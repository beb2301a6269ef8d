/*
 * Feeds a list view of the current user's trackers: loadDataList takes the user's tracker list and
 * keeps a full copy of it, and filterByState or filterByKey rebuild the displayed list from that
 * copy and redraw. getView binds each row from the displayed list. It looks up the tracker's last
 * known location in the application-wide map to show a state icon, last update time, speed and an
 * address loaded asynchronously. Each row's switch adds or removes the tracker's IMEI in a
 * selected set, which is saved through SettingTools under the store named at construction and
 * reported to an optional SwitchListener. In simple mode a row shows only the name and the switch.
 */
package com.bratara.ms03.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.GSMLocationInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.LocationInfoWithExtentionInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedTrackerListAdapter;
import com.bratara.ms03.utils.AsyncAddressTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.GSMLocationTools;
import com.bratara.ms03.utils.IconTool;
import com.bratara.ms03.utils.SettingTools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * @描述: 汽车列表数据适配器
 */
public class TrackerListAdapter extends TrackerBaseAdapter {

    /**
     * Rows currently shown; getCount, getItem and getView all index into this list, and both
     * filters clear and refill it.
     */
    private List<TrackerInfo> trackerInfoList = new ArrayList<>();
    /**
     * Unfiltered copy of the user's trackers made by loadDataList; the filters always read from
     * here, so a narrowing filter can be followed by a wider one.
     */
    private List<TrackerInfo> trackerInfoListTemp = new ArrayList<>();
    private SettingTools settingTools;
    private String sharedName;
    /**
     * IMEIs whose switches are on, loaded by init and saved again on each switch click; getView
     * checks membership to set each switch.
     */
    private HashSet<String> hashSetSelectedDevices;
    private GSMLocationTools gsmLocationTools;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Last-location records keyed by IMEI (the getSssid value), fetched from the application when
     * the adapter is built; in full mode a tracker without an entry gets its switch and detail
     * views hidden.
     */
    private Map<String, TrackerLastLocationInfo> trackerLastLocationInfoMap = MS03Application.getInstance().getLocationInfoMap();

    // 设置设备数量上限
    private int deviceLimit = 20;
    // 是否单独显示分组名称
    private boolean isShowHeader = false;
    // 自定义switchListener
    private SwitchListener switchListener;

    private AsyncAddressTools asyncAddressTools;

    /**
     * @param ctx            context 上下文对象
     * @param limit          设备数量上限
     * @param groupByShow    是否需要分组信息显示
     * @param selectedShared 数据在SharePreferences中存储的名称
     * @param listener       点击切换按钮所操作
     */
    public TrackerListAdapter(final Context ctx, int limit, boolean groupByShow, String selectedShared, SwitchListener listener) {
        settingTools = new SettingTools(ctx);
        gsmLocationTools = new GSMLocationTools(ctx);
        sharedName = selectedShared;

        // settingTools and sharedName must be assigned before this call, because init reads the
        // saved selection through both.
        init();

        FormatTools.resourceContext = ctx;
        context = ctx;
        asyncAddressTools = new AsyncAddressTools(ctx);
        isShowHeader = groupByShow;
        // Loads the tracker lists during construction, so getCount already has a value when the
        // adapter is attached.
        loadDataList();
        deviceLimit = limit;
        // The inflater must exist before the first getView, which inflates new rows with it.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switchListener = listener;
    }

    @Override
    public void loadDataList() {
        if (trackerInfoList != null) {
            trackerInfoList.clear();
        }
        // trackerInfoList then refers to the list returned by getAllTrackers, while
        // trackerInfoListTemp receives its own copy of the entries for filtering.
        UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
        List<TrackerInfo> lst = userInfo.getAllTrackers();
        trackerInfoList = lst;
        trackerInfoListTemp.clear();
        trackerInfoListTemp.addAll(lst);
    }

    @Override
    public void filterByState(int trackerState) {
        int size = trackerInfoListTemp.size();
        trackerInfoList.clear();
        for (int i = 0; i < size; i++) {
            TrackerInfo trackerInfo = trackerInfoListTemp.get(i);
            // Keeps a tracker only when every bit of trackerState is set in its device state: with
            // trackerState 6 (binary 110), a state of 7 passes since 7 & 6 = 6, while 4 fails
            // since 4 & 6 = 4; a trackerState of 0 keeps every tracker.
            if ((trackerInfo.getDeviceState() & trackerState) == trackerState) {
                trackerInfoList.add(trackerInfo);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return trackerInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return trackerInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    /**
     * 返回设备IMEI码数组（当前始终为空数组）
     */
    @Override
    public String[] getImeiArray() {
        return new String[0];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;

        TrackerInfo trackerInfo = trackerInfoList.get(position);
        // The sssid value serves as the IMEI that keys both the location map and the selected set.
        String imei = trackerInfo.getSssid();

        // reuse view
        if (convertView == null) {
            // For a new row, the views are looked up once and the switch listener is attached;
            // reused rows get both back from the tag.
            convertView = inflater.inflate(R.layout.listview_item_tracker, null);
            vh = new ViewHolder();
            vh.tvTrackerName = (TextView) convertView.findViewById(R.id.tv_trackername);
            vh.sbSelectedTracker = (SwitchButton) convertView.findViewById(R.id.sb_select_tracker);
            vh.ivTrackerState = (ImageView) convertView.findViewById(R.id.iv_tracker_state);
            vh.tvLastUpdatedTime = (TextView) convertView.findViewById(R.id.tv_last_update);
            vh.rlSimple = (RelativeLayout) convertView.findViewById(R.id.rl_simpleinfo);
            vh.rlDetail = (RelativeLayout) convertView.findViewById(R.id.rl_detailinfo);
            vh.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);
            vh.tvLastAddress = (TextView) convertView.findViewById(R.id.tv_last_address);

            final ViewHolder clickHolder = vh;
            vh.sbSelectedTracker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The IMEI is read from the switch tag at click time because the row may have
                    // been rebound to another tracker since this listener was attached.
                    String imei = clickHolder.sbSelectedTracker.getTag().toString();
                    boolean status = ((SwitchButton) v).isChecked();

                    // Adding an IMEI already in the set, or removing one that is absent, leaves
                    // the set unchanged, but the whole set is still saved and the listener still
                    // called.
                    if (status) {
                        hashSetSelectedDevices.add(imei);
                    } else {
                        hashSetSelectedDevices.remove(imei);
                    }
                    // The entire set is written on each click under a fixed key inside the store
                    // named by sharedName.
                    settingTools.setSetShared("shared_selected_devices1", hashSetSelectedDevices, sharedName);
                    if (switchListener != null) {
                        switchListener.onChangedSwichButtonState(status, imei);
                    }
                }
            });
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.trackerInfo = trackerInfo;

        // The switch is tagged with this row's IMEI on every bind so that the shared click
        // listener acts on the current tracker.
        vh.sbSelectedTracker.setTag(trackerInfo.getSssid());
        vh.tvTrackerName.setText(trackerInfo.getTrackerName());

        // The icon, its click handling and the time and speed texts are reset to placeholders
        // first, since a reused row still holds the previous tracker's values and the code below
        // overwrites them only when location data exists.
        vh.ivTrackerState.setImageDrawable(context.getResources().getDrawable(R.drawable.io_not_online));
        vh.ivTrackerState.setOnClickListener(null);
        vh.ivTrackerState.setClickable(false);
        vh.tvLastUpdatedTime.setText("-----------");
        vh.tvSpeed.setText("---------");

        // In full mode, details appear only for trackers with a map entry; the simple-mode branch
        // hides everything except the name and the switch.
        if (!isSimpleType()) {
            if (trackerLastLocationInfoMap.containsKey(imei)) {
                // Update data
                final TrackerLastLocationInfo trackerLastLocationInfo = trackerLastLocationInfoMap.get(imei);
                final LocationInfoWithExtentionInfo locationInfoWithExtentionInfo = trackerLastLocationInfo.getLastLocation();
                // A null last location keeps the placeholders set above.
                if (locationInfoWithExtentionInfo != null) {
                    // Alarm condition
                    boolean hasEmergencyAlarm = trackerLastLocationInfo.hasEmergencyAlarm();
                    // Get icon res id by online state, emergency state, and signal strength
                    int resourceId = IconTool.getTrackerStateIconResource(
                            locationInfoWithExtentionInfo.getOnline(),
                            hasEmergencyAlarm,
                            locationInfoWithExtentionInfo.getGsmSignal());
                    // Only trackers with an emergency alarm get a clickable icon; for all others
                    // the listener stays cleared by the reset above.
                    if (hasEmergencyAlarm) {
                        vh.ivTrackerState.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LocationInfo alarmInfo = trackerLastLocationInfo.getLastAlarmLocation();
                                if (alarmInfo != null) {
                                    // Jump to show alarm detail
                                    Intent intentAlarm = new Intent(context, ReportEventDetailActivity.class);
                                    // The whole last-location record goes to the detail screen
                                    // under "alarmLocation"; alarmInfo only decides whether the
                                    // screen opens.
                                    intentAlarm.putExtra("alarmLocation", trackerLastLocationInfo);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                                    // adapter's context is not an Activity.
                                    intentAlarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intentAlarm);
                                }
                            }
                        });
                    }
                    vh.ivTrackerState.setImageDrawable(context.getResources().getDrawable(resourceId));
                    vh.tvLastUpdatedTime.setText(locationInfoWithExtentionInfo.getReceivedTimeString());
                    double speed = locationInfoWithExtentionInfo.getSpeed();
                    vh.tvSpeed.setText(FormatTools.getUnitString(speed, 0));
                }

                if (locationInfoWithExtentionInfo != null) {
                    // The GSM station lookup runs when GPS is unavailable and isUseGSM() is true.
                    // If the lookup fails, it falls back to the reported latitude and longitude.
                    if (!locationInfoWithExtentionInfo.isGpsAvailable() && settingTools.isUseGSM()) {
                        // Get address by GSM base station if gps is unavailable...
                        final ViewHolder addressHolder = vh;
                        // The captured holder makes both asynchronous callbacks write into this
                        // row's address view.
                        gsmLocationTools.getGSMLocationInfo(locationInfoWithExtentionInfo.getGsmStationId(), new GSMLocationTools.BaseGSMListener
                                () {
                            @Override
                            public void loadSucceed(GSMLocationInfo gsmLocationInfo) {
                                asyncAddressTools.loadAddress(addressHolder.tvLastAddress, gsmLocationInfo.getLatitude(), gsmLocationInfo.getLongitude(), addressListener);
                            }

                            @Override
                            public void loadFailed() {
                                asyncAddressTools.loadAddress(addressHolder.tvLastAddress, locationInfoWithExtentionInfo.getLatitude(), locationInfoWithExtentionInfo.getLongitude
                                        (), addressListener);
                            }
                        });
                    } else {
                        // Get and show address through GPS location
                        asyncAddressTools.loadAddress(vh.tvLastAddress, locationInfoWithExtentionInfo.getLatitude(), locationInfoWithExtentionInfo.getLongitude(), addressListener);
                    }
                }
                // Rows with a map entry show the switch and details even when the last location
                // was null.
                vh.sbSelectedTracker.setVisibility(View.VISIBLE);
                vh.rlDetail.setVisibility(View.VISIBLE);
                vh.tvSpeed.setVisibility(View.VISIBLE);
                vh.tvLastUpdatedTime.setVisibility(View.VISIBLE);
            } else {
                // Trackers without a location entry lose their switch along with the details, so
                // they cannot be selected from this list in full mode.
                vh.sbSelectedTracker.setVisibility(View.GONE);
                vh.rlDetail.setVisibility(View.GONE);
                vh.tvSpeed.setVisibility(View.GONE);
                vh.tvLastUpdatedTime.setVisibility(View.GONE);
            }
        } else {
            vh.sbSelectedTracker.setVisibility(View.VISIBLE);
            vh.rlDetail.setVisibility(View.GONE);
            vh.tvSpeed.setVisibility(View.GONE);
            vh.tvLastUpdatedTime.setVisibility(View.GONE);
            vh.ivTrackerState.setVisibility(View.GONE);
        }

        // Switch state always comes from the saved selection, whichever branch ran, so a reused
        // row never keeps the previous tracker's check.
        vh.sbSelectedTracker.setChecked(hashSetSelectedDevices.contains(trackerInfo.getSssid()));

        return convertView;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return false;
    }

    @Override
    public void init() {
        // Reads the saved set of selected IMEIs from the store named sharedName; the cast requires
        // getSetShared to return a HashSet.
        hashSetSelectedDevices = (HashSet<String>) settingTools.getSetShared("shared_selected_devices1", sharedName);
    }

    @Override
    public void filterByKey(String queryKey) {
        // 按名称或IMEI码（使用indexOf，支持IMEI码前缀同样显示）进行匹配
        int size = trackerInfoListTemp.size();
        trackerInfoList.clear();
        for (int i = 0; i < size; i++) {
            TrackerInfo trackerInfo = trackerInfoListTemp.get(i);

            // IMEI matching is a case-sensitive substring test and name matching ignores case; for
            // example, query "12" matches IMEI "8612345", and an empty query matches every tracker
            // because indexOf("") is 0.
            if (trackerInfo.getSnImeiId().indexOf(queryKey) >= 0 || trackerInfo.getTrackerName().toLowerCase().indexOf(queryKey.toLowerCase()) >= 0) {
                trackerInfoList.add(trackerInfo);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<SimpleSectionedTrackerListAdapter.Section> getSections() {
        return null;
    }

    /**
     * Listener passed to every loadAddress call in getView; neither of its callbacks takes any
     * action here.
     */
    private AsyncAddressTools.AddressListener addressListener = new AsyncAddressTools.AddressListener() {
        @Override
        public void loadAddressSucceed(TextView tv, String address) {

        }

        @Override
        public void loadAddressFailed() {

        }
    };

    /**
     * Row view cache stored in the row's tag; it also carries the bound tracker, so code holding a
     * row view can read the tracker through getTrackerInfo.
     */
    public class ViewHolder {
        TrackerInfo trackerInfo;
        TextView tvTrackerName;
        SwitchButton sbSelectedTracker;

        ImageView ivTrackerState;
        RelativeLayout rlSimple;
        RelativeLayout rlDetail;
        TextView tvLastUpdatedTime;
        TextView tvSpeed;
        TextView tvLastAddress;

        public TrackerInfo getTrackerInfo() {
            return trackerInfo;
        }
    }
}
