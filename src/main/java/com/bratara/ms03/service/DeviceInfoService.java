/*
 * Refreshes the app-wide map of tracker last locations from the server. Each onStart runs doMain
 * on a new thread: with a usable network it waits while an earlier load is still marked in
 * progress, then broadcasts ACTION_READY and sends one compare entry per security id. The callback
 * clears isLoading, merges the returned records into the MS03Application location map while
 * keeping each tracker's known online state, and broadcasts ACTION when any record came back.
 * ACTION_LOADED follows a failure or a reply whose state is true.
 */
package com.bratara.ms03.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CompareLastLocationInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DeviceInfoService extends Service {

	public static int INTERVAL = 20;

	public static final String ACTION = "com.bratara.ms03.action.load_last";

	public static final String ACTION_READY = "com.bratara.ms03.action.load_last_ready";

	public static final String ACTION_LOADED = "com.bratara.ms03.action.load_last_loaded";

	private RestfulWCFServiceTracker trackerService = new RestfulWCFServiceTracker();

	/**
	 * Read once when the service object is constructed, so a user who logs in later is not seen by
	 * this instance.
	 */
	private UserInfo currentUserInfo = MS03Application.getInstance().getCurrentUserInfo();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("Service:onStart");
		GetCarListThread thread = new GetCarListThread();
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

	private class GetCarListThread extends Thread {
		@Override
		public void run() {
			doMain();
		}
	}

	private void doMain() {
		try {
			if (SystemTools.checkNetworkUseful(this)) {
				// While an earlier request is unanswered, it waits 2 seconds and checks again
				// through a recursive call.
				if(isLoading){
					Thread.sleep(2000);
					doMain();
				}else{
					//准备加载发送广播
					SystemTools.sendBroadcast(ACTION_READY, getBaseContext());
					doLoadLastInfo();
				}
			}
		} catch (Exception e) {
			Log.e("com.obd2.view", e.getMessage());
		}
	}

	/**
	 * Set before the request and cleared in both callbacks; doMain waits while it is set.
	 */
	private boolean isLoading = false;

	private void doLoadLastInfo() {
		isLoading = true;
		// With no current user the polling service is stopped instead of loading.
		if (this.currentUserInfo == null) {
			ServiceUtils.stopPollingService(getBaseContext(),DeviceInfoService.class, ACTION);
		} else {
			Map<String, TrackerLastLocationInfo> locationInfoMap = MS03Application.getInstance().getLocationInfoMap();
			Map<String,CompareLastLocationInfo> compareMap = new HashMap<>();
			//把可能存在的地址置空
			for(TrackerLastLocationInfo trackerLastLocationInfo: locationInfoMap.values()){
				String securityId = trackerLastLocationInfo.getSssid();
				LocationInfo locationInfo = trackerLastLocationInfo.getLastLocation();
				// One entry per security id, the first tracker seen winning; it carries the last
				// received time, or the current time when the tracker has no location yet.
				if(!compareMap.containsKey(securityId)){
					if(locationInfo != null){
						locationInfo.setAddress(null);
						compareMap.put(securityId,new CompareLastLocationInfo(securityId,locationInfo.getReceivedTime().getTime()));
					}else{
						compareMap.put(securityId,new CompareLastLocationInfo(securityId,new Date().getTime()));
					}
				}
			}
			//要比较的数据
			List<CompareLastLocationInfo> compareList = new ArrayList<>(compareMap.values());
			// The reply is handled in myCallbackListener, which clears isLoading.
			trackerService.getSelectedTrackerLastInfo(getBaseContext(),compareList, myCallbackListener);
		}
	}

	private HTTPRemote.CallbackListener myCallbackListener = new HTTPRemote.CallbackListener() {
		@Override
		public void callBackFailed() throws JSONException {
			isLoading = false;
			//加载结束发送广播
			SystemTools.sendBroadcast(ACTION_LOADED, getBaseContext());
		}
		@Override
		public void callBackSucceed(String value) throws JSONException {
			isLoading = false;
			ResultInfo<List<TrackerLastLocationInfo>> resultInfo = JsonTools.parseResultInfoList(value, TrackerLastLocationInfo.class);
			if(resultInfo.getState()){
				List<TrackerLastLocationInfo> list = resultInfo.getValue();
				Map<String, TrackerLastLocationInfo> locationInfoMap = MS03Application.getInstance().getLocationInfoMap();
				for(TrackerLastLocationInfo trackerLastLocationInfo : list){
					String securityImei = trackerLastLocationInfo.getSssid();
					// State defaults to 0 when the tracker is not in the map or has no last
					// location; in every case the returned record's own online value is
					// overwritten by the stored one.
					int state = 0;
					if(locationInfoMap.containsKey(securityImei) && locationInfoMap.get(securityImei).getLastLocation() != null){
						state = locationInfoMap.get(securityImei).getLastLocation().getOnline();
					}
					// Requires each returned record to carry a last location.
					trackerLastLocationInfo.getLastLocation().setOnline(state);
					// Replaces the stored record, so the new record, not the one whose address was
					// cleared, becomes current.
					locationInfoMap.put(securityImei,trackerLastLocationInfo);
				}

				// ACTION goes out only when at least one record came back.
				if (list.size() > 0) {
					SystemTools.sendBroadcast(ACTION, getBaseContext());
				}
				//加载结束发送广播
				SystemTools.sendBroadcast(ACTION_LOADED, getBaseContext());
			}
		}
	};
}
