/*
 * Updates the online state of trackers already held in the MS03Application location map. Each
 * onStart starts a thread that waits three seconds and then requests the online states of the
 * current user's trackers. The success callback writes each returned state into the matching
 * tracker's last location and broadcasts ACTION; a failed request changes nothing and broadcasts
 * nothing.
 */
package com.bratara.ms03.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class OnlineStateService extends Service {
    public static final int INTERVAL = 120;
    public static final String ACTION = "com.bratara.ms03.action.SEND_ONLINESTATE";
    private RestfulWCFServiceTracker vServies = new RestfulWCFServiceTracker();
    public OnlineStateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        System.out.println("Service:onStart");
        GetCarOnlineStateThread thread = new GetCarOnlineStateThread();
        thread.start();
    }

    public void onDestroy() {
        System.out.println("VehicleService:onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private class GetCarOnlineStateThread extends Thread {
        @Override
        public void run() {
            try {
                System.out.println("Get online state");
                // Three-second wait before each request.
                Thread.sleep(3*1000);
                vServies.getMultiTrackerOnlineStateFromUser(myCallbackListener);
            } catch (Exception e) {
                Log.e("com.obd2.view", e.getMessage());
            }
        }
    }

    /**
     * Receives the reply of the request started in the thread.
     */
    private HTTPRemote.CallbackListener myCallbackListener = new HTTPRemote.CallbackListener() {

        @Override
        public void callBackSucceed(String value) throws JSONException {
            Intent intent = new Intent();
            // The intent is broadcast even when the result state is false, so receivers cannot
            // take it as proof that any state changed.
            intent.setAction(ACTION);
            ResultInfo<List<TextValueObject>> listResultInfo = JsonTools.parseResultInfoList(value, TextValueObject.class);
            if(listResultInfo.getState()){
                List<TextValueObject> valueObjects = listResultInfo.getValue();
                Map<String, TrackerLastLocationInfo> trackerLastLocationInfoMap = MS03Application.getInstance().getLocationInfoMap();
                for(TextValueObject textValueObject : valueObjects){
                    String imei = textValueObject.getKey();
                    // Each value is parsed as an integer; a non-numeric value throws
                    // NumberFormatException, which ends the loop and skips the broadcast.
                    int state = Integer.valueOf(textValueObject.getValue());
                    // Keys are matched against the location map's keys; unknown keys and trackers
                    // without a last location are skipped.
                    TrackerLastLocationInfo trackerLastLocationInfo = trackerLastLocationInfoMap.get(imei);
                    if(trackerLastLocationInfo != null && trackerLastLocationInfo.getLastLocation() != null){
                        trackerLastLocationInfo.getLastLocation().setOnline(state);
                    }
                }
            }
            sendBroadcast(intent);
        }

        @Override
        public void callBackFailed() throws JSONException {

        }
    };
}
