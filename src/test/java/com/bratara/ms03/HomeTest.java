/*
 * Logs in through the app's real screens and checks the home screen. It covers the drawer rows
 * that open the feature grids and settings, which tiles an account gets, the alarm counter and
 * exiting with back. It also checks how polling services and a failed first load change the
 * counters and the trackers' map markers. Server answers come from its JSON store, which tests
 * edit under its lock before triggering a poll.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.service.DeviceInfoService;
import com.bratara.ms03.service.OnlineStateService;
import com.bratara.ms03.ui.activity.EventMessageNoticeActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.ui.activity.SystemSettingActivity;
import com.bratara.ms03.ui.activity.report.ReportEventActivity;
import com.bratara.ms03.utils.SettingTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** The home screen: the drawer, the grids it opens, the map of the trackers and its refresh. */
public class HomeTest extends AppTest {

    @Test
    public void drawerRowsOpenTheGridsAndSettings() {
        HomeActivity1 home = home("demo", "demo123");
        // Each drawer id shows its grid, whose tiles are views with the ids tested; a tile click
        // starts its screen.
        openFromDrawer(home, 65536);
        home.findViewById(0x10100).performClick();
        assertEquals(ReportEventActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openFromDrawer(home, 65537);
        assertNotNull(home.findViewById(0x1006C));
        openFromDrawer(home, 65538);
        assertNotNull(home.findViewById(0x10050));
        home.findViewById(R.id.rel_setting).performClick();
        assertEquals(SystemSettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridsShowOnlyTheTilesTheAccountMayUse() {
        // The fleet1 account's grid holds tile 0x10060 but not 0x1006C, which demo's grid has.
        HomeActivity1 home = home("fleet1", "fleet123");
        openFromDrawer(home, 65537);
        assertNotNull(home.findViewById(0x10060));
        assertNull(home.findViewById(0x1006C));
    }

    @Test
    public void aFailedLoadOfTheLastPositionsIsRetriedLater() {
        AtomicInteger asked = new AtomicInteger();
        // Every request for demo's last positions fails and is counted.
        server.on("POST", "Tracker/MultiLastLocation/Ud3moMain01/*", request -> {
            asked.incrementAndGet();
            throw new IllegalStateException("down");
        });
        LoginActivity login = login("demo", "demo123");
        idleUntil(login::isFinishing);
        startNext(HomeActivity1.class);
        idleUntil(() -> asked.get() > 0);
        // A real second without the looper clock moving brings no second request, so the retry
        // waits on a timer.
        idleReal(1000);
        assertEquals(1, asked.get());
        // Moving the looper's clock on 5 s fires the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> asked.get() == 2);
    }

    @Test
    public void alarmCounterListsTheAlarmedTrackers() {
        HomeActivity1 home = home("demo", "demo123");
        home.findViewById(R.id.tv_alarm_device_count).performClick();
        EventMessageNoticeActivity alarms = startNext(EventMessageNoticeActivity.class);
        ListView list = alarms.findViewById(R.id.lv_message);
        // Two trackers are in alarm in the server's data.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity1 home = home("demo", "demo123");
        // The first back press only warns with a toast.
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.system_tips_tap_onemore_to_exit), ShadowToast.getTextOfLatestToast());
        // assertExits runs the second press and expects the app to exit.
        assertExits(() -> home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.isFinishing());
    }

    @Test
    public void onlineStatePollUpdatesTheCounters() {
        HomeActivity1 home = home("demo", "demo123");
        // The bus's online value changes under the store's lock, before the poll reads it.
        synchronized (server.store()) {
            for (JsonElement tracker : server.store().getAsJsonArray("trackers")) {
                if (tracker.getAsJsonObject().get("sssid").getAsString().equals("Tsz03bus")) {
                    tracker.getAsJsonObject().addProperty("online", 100);
                }
            }
        }
        // Runs the service's poll for that action at once rather than waiting for its schedule.
        poll(OnlineStateService.class, OnlineStateService.ACTION);
        // The counter text becomes 04/01/05 once the poll's answer is applied.
        idleUntil(() -> text(home, R.id.tv_device_count).equals("04/01/05"));
    }

    private void trackersAreDrawnAndFollowTheRefresh(int mapType) {
        // The map provider is chosen by this setting before home opens.
        new SettingTools(app).setIntShared("map_type", mapType);
        HomeActivity1 home = home("demo", "demo123");
        idleUntil(() -> markers(home).size() == 5);
        // Keeps the van's marker text, whose position part changes with the move below.
        String van = markers(home).stream().filter(m -> m.startsWith("Van 01 ")).findFirst().get();

        synchronized (server.store()) {
            for (JsonElement tracker : server.store().getAsJsonArray("trackers")) {
                JsonObject location = tracker.getAsJsonObject().getAsJsonObject("lastLocation");
                if (tracker.getAsJsonObject().get("sssid").getAsString().equals("Tsz01van")) {
                    // Moving 0.01 degrees north and stamping the report with the current time
                    // makes it a newer position.
                    location.addProperty("latitude", location.get("latitude").getAsDouble() + 0.01);
                    location.addProperty("receivedTime", System.currentTimeMillis());
                }
            }
        }
        poll(DeviceInfoService.class, DeviceInfoService.ACTION);
        // The old van text is gone while five markers remain, so the marker moved rather than a
        // new one being added.
        idleUntil(() -> !markers(home).contains(van) && markers(home).size() == 5);
        // The app's cache of positions still holds one entry per tracker.
        assertEquals(5, MS03Application.getInstance().getLocationInfoMap().size());
    }

    @Test
    public void baiduMapDrawsTheTrackersAndFollowsTheRefresh() {
        // Map type 2 is Baidu.
        trackersAreDrawnAndFollowTheRefresh(2);
    }

    @Test
    public void googleMapDrawsTheTrackersAndFollowsTheRefresh() {
        // Map type 1 is Google.
        trackersAreDrawnAndFollowTheRefresh(1);
    }
}
