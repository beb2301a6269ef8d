/*
 * Drives the settings screen of a logged-in home screen through Robolectric and checks what each
 * choice leaves behind: values in the preferences read through SettingTools, broadcasts sent to
 * the application, and the text shown on screens that read them. Each test logs in with home from
 * AppTest, opens settings from the drawer with openSettings, and goes through choose for any row
 * that starts SystemSettingChooseActivity. Saved preferences and the MS03Application statics
 * outlive a screen, so tests reopen screens or log in again to check that a choice is restored,
 * and one test sets the distance unit back to km at its end.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Enum.EnumServiceType;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.service.AlarmInfoService;
import com.bratara.ms03.service.DeviceInfoService;
import com.bratara.ms03.ui.activity.EventMessageNoticeActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.ui.activity.SystemSettingActivity;
import com.bratara.ms03.ui.activity.SystemSettingChooseActivity;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.utils.SettingTools;
import com.google.android.gms.maps.SupportMapFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** Settings: the switches, the choosers, the server choice, logout and exit. */
public class SettingsTest extends AppTest {

    /**
     * A new SettingTools over the application on each call; the assertions read the saved settings
     * through it instead of through any screen.
     */
    private SettingTools settings() {
        return new SettingTools(app);
    }

    /** The settings screen as the drawer's settings row opens it. */
    private SystemSettingActivity openSettings(HomeActivity1 home) {
        // startNext takes the activity this click started, so the settings screen only exists
        // after the drawer row is clicked.
        home.findViewById(R.id.rel_setting).performClick();
        return startNext(SystemSettingActivity.class);
    }

