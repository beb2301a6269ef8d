package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.database.DBHelper;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.ui.fragment.map.GoogleMapFragment;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.utils.SettingTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.PlatformServer;

/**
 * Base of the tests: the server stand-in on a free port with a fresh copy of its data, the app
 * pointed at it, and the host's part (starting the activities the app asks for, running the main
 * looper while the HTTP replies come back).
 */
@RunWith(MS03TestRunner.class)
public abstract class AppTest {
    protected PlatformServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start(0, new File("stubs/server/data.json"));
        app = RuntimeEnvironment.getApplication();
        // the app's process-wide state outlives one test in the sandbox: start from this test's app
        Field instance = MS03Application.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, app);
        SettingTools settings = new SettingTools(app);
        settings.setStringShared("server_host1", "127.0.0.1");
        settings.setStringShared("server_host_port", String.valueOf(server.getPort()));
        settings.setStringShared("directions_url", "http://127.0.0.1:" + server.getPort() + "/maps/api/directions/");
        settings.setStringShared("gsm_url", "http://127.0.0.1:" + server.getPort() + "/glm/mmap");
        RemoteInfo.initHost(app);
        // what the app's start (SplashActivity) does before the login screen: its database
        new DBHelper(app).createDataBase();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds; HTTP replies reach the app through it. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the real time given (replies and playback steps come from threads). */
    protected static void idleReal(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end);
    }

    /** The login screen with the account and password typed and the login button pressed. */
    protected LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return login;
    }

    /** Logs in and returns the home screen once its device list has loaded. */
    protected HomeActivity1 home(String account, String password) {
        LoginActivity login = login(account, password);
        idleUntil(() -> login.isFinishing());
        HomeActivity1 home = startNext(HomeActivity1.class);
        int trackers = MS03Application.getInstance().getCurrentUserInfo().getAllTrackers().size();
        idleUntil(() -> MS03Application.getInstance().getLocationInfoMap().size() == trackers);
        return home;
    }

    /** Clicks the drawer's row of the template given. */
    protected static void openFromDrawer(HomeActivity1 home, int templateId) {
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

    /** Runs action, which must end the app with System.exit(0); a SecurityManager catches the exit. */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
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
            action.run();
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The intent of the polling alarm the app set up with action, or null when there is none. */
    protected Intent polling(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return shadowOf(alarm.operation).getSavedIntent();
            }
        }
        return null;
    }

    /** The polling alarm the app set up for the service fires, and Android starts the service. */
    protected void poll(Class<? extends Service> service, String action) {
        Intent intent = polling(action);
        assertNotNull("no polling of " + service.getSimpleName(), intent);
        Robolectric.buildService(service, intent).create().get().onStart(intent, 1);
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Google map fragment of the screen, held by its GoogleMapFragment; null when none is shown. */
    protected static SupportMapFragment googleMapFragment(FragmentActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoogleMapFragment) {
                return (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.fl_google);
            }
        }
        return null;
    }

    /** The Google map of the screen. */
    protected static GoogleMap googleMap(FragmentActivity screen) {
        GoogleMap[] google = new GoogleMap[1];
        googleMapFragment(screen).getMapAsync(map -> google[0] = map);
        shadowOf(Looper.getMainLooper()).idle();
        return google[0];
    }

    /** What the map of the screen shows: the Baidu map's overlays, or the Google map's. */
    protected static List<Object> overlays(FragmentActivity screen) {
        MapView baidu = screen.findViewById(R.id.mv_baidu);
        return baidu != null ? new ArrayList<>(baidu.getMap().getOverlays()) : googleMap(screen).getOverlays();
    }

    /** The titles and positions ("title lat,lng") of the markers on the map of the screen. */
    protected static List<String> markers(FragmentActivity screen) {
        List<String> markers = new ArrayList<>();
        for (Object overlay : overlays(screen)) {
            if (overlay instanceof com.baidu.mapapi.map.Marker) {
                com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) overlay;
                markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            } else if (overlay instanceof com.google.android.gms.maps.model.Marker) {
                com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) overlay;
                markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "," + marker.getPosition().longitude);
            }
        }
        return markers;
    }

    /** Starts the activity the app asked for last, as Android would; it must be of the class given. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the tile of the management grid (opened from the drawer) and returns the screen it starts. */
    protected <T extends Activity> T openTile(HomeActivity1 home, int tileId, Class<T> screen) {
        openFromDrawer(home, 65537);
        home.findViewById(tileId).performClick();
        return startNext(screen);
    }

    /** Opens the screen's header menu and clicks its item of the id given (the item's icon). */
    protected void menu(Activity activity, int itemId) {
        // the menu button ignores taps within 500 ms (of the clock) of the screen's start or last tap
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(R.id.iv_right).performClick();
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mainmenu_listview);
        for (int i = 0; i < items.getCount(); i++) {
            View item = items.getAdapter().getView(i, null, items);
            if (item.getId() == itemId) {
                item.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    /** What each row of the list shows (its visible texts joined by blanks), header rows included. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(shown(list.getAdapter().getView(i, null, list)).trim().replaceAll(" +", " "));
        return rows;
    }

    private static String shown(View view) {
        String text = view instanceof TextView ? ((TextView) view).getText() + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text += shown(((ViewGroup) view).getChildAt(i));
        return view.getVisibility() == View.VISIBLE ? text : "";
    }

    /** The position of the first row of the list that shows text. */
    protected static int row(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).contains(text))
                return i;
        throw new AssertionError("no row " + text + " in " + rows);
    }

    /** Whether a row of the list shows text. */
    protected static boolean shows(ListView list, String text) {
        return rows(list).stream().anyMatch(row -> row.contains(text));
    }

    /** Taps the row of the list that shows text. */
    protected static void tapRow(ListView list, String text) {
        list.performItemClick(null, row(list, text), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the delete button in front of the row that shows text (a manage list in edit mode). */
    protected static void deleteRow(ListView list, String text) {
        ((ViewGroup) list.getAdapter().getView(row(list, text), null, list)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks OK in the dialog shown last. */
    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text into the field: an EditText, or the first one inside a view (a LabelEditText, a MeiPicker). */
    protected static void type(View field, String text) {
        for (int i = 0; !(field instanceof EditText); i++)
            if (((ViewGroup) field).getChildAt(i) instanceof EditText)
                field = ((ViewGroup) field).getChildAt(i);
        ((EditText) field).setText(text);
    }

    /** Picks the item at position in the drop-down of a SimpleCombobox, or of the one in a LabelEditText. */
    protected void pick(View combobox, int position) {
        (combobox instanceof SimpleCombobox ? combobox : ((ViewGroup) combobox).getChildAt(1)).performClick();
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_simple);
        items.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Switches on the trackers named in the device selector under root. */
    protected static void chooseTrackers(View root, String... names) {
        ListView list = root.findViewById(R.id.lv_devicelist);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.tv_trackername);
            if (name != null && Arrays.asList(names).contains(name.getText().toString()))
                row.findViewById(R.id.sb_select_tracker).performClick();
        }
    }

    /** Clicks the screen's OK button (the header's right one) and waits until the screen has finished. */
    protected static void ok(Activity screen) {
        screen.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(screen::isFinishing);
    }

    /** The screen has finished: hands its result to the screen that started it, as Android does. */
    protected static void returnTo(Activity parent, Activity child) {
        assertTrue("still open", child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replaces the stand-in's table: JsonNull makes its requests fail. */
    protected void table(String name, JsonElement rows) {
        synchronized (server.store()) {
            server.store().add(name, rows);
        }
    }

    /** A copy of the row of the stand-in's table whose key has value (compared as text), or null. */
    protected JsonObject stored(String table, String key, Object value) {
        synchronized (server.store()) {
            for (JsonElement row : server.store().getAsJsonArray(table))
                if (row.getAsJsonObject().get(key).getAsString().equals(String.valueOf(value)))
                    return row.getAsJsonObject().deepCopy();
        }
        return null;
    }
}
