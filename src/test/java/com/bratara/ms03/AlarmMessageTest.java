/*
 * Tests the alarm path from the polling service to the alarm list and on to an alarm's detail
 * screen. The first poll only stores the emergency event types in the shared settings. A second
 * poll, run after the push list is narrowed, posts notification 101. The list screen is then built
 * from that notification's content intent. Its first fetch is made to fail, the table is restored,
 * and a broadcast makes the screen fetch again. The test then checks the marked-read flag on the
 * server, the detail intent's fields, and that the screen unregisters its receiver when it is
 * destroyed.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.AlarmInfoSimple;
import com.bratara.ms03.service.AlarmInfoService;
import com.bratara.ms03.ui.activity.EventMessageNoticeActivity;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.utils.SettingTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Alarm messages: AlarmInfoService's polling raises a notification that opens the alarms. */
public class AlarmMessageTest extends AppTest {

    /**
     * Reads notification id 101 through Robolectric's shadow of NotificationManager. It returns
     * null until the service has posted it, and the waits below poll on that.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    @Test
    public void newAlarmsRaiseANotificationThatOpensThem() {
        // hasShowAlarmId is static, so it would otherwise carry ids recorded by an earlier test in
        // the same process into this one.
        MS03Application.hasShowAlarmId.clear();
        home("demo", "demo123");
        SettingTools settings = new SettingTools(app);
        // the first poll only learns which event types are emergencies
        poll(AlarmInfoService.class, AlarmInfoService.ACTION);
        // The test waits on the stored setting rather than for a fixed time, because the reply
        // comes over HTTP and is handled on the main looper.
        idleUntil(() -> !settings.getStringShared("event_type_push").isEmpty());
        assertNull(notification());
        // The expected list is comma separated and comes from the server's data file.
        assertEquals("1,19,23", settings.getStringShared("event_type_push"));
        // the user keeps SOS alone: the External power cut alarm is not pushed
        settings.setStringShared("event_type_push", "1");
        poll(AlarmInfoService.class, AlarmInfoService.ACTION);
        // Notification 101 does not exist after the first poll, so its appearance here marks the
        // second poll's work.
        idleUntil(() -> notification() != null);

        // the alarms' first fetch fails: the next alarm broadcast fetches them
        JsonArray stored = server.store().getAsJsonArray("alarms");
        // Putting JsonNull in the alarms table makes the server fail its requests, so the screen's
        // own first fetch fails. The original array is held in stored so it can be put back.
        table("alarms", JsonNull.INSTANCE);
        // The screen is built from the notification's saved content intent, so it starts with
        // exactly the intent a tap would deliver. setup() runs create, start and resume.
        ActivityController<EventMessageNoticeActivity> screen = Robolectric.buildActivity(EventMessageNoticeActivity.class,
                shadowOf(notification().contentIntent).getSavedIntent()).setup();
        EventMessageNoticeActivity alarms = screen.get();
        ListView list = alarms.findViewById(R.id.lv_message);
        // This gives the failing fetch a real second to finish before the table is restored.
        // Without it, the first fetch could already see the data and the retry would go untested.
        idleReal(1000);
        table("alarms", stored);
        app.sendBroadcast(new Intent(AlarmInfoService.ACTION_GETDATA));
        // The test treats a non-null adapter as the sign that a fetch has succeeded.
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        // the alarm shown is marked read
        idleUntil(() -> stored("notifications", "notificationRecordId", 501).get("checked").getAsBoolean());

        AlarmInfoSimple first = (AlarmInfoSimple) list.getAdapter().getItem(0);
        // getView builds a fresh row for the click, and position 0 selects the first item.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric records started activities instead of launching them, and this takes the one
        // the click started.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportEventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen gets an AlarmInfo, a different type from the list's AlarmInfoSimple.
        // Fields are matched pair by pair: imei to sssid, device name to tracker name.
        AlarmInfo alarm = (AlarmInfo) detail.getSerializableExtra("alarmInfo");
        assertEquals(first.getImei(), alarm.getSssid());
        assertEquals(first.getDeviceName(), alarm.getTrackerName());
        // The coordinates are compared with ==, so they must match exactly, with no tolerance.
        assertTrue(alarm.getLatitude() == first.getLatitude() && alarm.getLongitude() == first.getLongitude());
        // closed, the screen no longer listens for alarms
        screen.pause().stop().destroy();
        // This is false only if the screen unregistered its ACTION_GETDATA receiver during the
        // lifecycle steps above.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(AlarmInfoService.ACTION_GETDATA)));
    }
}
