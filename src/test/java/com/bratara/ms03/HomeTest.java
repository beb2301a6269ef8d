package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.service.DeviceInfoService;
import com.bratara.ms03.service.OnlineStateService;
import com.bratara.ms03.ui.activity.EventMessageNoticeActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.SystemSettingActivity;
import com.bratara.ms03.ui.activity.report.ReportEventActivity;
import com.bratara.ms03.utils.SettingTools;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** The home screen: the drawer, the grids it opens, the map of the trackers and its refresh. */
public class HomeTest extends AppTest {

    /** Clicks the drawer's row of the template given. */
    static void openFromDrawer(HomeActivity1 home, int templateId) {
        ((DrawerLayout) home.findViewById(R.id.dl_left)).openDrawer(Gravity.LEFT, false);
        ViewGroup menu = home.findViewById(R.id.ll_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if (row instanceof ViewGroup && ((ViewGroup) row).getChildAt(0).getTag().equals(templateId)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no drawer row " + templateId);
    }

    @Test
    public void drawerRowsOpenTheGridsAndSettings() {
        HomeActivity1 home = home("demo", "demo123");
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
        HomeActivity1 home = home("fleet1", "fleet123");
        openFromDrawer(home, 65537);
        assertNotNull(home.findViewById(0x10060));
        assertNull(home.findViewById(0x1006C));
    }

    @Test
    public void alarmCounterListsTheAlarmedTrackers() {
        HomeActivity1 home = home("demo", "demo123");
        home.findViewById(R.id.tv_alarm_device_count).performClick();
        EventMessageNoticeActivity alarms = startNext(EventMessageNoticeActivity.class);
        ListView list = alarms.findViewById(R.id.lv_message);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void backTwiceExits() {
        HomeActivity1 home = home("demo", "demo123");
        home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.system_tips_tap_onemore_to_exit), ShadowToast.getTextOfLatestToast());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            home.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }

    /** The titles and positions ("title lat,lng") of the markers on the home map. */
    private static List<String> markers(HomeActivity1 home) {
        List<String> markers = new ArrayList<>();
        MapView baidu = home.findViewById(R.id.mv_baidu);
        if (baidu != null) {
            for (Overlay overlay : baidu.getMap().getOverlays()) {
                if (overlay instanceof com.baidu.mapapi.map.Marker) {
                    com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) overlay;
                    markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
                }
            }
            return markers;
        }
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_google)).getMapAsync(map -> google[0] = map);
        shadowOf(Looper.getMainLooper()).idle();
        for (Object overlay : google[0].getOverlays()) {
            if (overlay instanceof com.google.android.gms.maps.model.Marker) {
                com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) overlay;
                markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
        }
        return markers;
    }

    /** The polling alarm the app set up for the service fires, and Android starts the service. */
    private void poll(Class<? extends Service> service, String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                Robolectric.buildService(service, intent).create().get().onStart(intent, 1);
                return;
            }
        }
        throw new AssertionError("no polling of " + service.getSimpleName());
    }

    @Test
    public void onlineStatePollUpdatesTheCounters() {
        HomeActivity1 home = home("demo", "demo123");
        synchronized (server.store()) {
            for (JsonElement tracker : server.store().getAsJsonArray("trackers")) {
                if (tracker.getAsJsonObject().get("sssid").getAsString().equals("Tsz03bus")) {
                    tracker.getAsJsonObject().addProperty("online", 100);
                }
            }
        }
        poll(OnlineStateService.class, OnlineStateService.ACTION);
        idleUntil(() -> text(home, R.id.tv_device_count).equals("04/01/05"));
    }

    private void trackersAreDrawnAndFollowTheRefresh(int mapType) {
        new SettingTools(app).setIntShared("map_type", mapType);
        HomeActivity1 home = home("demo", "demo123");
        idleUntil(() -> markers(home).size() == 5);
        String van = markers(home).stream().filter(m -> m.startsWith("Van 01 ")).findFirst().get();

        synchronized (server.store()) {
            for (JsonElement tracker : server.store().getAsJsonArray("trackers")) {
                JsonObject location = tracker.getAsJsonObject().getAsJsonObject("lastLocation");
                if (tracker.getAsJsonObject().get("sssid").getAsString().equals("Tsz01van")) {
                    location.addProperty("latitude", location.get("latitude").getAsDouble() + 0.01);
                    location.addProperty("receivedTime", System.currentTimeMillis());
                }
            }
        }
        poll(DeviceInfoService.class, DeviceInfoService.ACTION);
        idleUntil(() -> !markers(home).contains(van) && markers(home).size() == 5);
        assertEquals(5, MS03Application.getInstance().getLocationInfoMap().size());
    }

    @Test
    public void baiduMapDrawsTheTrackersAndFollowsTheRefresh() {
        trackersAreDrawnAndFollowTheRefresh(2);
    }

    @Test
    public void googleMapDrawsTheTrackersAndFollowsTheRefresh() {
        trackersAreDrawnAndFollowTheRefresh(1);
    }
}