    /**
     * Clicks the row of from that opens the chooser, ticks the keys given, types the server code
     * when one is given and confirms; a result goes back to from.
     */
    private SystemSettingChooseActivity choose(Activity from, int row, String code, String... keys) {
        from.findViewById(row).performClick();
        // Taken right after the click so it is the chooser's intent; its request code decides at
        // the end whether a result is handed back to from.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        SystemSettingChooseActivity chooser = startNext(SystemSettingChooseActivity.class);
        ViewGroup rows = chooser.findViewById(R.id.ll_choose);
        // Keys are matched against the row tags in the order given, so a key with no matching row
        // clicks nothing and a tag that repeats is clicked once per matching row.
        for (String key : keys) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (key.equals(rows.getChildAt(i).getTag())) {
                    rows.getChildAt(i).performClick();
                }
            }
        }
        // A null code leaves the server code field untouched, which is how the unit, language and
        // event choosers are driven.
        if (code != null) {
            type(chooser.findViewById(R.id.et_server_code), code);
        }
        // Confirming ends the choice; the idle after it lets the work posted to the main looper,
        // such as broadcasts and toasts, run before anything is asserted.
        chooser.findViewById(R.id.iv_right_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A plain startActivity is recorded with request code -1, so only a chooser opened for a
        // result has its result passed back into from.
        if (started.requestCode >= 0) {
            returnTo(from, chooser);
        }
        return chooser;
    }

    /**
     * Casts to CompoundButton, so the id must name a switch or check box; any other view fails
     * with ClassCastException.
     */
    private static boolean checked(Activity activity, int id) {
        return ((CompoundButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreSavedAndSurviveReopening() {
        HomeActivity1 home = home("demo", "demo123");
        SystemSettingActivity settings = openSettings(home);
        // One click flips each switch from its default, so the received-message, reverse-address
        // and GSM-ACC switches end off and the alarm voice switch ends on, as the reopened screen
        // checks.
        for (int id : new int[]{R.id.sb_ReceivedMessage, R.id.sb_alarm_voice, R.id.sb_ReverseAddress, R.id.sb_gsm_acc}) {
            settings.findViewById(id).performClick();
        }
        // The default of true passed here means a false result can only come from a saved value.
        assertFalse(settings().getBooleanSharedWithDefault("received_message", true));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SystemSettingActivity.ACTION_SWITCHSHOWGSMACC.equals(i.getAction())));

        // A second settings screen reads the saved values afresh, so its switches show what the
        // first screen stored.
        settings = openSettings(home);
        assertTrue(!checked(settings, R.id.sb_ReceivedMessage) && !checked(settings, R.id.sb_ReverseAddress)
                && !checked(settings, R.id.sb_gsm_acc) && checked(settings, R.id.sb_alarm_voice));

        // without reverse geocoding the alarmed trackers' addresses show as "lat,lng"; a tap opens the alarm
        home.findViewById(R.id.tv_alarm_device_count).performClick();
        EventMessageNoticeActivity alarms = startNext(EventMessageNoticeActivity.class);
        ListView list = alarms.findViewById(R.id.lv_message);
        View row = list.getAdapter().getView(0, null, list);
        TrackerLastLocationInfo tracker = (TrackerLastLocationInfo) list.getAdapter().getItem(0);
        // Narrowed to float before joining, so the expected text uses float's shorter decimal form
        // rather than every digit of the stored doubles.
        String latLng = (float) tracker.getLastAlarmLocation().getLatitude() + "," + (float) tracker.getLastAlarmLocation().getLongitude();
        assertEquals(latLng, ((TextView) row.findViewById(R.id.tv_message_address)).getText().toString());
        // Clicking the row opens the alarm's detail; the tracker travels in the alarmLocation
        // extra and is matched by its sssid.
        list.performItemClick(row, 0, 0);
        ReportEventDetailActivity detail = startNext(ReportEventDetailActivity.class);
        assertEquals(tracker.getSssid(), ((TrackerLastLocationInfo) detail.getIntent().getSerializableExtra("alarmLocation")).getSssid());
        // the alarm's screen, which passes no address listener, shows the "lat,lng" too
        idleUntil(() -> text(detail, R.id.tv_alarm_address).equals(latLng));
    }

    @Test
    public void unitsAndLocationSourceAreChosen() {
        HomeActivity1 home = home("demo", "demo123");
        SystemSettingActivity settings = openSettings(home);
        // The tags mi, fd and gps pick the rows whose labels the three assertions below expect on
        // the settings screen.
        choose(settings, R.id.systemsetting_rl_unit_journey, null, "mi");
        choose(settings, R.id.systemsetting_rl_unit_temp, null, "fd");
        choose(settings, R.id.rl_use_gsm, null, "gps");
        assertEquals(app.getString(R.string.system_setting_unit_journey_mi), text(settings, R.id.tv_unit_journey));
        assertEquals(app.getString(R.string.system_setting_unit_temperature_fd), text(settings, R.id.tv_unit_temp));
        assertEquals(app.getString(R.string.system_setting_gsm_use_gps), text(settings, R.id.tv_is_use_gsm));
        // the map's markers read the location source, and are told to redraw
        assertFalse(settings().isUseGSM());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> SystemSettingActivity.ACTION_SWITCHUSEGSM.equals(i.getAction())));

        // both units are restored at the next start; the device list shows speeds in miles
        MS03Application.setUnitTypeOdo("km");
        MS03Application.setUnitTypeTemp("cd");
        HomeActivity1 next = home("demo", "demo123");
        assertEquals("fd", MS03Application.getUnitTypeTemp());
        // Lets the device list fill before its speed text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(next, R.id.tv_speed).endsWith(app.getString(R.string.unit_mih)));
        // Bus 03 has no GPS fix: without GSM its row shows the address of its reported position
        ListView list = next.findViewById(R.id.lv_devicelist);
        // row from AppTest gives Bus 03's position; its view is built fresh from the adapter so
        // the address text can be watched.
        TextView address = list.getAdapter().getView(row(list, "Bus 03"), null, list).findViewById(R.id.tv_last_address);
        // The address arrives later; the trailing distance in metres marks it as complete.
        idleUntil(() -> address.getText().toString().endsWith(" m)"));
        assertEquals("North Harbour Ferry Pier, Shenzhen (93 m)", address.getText().toString());
        // Set back so later tests in the same process start with km.
        MS03Application.setUnitTypeOdo("km");
    }

    @Test
    public void languageChangesTheLocaleAndRebuildsTheMenus() {
        HomeActivity1 home = home("demo", "demo123");
        // Kept so the check below can tell the menu was rebuilt with new views, not just
        // relabelled.
        View menuRow = ((ViewGroup) home.findViewById(R.id.ll_menu)).getChildAt(0);
        SystemSettingActivity settings = openSettings(home);
        choose(settings, R.id.systemsetting_rl_language, null, "el");
        assertEquals("el", settings().getStringShared("app_system_language"));
        // The home screen's own configuration changes, so the locale reaches screens already open
        // and is not only saved.
        assertEquals(new Locale("el", "GR"), home.getResources().getConfiguration().locale);
        assertNotSame(menuRow, ((ViewGroup) home.findViewById(R.id.ll_menu)).getChildAt(0));
        // Choosing a language also closes the settings screen.
        assertTrue(settings.isFinishing());
        // 中文 chosen the same way: back on the home screen the drawer reads Chinese
        choose(openSettings(home), R.id.systemsetting_rl_language, null, "zh");
        assertEquals("设置", text(home, R.id.tv_setting));
    }

    @Test
    public void emergencyEventsToPushAreChosenFromTheUsersTypes() {
        HomeActivity1 home = home("demo", "demo123");
        // The chooser lists the user's emergency types, so it can only be opened once that list
        // has loaded; here it yields three rows.
        idleUntil(() -> !MS03Application.getInstance().getCurrentUserInfo().getEmergencyEventTypeList().isEmpty());
        SystemSettingChooseActivity chooser = choose(openSettings(home), R.id.rl_showEmergency_alarm_selector, null, "1", "23");
        assertEquals(3, ((ViewGroup) chooser.findViewById(R.id.ll_choose)).getChildCount());
        // Compared as sets, because the saved value is a comma-joined list whose order is not
        // checked.
        assertEquals(new HashSet<>(Arrays.asList("1", "23")),
                new HashSet<>(Arrays.asList(settings().getStringShared("event_type_push").split(","))));
    }

    @Test
    public void mapTypeRebuildsTheMap() {
        // Saved before login so the home builds its first map from it; the same value is expected
        // back after switching to the second type and returning.
        settings().setIntShared("map_type", 1);
        HomeActivity1 home = home("demo", "demo123");
        SystemSettingActivity settings = openSettings(home);
        ViewGroup types = settings.findViewById(R.id.layout_maptype);
        types.getChildAt(1).performClick(); // "Baidu Map"
        shadowOf(Looper.getMainLooper()).idle();
        // The second type puts a Baidu map view into the home screen.
        assertTrue(home.findViewById(R.id.mv_baidu) != null);
        types.getChildAt(0).performClick(); // "Google Map"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, settings().getIntShared("map_type"));
        // the first Google map went with its fragment; the new one shows the trackers
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SupportMapFragment));
        assertTrue(home.findViewById(R.id.mv_baidu) == null && googleMapFragment(home) != null);
        // Polled until the new map holds five markers, one per tracker the demo account returns.
        idleUntil(() -> markers(home).size() == 5);
    }

    @Test
    public void serverIsChosenFromTheListOrByItsCode() {
        SettingTools settings = settings();
        // Host and port point at the local test server, and the first server code's port is
        // rewritten to it, so a code lookup leads back to this server.
        settings.setStringShared("route_host", "127.0.0.1");
        settings.setStringShared("route_host_port", String.valueOf(server.getPort()));
        // The store is edited while holding its own lock.
        synchronized (server.store()) {
            server.store().getAsJsonArray("serverCodes").get(0).getAsJsonObject().addProperty("port", String.valueOf(server.getPort()));
        }
        // A login screen built directly is the starting point; picking a listed host saves it as
        // server_host1 and the app starts a new login screen.
        choose(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.tv_server_setting, null, "api.primary.example");
        assertEquals("api.primary.example", settings.getStringShared("server_host1"));
        LoginActivity login = startNext(LoginActivity.class);

        // NOSUCH is not in the store, so the chooser keeps its code field shown and a not-found
        // toast appears instead of a new screen.
        SystemSettingChooseActivity chooser = choose(login, R.id.tv_server_setting, "NOSUCH", "server_ot");
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.et_server_code).getVisibility());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.system_setting_server_no_found), ShadowToast.getTextOfLatestToast());
        // A listed code saves the code and its host; a newly started activity marks the lookup as
        // done.
        choose(login, R.id.tv_server_setting, "SZ8801", "server_ot");
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("SZ8801", settings.getStringShared("server_code"));
        assertEquals("127.0.0.1", settings.getStringShared("server_host1"));
        // the login screen the app returns to talks to the chosen server
        startNext(LoginActivity.class);
        // Logging in again through the chosen server; the login screen finishing marks success.
        LoginActivity next = login("demo", "demo123");
        idleUntil(() -> next.isFinishing());
        // a listed server chosen after a code goes with the default port, not the code's
        choose(next, R.id.tv_server_setting, null, "api.secondary.example");
        startNext(LoginActivity.class);
        // The User service URI is read from RemoteInfo after the login screen restarts, so it
        // reflects the host and port just saved.
        assertEquals("http://api.secondary.example:20187/User", RemoteInfo.getUriByServiceType(EnumServiceType.User));
    }

    @Test
    public void logoutClearsTheSavedLoginAndStopsThePolling() {
        HomeActivity1 home = home("demo", "demo123");
        // polling from AppTest finds the scheduled work by action; both pollers exist after login.
        assertTrue(polling(AlarmInfoService.ACTION) != null && polling(DeviceInfoService.ACTION) != null);
        openSettings(home).findViewById(R.id.systemsetting_btn_logout).performClick();
        confirm();
        startNext(LoginActivity.class);
        // Logout drops auto login and the password but keeps the user name for the next login
        // form.
        assertFalse(settings().getBooleanShared("auto_login"));
        assertEquals("", settings().getStringShared("login_password"));
        assertEquals("demo", settings().getStringShared("login_username"));
        assertTrue(polling(AlarmInfoService.ACTION) == null && polling(DeviceInfoService.ACTION) == null);
        assertTrue(home.isFinishing());

        // Android destroys the finished home; the next account's home shows its own trackers
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        // Called by hand in lifecycle order, because finishing alone leaves the activity alive
        // under Robolectric.
        android.callActivityOnPause(home);
        android.callActivityOnStop(home);
        android.callActivityOnDestroy(home);
        // The count text expected for fleet1's trackers, read from the new home screen after the
        // old one is destroyed.
        assertEquals("01/01/02", text(home("fleet1", "fleet123"), R.id.tv_device_count));
    }

    @Test
    public void exitAsksAndEndsTheApp() {
        SystemSettingActivity settings = openSettings(home("demo", "demo123"));
        settings.findViewById(R.id.systemsetting_btn_exit).performClick();
        // assertExits runs confirm on the exit dialog and checks the app ends; the settings screen
        // is finishing as well.
        assertExits(AppTest::confirm);
        assertTrue(settings.isFinishing());
    }
}
