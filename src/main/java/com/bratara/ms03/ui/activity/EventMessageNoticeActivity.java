/*
 * Lists alarm messages in one of two modes, chosen in initAllComponents. If the intent carries a
 * "list" extra, those locations are shown directly and a tap opens the event detail screen.
 * Otherwise it registers a broadcast receiver and loads pushed alarms. loadPushMessage gathers ids
 * not yet in showedIds from the application-wide notification map and fetches their history. It
 * appends the results to listAlarmSimple, rebuilds the list and reports the notification record
 * ids through the user service. onDestroy unregisters the receiver and resets the shared flag and
 * map.
 */
package com.bratara.ms03.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratara.ms03.BootReceiver;
import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MessageAlarmListAdapter;
import com.bratara.ms03.adapter.MessageListAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.AlarmInfoSimple;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.NotificationRecord;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.JsonTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;

public class EventMessageNoticeActivity extends MS03BaseActivity {

    private ListView lvMessage;
    private MessageListAdapter adapter;
    private MessageAlarmListAdapter adapter1;
    /**
     * Set only from the "list" extra; null selects push-message mode.
     */
    private List<TrackerLastLocationInfo> locationInfos;
    private RestfulWCFServiceEvent eventService = new RestfulWCFServiceEvent();
    private RestfulWCFServiceUser userService = new RestfulWCFServiceUser();
    /**
     * Grows with every successful fetch and is not trimmed here, so the list shows all alarms
     * loaded while the screen is open.
     */
    private List<AlarmInfoSimple> listAlarmSimple = new ArrayList<>();
    /**
     * Alarm ids already requested, so an alarm is fetched only once across repeated broadcasts; a
     * request that fails gives its ids back.
     */
    private HashSet<String> showedIds = new HashSet<String>();
    /**
     * Comma-joined notification record ids from the latest loadPushMessage, read in the success
     * callback when the records are reported.
     */
    String recordIds;
    private BootReceiver mBootReceiver;

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_event;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_event_message_notice;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initAllComponents();
        // Both lines set application-wide static state; onDestroy puts isShowMessagePushActivity
        // back to false.
        FormatTools.resourceContext = EventMessageNoticeActivity.this;
        MS03Application.isShowMessagePushActivity = true;
    }

    /**
     * Each broadcast with the SEND_ALARM_GETDATA action triggers another loadPushMessage.
     */
    public void regis() {
        IntentFilter intentFilter = new IntentFilter();
        //设置intent filter要监听的消息
        intentFilter.addAction("com.bratara.MTSafe.action.SEND_ALARM_GETDATA");
        mBootReceiver = new BootReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.bratara.MTSafe.action.SEND_ALARM_GETDATA")) {
                    loadPushMessage();
                }
            }
        };
        // Unregistered in onDestroy.
        registerReceiver(mBootReceiver, intentFilter);
    }

    /**
     * Builds two comma-separated strings in one pass over the shared map: alarmids from each
     * record's text and recordIds from its numeric id, skipping texts already in showedIds.
     * Example: records (text "a", id 7) and (text "b", id 9), with "a" already requested, give
     * alarmids "b" and recordIds "9".
     */
    private void loadPushMessage() {
        int i;
        String recordId;
        String alarmids = "";
        recordIds = "";
        for (NotificationRecord mesage : MS03Application.hasShowAlarmId.values()) {
            recordId = mesage.getText();
            i = mesage.getNotificationRecordId();
            if (!showedIds.contains(recordId)) {
                if (alarmids.equals("")) {
                    alarmids = recordId;
                } else {
                    alarmids += "," + recordId;
                }
                if (recordIds.equals("")) {
                    recordIds = i + "";
                } else {
                    recordIds += "," + i;
                }
                // Marked before the request returns, so a broadcast that arrives in the meantime
                // does not request the same id again.
                showedIds.add(recordId);
            }
        }

        // Final copy for the callback, which needs this request's exact ids to release them on
        // failure.
        final String requestedIds = alarmids;
        // The request is sent even when alarmids is empty, for example when every id was already
        // requested.
        eventService.getAlarmHistory(alarmids, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<AlarmInfoSimple>> listResultInfo =
                        JsonTools.parseResultInfoList(result, AlarmInfoSimple.class);

                if (listResultInfo.getState()) {
                    List<AlarmInfoSimple> list = listResultInfo.getValue();
                    listAlarmSimple.addAll(list);

                    // Each success replaces the adapter with a new one over the whole accumulated
                    // list, so a tapped position indexes straight into listAlarmSimple.
                    adapter1 = new MessageAlarmListAdapter(listAlarmSimple, EventMessageNoticeActivity.this);
                    lvMessage.setAdapter(adapter1);
                    lvMessage.setOnItemClickListener(
                            new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    AlarmInfoSimple trackerLastLocationInfo = listAlarmSimple.get(i);
                                    Intent intent = new Intent(EventMessageNoticeActivity.this, ReportEventDetailActivity.class);
                                    // Converts the simple alarm into the AlarmInfo passed as
                                    // "alarmInfo" to the detail screen; the IMEI goes into the
                                    // sssid field.
                                    AlarmInfo alarmInfo = new AlarmInfo();
                                    alarmInfo.setSssid(trackerLastLocationInfo.getImei());
                                    alarmInfo.setTrackerName(trackerLastLocationInfo.getDeviceName());
                                    alarmInfo.setGpsTime(trackerLastLocationInfo.getGpsTime());
                                    alarmInfo.setGpsValid(trackerLastLocationInfo.isGpsValid());
                                    alarmInfo.setLatitude(trackerLastLocationInfo.getLatitude());
                                    alarmInfo.setLongitude(trackerLastLocationInfo.getLongitude());
                                    alarmInfo.setAlarmType(trackerLastLocationInfo.getAlarmId());
                                    alarmInfo.setSpeed(trackerLastLocationInfo.getSpeed());
                                    alarmInfo.setBaseId(trackerLastLocationInfo.getBaseID());
                                    intent.putExtra("alarmInfo", alarmInfo);
                                    startActivity(intent);
                                }
                            }
                    );
                    // Reports the record ids gathered in this load; both outcomes are ignored.
                    userService.checkNotifications(recordIds, new HTTPRemote.CallbackListener() {
                        @Override
                        public void callBackSucceed(String result) throws JSONException {}
                        @Override
                        public void callBackFailed() throws JSONException {}
                    });
                } else {
                    // An unsuccessful state is handled like a failed request, so the ids are
                    // released for a later retry.
                    callBackFailed();
                }
            }
            // The alarms were not fetched: the next load asks for them again.
            @Override
            public void callBackFailed() throws JSONException {
                // Splitting on "," recovers each id, so "b,c" removes b and c.
                showedIds.removeAll(Arrays.asList(requestedIds.split(",")));
            }
        });
    }


    private void initAllComponents() {
        lvMessage = (ListView) findViewById(R.id.lv_message);
        // A missing extra gives null and selects push mode; the receiver is registered before the
        // first load so later broadcasts refresh the list.
        locationInfos = (ArrayList) getIntent().getSerializableExtra("list");
        if (locationInfos == null) {
            this.regis();
            loadPushMessage();
        } else {
            adapter = new MessageListAdapter(locationInfos, this);
            lvMessage.setAdapter(adapter);
            lvMessage.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            TrackerLastLocationInfo trackerLastLocationInfo = locationInfos.get(i);
                            Intent intent = new Intent(EventMessageNoticeActivity.this, ReportEventDetailActivity.class);
                            intent.putExtra("alarmLocation", trackerLastLocationInfo);
                            startActivity(intent);
                        }
                    }
            );
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the intent carried a list, because regis is not called in that mode.
        if (mBootReceiver != null) {
            unregisterReceiver(mBootReceiver);
        }
        MS03Application.isShowMessagePushActivity = false;
        // Empties the application-wide map of alarm records when this screen closes.
        MS03Application.hasShowAlarmId.clear();
        super.onDestroy();
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }
}
