/*
 * Fetches notification records for the saved user and raises a system notification for those of
 * pushed event types. Each onStart runs one fetch on a new thread: it reads settings, makes sure
 * the push event ids (alarmType) are known, merges the ids in MS03Application.hasShowAlarmId into
 * the stored id list and sends them with the request. The success callback keeps only records
 * whose title names a chosen event type, stores each kept id in hasShowAlarmId, then notifies
 * unless the message screen is flagged as shown and broadcasts ACTION_GETDATA. The fields
 * showedIds and alarmType are shared by the thread and the callbacks.
 */
package com.bratara.ms03.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.EventType;
import com.bratara.ms03.entity.NotificationRecord;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.ui.activity.EventMessageNoticeActivity;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.List;

import org.json.JSONException;

public class AlarmInfoService extends Service {

	public static final int INTERVAL = 30;

	public static final String ACTION = "com.bratara.MTSafe.action.SEND_ALARM";

	public static final String ACTION_GETDATA = "com.bratara.MTSafe.action.SEND_ALARM_GETDATA";

	private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

	private SettingTools settingTools;

	private NotificationManager mManager;
	private Notification mNotification;

	/**
	 * Comma-separated notification record ids sent with the request; rebuilt on each run from the
	 * "read_alarms1" setting plus the ids in hasShowAlarmId.
	 */
	private String showedIds = "";
	/**
	 * Comma-separated event ids chosen for push, cached in the "event_type_push" setting; empty
	 * means the list is not known yet.
	 */
	private String alarmType = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		// onCreate runs once per service instance, so this settings helper and the notification
		// built below are reused by every later onStart.
		settingTools = new SettingTools(getBaseContext());
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		System.out.println("AlarmService:onStart");
		// Built for each poll, so that a server chosen since the service was created is asked.
		serviceUser = new RestfulWCFServiceUser();
		GetAlarmThread thread = new GetAlarmThread();
		thread.start();
	}

	public void onDestroy() {
		System.out.println("AlarmService:onDestroy");
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	private class GetAlarmThread extends Thread {
		@Override
		public void run() {
			try {
				Log.e("AlarmService", "alarmInfo");
				// Push messages count as on unless the "received_message" setting says otherwise;
				// when off, the run ends without a request.
				boolean receivedMessage = settingTools.getBooleanSharedWithDefault("received_message",true);
				if(receivedMessage){
					Log.e("AlarmService1", "alarmInfo");
					// An empty "received_userid" means there is no account to ask for, so nothing
					// is fetched.
					String userAccount = settingTools.getStringSharedWithDefault("received_userid",  "");;
					if(!userAccount.equals("")){
						Log.e("AlarmService2", userAccount);
						// If the event list is only loaded by a callback after this call returns,
						// alarmType is still empty at the check below and this run fetches
						// nothing; a later start then reads the cached setting.
						initUserEventType();
						if(!alarmType.equals("")){
							showedIds = settingTools.getStringShared("read_alarms1");

							// Adds each id already shown in this process to showedIds unless the
							// list already holds it. Example: showedIds "4,7" with hasShowAlarmId
							// keys 7 and 9 gives "4,7,9"; an empty list with key 9 gives "9".
							for (NotificationRecord al : MS03Application.hasShowAlarmId.values()){
								boolean isExite = false;
								String[] arr = showedIds.split(",");
								String key = al.getNotificationRecordId()+"";
								for(String aaa : arr){
									if(aaa.equals(key)){
										isExite = true;
										break;
									}
								}
								if(isExite==false){
									if(showedIds.equals("")){
										showedIds = key;
									}else{
										showedIds = showedIds+","+key;
									}
								}
							}
							Log.e("AlarmService3", showedIds);
							// The request carries the account and the known ids; the reply is
							// handled in the callback, which may run after this thread has
							// finished.
							serviceUser.getNotifications(userAccount,showedIds, new HTTPRemote.CallbackListener() {
								@Override
								public void callBackSucceed(String value)throws JSONException {

									ResultInfo<List<NotificationRecord>> alarmInfoResultInfo = JsonTools.parseResultInfoList(value, NotificationRecord.class);
									if(alarmInfoResultInfo.getState()){
										List<NotificationRecord> records = alarmInfoResultInfo.getValue();
										// The i-- after a removal keeps the index on the record
										// that moved into the freed slot. Example: records A, B
										// with A dropped: A is removed at i=0, i becomes -1, and
										// the next pass reads B at 0.
										for (int i = 0; i < records.size(); i++) {
											NotificationRecord record = records.get(i);
											// Only the events chosen for push (alarmType) notify; a
											// record's title is its event's name.
											boolean chosen = false;
											// chosen turns true when any event type in the current
											// user's map has a name equal to the record title and
											// an id in alarmType. Wrapping both sides in commas
											// matches whole ids: "3,12" becomes ",3,12,", which
											// contains ",12," but not ",2,".
											for (EventType event : MS03Application.getInstance().getCurrentUserInfo().getUserEventTypeMap().values())
												chosen |= event.getEventName().equals(record.getTitle()) && (","+alarmType+",").contains(","+event.getEventId()+",");
											if(!chosen){
												records.remove(i--);
												continue;
											}
											//保存已经显示的ID
											int id = record.getNotificationRecordId();
											// Keyed by record id, so a repeated record keeps the
											// copy stored first.
											if(!MS03Application.hasShowAlarmId.containsKey(id)){
												MS03Application.hasShowAlarmId.put(id, record);
											}
										}
										// Only records that passed the filter count toward the
										// notification and the broadcast.
										if(records.size()>0){
											// While the message screen is flagged as shown, the
											// system notification is skipped but the broadcast
											// still goes out.
											if(!MS03Application.isShowMessagePushActivity){
												showNotification();
											}
											SystemTools.sendBroadcast(ACTION_GETDATA, getBaseContext());
										}
									}
								}
								@Override
								public void callBackFailed() throws JSONException {
								}
							});
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds one Notification reused for every alert: ticker text, sound and vibration,
	 * auto-cancel on tap, a custom layout, and a tap intent that opens EventMessageNoticeActivity
	 * in a new task.
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.logo_icon;
		mNotification = new Notification();
		mNotification.icon = icon;
		mNotification.tickerText = this.getResources().getText(R.string.notify_new_message);
		mNotification.defaults |= Notification.DEFAULT_SOUND; // 声音提示
		mNotification.defaults |= Notification.DEFAULT_VIBRATE; // 震动提示
		mNotification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
		// Set once here, so each later notify carries the time the service was created.
		mNotification.when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(this,EventMessageNoticeActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code
		// before this one is made.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		RemoteViews mRemoteViews = new RemoteViews(getPackageName(),R.layout.item_message_notify);
		mRemoteViews.setOnClickPendingIntent(R.id.click, contentIntent);
		mNotification.contentView = mRemoteViews;
		mNotification.contentIntent = contentIntent;
		mNotification.setLatestEventInfo(getBaseContext(), getResources().getString(R.string.app_name),getResources().getString(R.string.notify_received_new_message),	contentIntent);
	}
	private void showNotification() {
		// The fixed id 101 makes each new alert replace the previous one instead of adding
		// another.
		mManager.notify(101, mNotification);
	}

	/**
	 * Fills alarmType from the "event_type_push" setting; when that is empty, asks the server for
	 * event types and stores the ids of the emergency ones, comma-joined, back into the setting.
	 * Example: emergency events with ids 3 and 12 give "3,12".
	 */
	private void initUserEventType() {
		alarmType = settingTools.getStringShared("event_type_push");
		if(alarmType.equals("")){
			serviceUser.getEventType(new HTTPRemote.CallbackListener() {
				@Override
				public void callBackSucceed(String value) throws JSONException {
					ResultInfo<List<EventType>> resultinfo = JsonTools.parseResultInfoList(value, EventType.class);
					if (resultinfo.getState()) {
						List<EventType> eventList = resultinfo.getValue();
						for(EventType event : eventList){
							if(event.isEmergency()){
								if(alarmType.equals("")){
									alarmType = ""+event.getEventId();
								}
								else{
									alarmType = alarmType+","+event.getEventId();
								}
							}
						}
						// Saved even when no event is an emergency; the empty value then makes the
						// next run ask the server again.
						settingTools.setStringShared("event_type_push", alarmType);
					}
				}

				@Override
				public void callBackFailed() throws JSONException {
				}
			});

		}
	}
}
