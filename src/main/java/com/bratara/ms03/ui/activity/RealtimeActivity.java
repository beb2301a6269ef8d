/*
 * Shows one tracker's live position on the map. The tracker's last known location comes from the
 * intent and is drawn once the map fragment reports it has loaded. From then on a
 * self-rescheduling runnable on realtimeHandler polls the server every INTERVAL_REALTIME
 * milliseconds. Each poll sends the tracker's sssid with a reference time, and every tracker in
 * the reply is drawn through the real-time controller. Polling ends in onDestroy, and the right
 * button asks the controller to redraw after a confirmation dialog.
 */
package com.bratara.ms03.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.entity.CompareLastLocationInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.map.Interface.IMapRealTimeContoller;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RealtimeActivity extends MapFragmentActivity{
    /**
     * Null until the map has loaded; the right-button handler checks for that before using it.
     */
    IMapRealTimeContoller iMapRealTimeContoller;
    TrackerLastLocationInfo lastLocationInfo ;
    RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
    Handler realtimeHandler = new Handler();
    boolean hasDestory = false;
    /**
     * 8 * 1000 = 8000 ms between polls.
     */
    private final int INTERVAL_REALTIME = 8 *1000; //ms

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending polls are removed here; this flag also stops the requests inside the runnable.
        hasDestory = true;
        realtimeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be present, because initMap reads the tracker name from it straight away for the
        // title.
        lastLocationInfo = (TrackerLastLocationInfo) this.getIntent().getSerializableExtra("lastLocationInfo");
        this.setRightOKButtomVisibility(View.VISIBLE);
        initMap();

    }

    private void initMap(){
        setMainTitle(getString(R.string.map_infowindow_realtime)+":"+lastLocationInfo.getTrackerName());

        // Polling only starts inside this callback, so the controller is set before the first
        // reply is drawn.
        getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                iMapRealTimeContoller = getMapFragment().getMapRealTimeContoller();
                iMapRealTimeContoller.setRefreshSpeed(10);
                iMapRealTimeContoller.drawRealTime(lastLocationInfo, lastLocationInfo.getTrackerName());
                // The first poll runs 8000 ms after the map loads, not immediately.
                realtimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadRealtime();
                        // Reschedules itself until onDestroy removes the callback.
                        realtimeHandler.postDelayed(this, INTERVAL_REALTIME);
                    }
                }, INTERVAL_REALTIME);

            }
        });

    }

    private void loadRealtime(){
        if(hasDestory)
            return;
        // The map is created fresh on each call and starts empty, so the single entry is always
        // added and the request carries exactly one item.
        Map<String, CompareLastLocationInfo> compareMap = new HashMap<>();
        String securityId = lastLocationInfo.getSssid();
        // lastLocationInfo is assigned only in onCreate and replies do not update it, so every
        // poll uses the fix passed in the intent.
        LocationInfo locationInfo = lastLocationInfo.getLastLocation();
        if (!compareMap.containsKey(securityId)) {
            if (locationInfo != null) {
                // The reference time is the last fix's received time in epoch milliseconds; with
                // no fix, the current time is used instead.
                compareMap.put(securityId, new CompareLastLocationInfo(securityId, locationInfo.getReceivedTime().getTime()));
            } else {
                compareMap.put(securityId, new CompareLastLocationInfo(securityId, new Date().getTime()));
            }
        }
        List<CompareLastLocationInfo> compareList = new ArrayList<>(compareMap.values());

        restfulWCFServiceTracker.getSelectedTrackerLastInfo(this, compareList, myCallbackListener);
    }

    /**
     * Failures are ignored; the next scheduled poll simply tries again.
     */
    private HTTPRemote.CallbackListener myCallbackListener = new HTTPRemote.CallbackListener() {
        @Override
        public void callBackFailed() throws JSONException {

        }

        @Override
        public void callBackSucceed(String result) throws JSONException {
            ResultInfo<List<TrackerLastLocationInfo>> resultInfo = JsonTools.parseResultInfoList(result, TrackerLastLocationInfo.class);

            List<TrackerLastLocationInfo> list = resultInfo.getValue();
            // Every tracker in the reply is drawn with its own name; an empty list draws nothing.
            for (TrackerLastLocationInfo trackerLastLocationInfo : list){
                iMapRealTimeContoller.drawRealTime(trackerLastLocationInfo, trackerLastLocationInfo.getTrackerName());
            }

        }
    };

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.redraw_reltime;
    }

    @Override
    protected void doClickRightButton(View rightButton) {
        super.doClickRightButton(rightButton);

        // The redraw runs from the dialog's click listener and is skipped when the map has not
        // loaded yet.
        SystemTools.showAlertDialog(RealtimeActivity.this, R.string.realtime_redraw_tips, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (iMapRealTimeContoller != null) {
                    iMapRealTimeContoller.reDraw();
                }
            }
        });
    }

    @Override
    protected int getTitleResource() {
        return R.string.map_infowindow_realtime;
    }
}
