/*
 * Runs one set of map tests against whichever map SDK the subclass's mapType picks, comparing what
 * the app draws as plain strings. Before each test the map_type setting is written and the app's
 * cell cache is emptied. Helpers turn the map's overlays into "title lat,lng" and "line n points"
 * texts and its camera into "lat,lng zoom". Expected GPS positions take the same form through the
 * app's own GpsReviseTools conversion. Taps are touch events computed from the map's projection,
 * so marker and info-window clicks go through the map's own touch handling. Tests change the
 * server's tracker rows, then poll or advance the looper's clock to see the map follow.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.database.DBHelper;
import com.bratara.ms03.entity.GPRSMessageInfo;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.ui.activity.HistoryRecapActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.RealtimeActivity;
import com.bratara.ms03.ui.activity.ShowMapActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddDriverActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddVehicleActivity;
import com.bratara.ms03.ui.activity.manage.ManageCommandActivity;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.SettingTools;
import com.bratara.ms03.utils.SystemTools;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The map jobs: the live map, its info window, realtime follow, history playback, a position shown
 * on a map, my location and the map controls, each on the map type of the subclass.
 */
public abstract class MapTest extends AppTest {

    /** The map_type setting the jobs run with: 2 Baidu, 1 Google. */
    protected abstract int mapType();

    @Before
    public void chooseMap() {
        // Written before the test opens any screen.
        new SettingTools(app).setIntShared("map_type", mapType());
        // the app's SQLite cache has a fixed path and outlives a test: cells are looked up afresh
        new DBHelper(app).getWritableDatabase().delete("gsm_location", null, null);
    }

    /** The Baidu or Google map stand-in of the screen. */
    protected static Object map(FragmentActivity screen) {
        MapView baidu = screen.findViewById(R.id.mv_baidu);
        // A screen with a Baidu map view answers with its BaiduMap; any other screen is taken to
        // hold a Google map.
        return baidu != null ? baidu.getMap() : googleMap(screen);
    }

    private static String place(double latitude, double longitude) {
        // Locale.ROOT keeps the decimal point a dot whatever the default locale; 114.105 prints as
        // 114.1050.
        return String.format(Locale.ROOT, "%.4f,%.4f", latitude, longitude);
    }

    /** Where the stand-in map shows a GPS position: "lat,lng" after the map's own correction. */
    protected String at(double latitude, double longitude) {
        LatLngInfo gps = new LatLngInfo(latitude, longitude);
        // Baidu uses the app's GPS-to-Baidu conversion and Google its GPS-to-Google one, so
        // expected texts match the shifted positions markers get.
        if (mapType() == 2) {
            com.baidu.mapapi.model.LatLng point = new GpsReviseTools().gps2Baidu(gps);
            return place(point.latitude, point.longitude);
        }
        com.google.android.gms.maps.model.LatLng point = new GpsReviseTools().gps2Google(gps);
        return place(point.latitude, point.longitude);
    }

    /** The markers of the screen's map as "title lat,lng", and its lines as "line n points". */
    protected static List<String> shapes(FragmentActivity screen) {
        List<String> shapes = new ArrayList<>();
        // Overlays of other kinds are skipped; a marker without a title prints as null, as on the
        // history and show-map screens.
        for (Object overlay : overlays(screen)) {
            if (overlay instanceof com.baidu.mapapi.map.Marker) {
                com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) overlay;
                shapes.add(marker.getTitle() + " " + place(marker.getPosition().latitude, marker.getPosition().longitude));
            } else if (overlay instanceof com.google.android.gms.maps.model.Marker) {
                com.google.android.gms.maps.model.Marker marker = (com.google.android.gms.maps.model.Marker) overlay;
                shapes.add(marker.getTitle() + " " + place(marker.getPosition().latitude, marker.getPosition().longitude));
            } else if (overlay instanceof com.baidu.mapapi.map.Polyline) {
                shapes.add("line " + ((com.baidu.mapapi.map.Polyline) overlay).getPoints().size() + " points");
            } else if (overlay instanceof com.google.android.gms.maps.model.Polyline) {
                shapes.add("line " + ((com.google.android.gms.maps.model.Polyline) overlay).getPoints().size() + " points");
            }
        }
        return shapes;
    }

    /** The markers whose title starts with the text given. */
    protected static long count(FragmentActivity screen, String title) {
        // A prefix match over every shape's text.
        return shapes(screen).stream().filter(shape -> shape.startsWith(title)).count();
    }

    /** The camera of the screen's map: "lat,lng zoom". */
    protected static String camera(FragmentActivity screen) {
        Object map = map(screen);
        if (map instanceof BaiduMap) {
            com.baidu.mapapi.map.MapStatus status = ((BaiduMap) map).getMapStatus();
            // Zoom is a float and prints with a decimal, as in 18.0.
            return place(status.target.latitude, status.target.longitude) + " " + status.zoom;
        }
        com.google.android.gms.maps.model.CameraPosition camera = ((GoogleMap) map).getCameraPosition();
        return place(camera.target.latitude, camera.target.longitude) + " " + camera.zoom;
    }

    /** A tap of a finger on the view at x, y. */
    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart read as a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Running 200 ms of looper time lets click handlers posted by the view run before
        // returning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Taps the icon of the marker whose title is given. */
    protected static void tapMarker(FragmentActivity screen, String title) {
        Object map = map(screen);
        for (Object overlay : overlays(screen)) {
            if (overlay instanceof com.baidu.mapapi.map.Marker && title.equals(((com.baidu.mapapi.map.Marker) overlay).getTitle())) {
                // A marker's icon sits above its anchor point, so the tap lands 1 px above the
                // position to hit the icon.
                Point point = ((BaiduMap) map).getProjection().toScreenLocation(((com.baidu.mapapi.map.Marker) overlay).getPosition());
                tap(screen.findViewById(R.id.mv_baidu), point.x, point.y - 1);
                return;
            }
            if (overlay instanceof com.google.android.gms.maps.model.Marker && title.equals(((com.google.android.gms.maps.model.Marker) overlay).getTitle())) {
                Point point = ((GoogleMap) map).getProjection().toScreenLocation(((com.google.android.gms.maps.model.Marker) overlay).getPosition());
                // The Google icon is hit 16 dp above its anchor; at density 2 that is 32 px.
                float icon = 16 * screen.getResources().getDisplayMetrics().density;
                // Touches go to the wrapper around the Google fragment's frame, which hands them
                // on.
                tap((View) screen.findViewById(R.id.fl_google).getParent(), point.x, point.y - icon);
                return;
            }
        }
        // No marker has exactly that title.
        throw new AssertionError("no marker " + title);
    }

    /** The view of the info window shown on the screen's map. */
    protected static View infoWindow(FragmentActivity screen) {
        Object map = map(screen);
        if (map instanceof BaiduMap) {
            return ((BaiduMap) map).getInfoWindow().getView();
        }
        // Google's window is taken as the first child of the map fragment's view.
        return ((ViewGroup) googleMapFragment(screen).getView()).getChildAt(0);
    }

    /**
     * Presses a button of the info window: Baidu's window is a view that takes clicks, Google's a
     * picture whose touches MapWrapperLayout hands on to the window's view.
     */
    protected static void press(FragmentActivity screen, int id) {
        View button = infoWindow(screen).findViewById(id);
        if (map(screen) instanceof BaiduMap) {
            button.performClick();
            return;
        }
        View wrapper = (View) screen.findViewById(R.id.fl_google).getParent();
        int[] at = new int[2];
        int[] origin = new int[2];
        button.getLocationInWindow(at);
        wrapper.getLocationInWindow(origin);
        // Taps the button's centre relative to the wrapper: a 60 by 40 button at (120, 300) in a
        // wrapper at (0, 80) is tapped at (150, 240).
        tap(wrapper, at[0] - origin[0] + button.getWidth() / 2f, at[1] - origin[1] + button.getHeight() / 2f);
    }

    /** The row of the tracker in the home screen's device drawer, opened and scrolled to it. */
    protected static View trackerRow(HomeActivity1 home, String name) {
        ((DrawerLayout) home.findViewById(R.id.dl_devicelist)).openDrawer(Gravity.RIGHT, false);
        ListView list = home.findViewById(R.id.lv_devicelist);
        for (int position = 0; position < list.getCount(); position++) {
            // Scrolling to each position in turn gives its row a view, since only visible rows
            // have child views.
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Children are indexed from the first visible row: position 7, with row 3 the first
            // visible, is child 4.
            TextView label = list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.tv_trackername);
            if (label != null && label.getText().toString().equals(name)) {
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        // No position looked at held a row of that name.
        throw new AssertionError("no row " + name);
    }

    /** Taps the tracker's row in the device drawer: the map centres on it. */
    protected static void focus(HomeActivity1 home, String name) {
        View row = trackerRow(home, name);
        ListView list = home.findViewById(R.id.lv_devicelist);
        // Clicks through the list, so its item-click listener runs with the row's real position.
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The home screen with the info window of the tracker open. */
    protected HomeActivity1 infoWindowOf(String name) {
        HomeActivity1 home = home("demo", "demo123");
        // Waits until exactly one marker's text starts with the name, so the marker exists before
        // it is tapped.
        idleUntil(() -> count(home, name) == 1);
        // Centring on the tracker brings its marker to the middle of the map before the tap.
        focus(home, name);
        tapMarker(home, name);
        return home;
    }

    /** The tracker's row of the server stand-in's store. */
    protected JsonObject tracker(String sssid) {
        // Returns the store's own JSON object, so changes made to it change what the server
        // answers.
        for (JsonElement tracker : server.store().getAsJsonArray("trackers")) {
            if (tracker.getAsJsonObject().get("sssid").getAsString().equals(sssid)) {
                return tracker.getAsJsonObject();
            }
        }
        // The message is the sssid that was not found.
        throw new AssertionError(sssid);
    }

    @Test
    public void liveMapShowsTheChosenTrackersAndCentresOnATappedRow() {
        HomeActivity1 home = home("demo", "demo123");
        idleUntil(() -> shapes(home).size() == 5);
        // the bus reports no GPS fix: it stands where the stand-in's cell lookup puts its cell
        assertTrue(shapes(home).contains("Bus 03 " + at(22.4871, 113.9149)));

        // Switching the van off takes shapes from five to four; switching it on draws the marker
        // back at its own position.
        View vanSwitch = trackerRow(home, "Van 01").findViewById(R.id.sb_select_tracker);
        vanSwitch.performClick();
        assertEquals(0, count(home, "Van 01"));
        assertEquals(4, shapes(home).size());
        vanSwitch.performClick();
        assertTrue(shapes(home).contains("Van 01 " + at(22.544, 114.0601)));

        focus(home, "Truck 02");
        // Centring on a tracker's row moves the camera to it at zoom 18.
        assertEquals(at(22.5475, 114.105) + " 18.0", camera(home));
    }

    @Test
    public void trackersWithoutGpsStandAtTheirOwnCellsOrReportedPositions() {
        // Van 01 and Bus 03 are in known cells, Truck 02 in an unknown one
        server.store().getAsJsonArray("cells").add(JsonParser.parseString(
                "{'mcc': 460, 'mnc': 0, 'lac': 6700, 'cid': 61, 'latitude': 22.562, 'longitude': 114.042, 'accuracy': 300}"));
        // Both trackers are marked as having no GPS fix and are given a station id to look up.
        for (String[] tracker : new String[][]{{"Tsz01van", "460|0|1A2C|3D"}, {"Tsz02trk", "460|0|FFFF|1"}}) {
            tracker(tracker[0]).getAsJsonObject("lastLocation").addProperty("gpsAvailable", false);
            tracker(tracker[0]).getAsJsonObject("lastLocation").addProperty("gsmStationId", tracker[1]);
        }
        HomeActivity1 home = home("demo", "demo123");
        ListView list = home.findViewById(R.id.lv_devicelist);
        List<TextView> addresses = new ArrayList<>();
        // Holds the address views of the three rows, built from the list's adapter.
        for (String name : new String[]{"Van 01", "Bus 03", "Truck 02"})
            addresses.add(list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.tv_last_address));
        // Done when the van and bus stand at their cells' positions and each address ends with a
        // distance in metres.
        idleUntil(() -> shapes(home).containsAll(List.of("Van 01 " + at(22.562, 114.042), "Bus 03 " + at(22.4871, 113.9149)))
                && addresses.stream().allMatch(address -> address.getText().toString().endsWith(" m)")));
        // every lookup has been answered: the truck stays where it reported, and each row shows its own place
        idleReal(500);
        // Truck 02 keeps the position it reported, 22.5475, 114.105.
        assertTrue(shapes(home).contains("Truck 02 " + at(22.5475, 114.105)));
        assertEquals(List.of("Bamboo Hill Hospital, Shenzhen (56 m)", "North Harbour Ferry Pier, Shenzhen (281 m)",
                "Lychee Park Station, Shenzhen (127 m)"), addresses.stream().map(address -> address.getText().toString()).toList());
    }

    @Test
    public void infoWindowShowsTheTrackerAndOpensItsScreens() {
        // carId 7 is what the vehicle button later hands on as vehicleId.
        tracker("Tsz01van").addProperty("carId", 7);
        HomeActivity1 home = infoWindowOf("Van 01");
        // The address arrives later than the rest of the window, so the test waits for it.
        idleUntil(() -> text(infoWindow(home), R.id.tv_address).startsWith("Harbour Library, Shenzhen"));
        View window = infoWindow(home);
        assertEquals("Van 01", text(window, R.id.tv_devicename));
        assertEquals(DateTools.date2String(new Date(1797227995000L), 2), text(window, R.id.tv_gpstime));
        // Speed 42 is compared after the app's own unit formatting.
        assertEquals(app.getString(R.string.desc_speed) + ":" + FormatTools.getUnitString(42, 0), text(window, R.id.tv_speed));
        assertTrue(text(window, R.id.tv_onlinestate).startsWith(app.getString(R.string.desc_tracker_state) + ":"));
        ViewGroup extend = window.findViewById(R.id.ll_entend);
        // The window's extension rows are label:value texts, in order.
        assertEquals("Route:Harbour loop", ((TextView) extend.getChildAt(0)).getText().toString());
        assertEquals("Fuel:52%", ((TextView) extend.getChildAt(1)).getText().toString());

        // Each press asks for a screen; next checks its class, and its extras carry the van.
        press(home, R.id.btn_realtime);
        Intent realtime = next(RealtimeActivity.class);
        assertEquals("Tsz01van", ((TrackerLastLocationInfo) realtime.getSerializableExtra("lastLocationInfo")).getSssid());
        press(home, R.id.btn_recap_history);
        Intent history = next(HistoryRecapActivity.class);
        assertEquals("Tsz01van", history.getStringExtra("imei"));
        // History opens for today's span, compared through the toString of the values DateTools
        // gives.
        assertEquals(DateTools.getNowFrom().toString(), history.getSerializableExtra("fromDateTime").toString());
        assertEquals(DateTools.getNowTo().toString(), history.getSerializableExtra("toDateTime").toString());
        press(home, R.id.btn_command);
        assertEquals("Tsz01van", next(ManageCommandActivity.class).getStringExtra("selectedImei"));
        press(home, R.id.btn_vehicle);
        Intent vehicle = next(ManageAddVehicleActivity.class);
        assertEquals(7, vehicle.getIntExtra("vehicleId", 0));
        // The vehicle and driver screens both get controlType 910 from the window.
        assertEquals(910, vehicle.getIntExtra("controlType", 0));
        press(home, R.id.btn_driver);
        Intent driver = next(ManageAddDriverActivity.class);
        assertEquals(1, driver.getIntExtra("driverId", 0));
        assertEquals(910, driver.getIntExtra("controlType", 0));
    }

    protected static String text(View view, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The activity the app asked for last, not started; it must be of the class given. */
    protected Intent next(Class<?> expected) {
        // Takes the intent off Robolectric's queue without starting the screen, so each call sees
        // the next one asked for; with none queued the next line throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The van moves north by the given degrees and reports it now. */
    protected void moveVan(double north) {
        synchronized (server.store()) {
            JsonObject location = tracker("Tsz01van").getAsJsonObject("lastLocation");
            // Only latitude moves; 0.01 degrees is about 1.1 km.
            location.addProperty("latitude", location.get("latitude").getAsDouble() + north);
            // A fresh receivedTime makes it a newer report.
            location.addProperty("receivedTime", System.currentTimeMillis());
        }
    }

    /** The next poll of the realtime screen (every 8 s) and its reply: the map then shows shapes. */
    protected static void poll(RealtimeActivity follow, int shapes) {
        // Eight seconds of looper time fire the screen's next timed request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Then waits in real time for the reply to be drawn.
        idleUntil(() -> shapes(follow).size() == shapes);
    }

    @Test
    public void realtimeDrawsEachNewPointAndRedrawStartsTheTrackAgain() {
        HomeActivity1 home = infoWindowOf("Van 01");
        press(home, R.id.btn_realtime);
        RealtimeActivity follow = startNext(RealtimeActivity.class);
        assertEquals(app.getString(R.string.map_infowindow_realtime) + ":Van 01", text(follow, R.id.tv_title));
        // The first shape is the van's marker, with the camera on it at zoom 14.
        idleUntil(() -> shapes(follow).size() == 1);
        assertEquals(at(22.544, 114.0601) + " 14.0", camera(follow));

        moveVan(0.01);
        // After moving north there are three shapes, among them a two-point line, and the camera
        // follows.
        poll(follow, 3);
        assertTrue(shapes(follow).contains("line 2 points"));
        assertEquals(at(22.554, 114.0601) + " 14.0", camera(follow));
        // back where it started: a new point all the same
        moveVan(-0.01);
        // Returning to the old place still adds a point: four shapes, the line now three points
        // long.
        poll(follow, 4);
        assertTrue(shapes(follow).contains("line 3 points"));
        assertEquals(at(22.544, 114.0601) + " 14.0", camera(follow));

        follow.findViewById(R.id.iv_right_ok).performClick();
        // Confirming the redraw dialog removes every overlay at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, overlays(follow).size());
        // The next poll draws one shape again, and a move after it gives a two-point line: the
        // track restarted.
        poll(follow, 1);
        moveVan(0.01);
        poll(follow, 3);
        assertTrue(shapes(follow).contains("line 2 points"));
    }

    /** Picks a day in the date picker the field of the history screen's time panel opens. */
    private static void pickDay(HistoryRecapActivity history, int field, int day) {
        history.findViewById(field).performClick();
        // Idling lets the click's dialog fragment be committed, so findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) history.getSupportFragmentManager().findFragmentByTag("datepicker")).onDayOfMonthSelected(2026, 11, day);
        // Idling again lets the picked day reach the panel's field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Once the history screen's first search (today) is answered, searches the 9th to the 11th and
     * waits for their track.
     */
    private static void showDays9To11(HistoryRecapActivity history, int dialogs) {
        // The first search's dialog is one more than were shown before the screen opened, and it
        // no longer shows, so its reply is in.
        idleUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing());
        // Opens the time panel.
        history.findViewById(R.id.iv_right_ok).performClick();
        pickDay(history, R.id.date_selector_from, 9);
        pickDay(history, R.id.date_selector_to, 11);
        history.findViewById(R.id.btn_confirm).performClick();
        // The three days give a line of six points.
        idleUntil(() -> shapes(history).contains("line 6 points"));
    }

    @Test
    public void historyReplaysTheStoredPositionsOfTheChosenDays() {
        HomeActivity1 home = infoWindowOf("Van 01");
        press(home, R.id.btn_recap_history);
        // Counts the dialogs so far, so the history screen's own loading dialog can be told apart.
        int dialogs = ShadowDialog.getShownDialogs().size();
        HistoryRecapActivity history = startNext(HistoryRecapActivity.class);
        showDays9To11(history, dialogs);
        // Two untitled markers stand at these two positions.
        assertTrue(shapes(history).contains("null " + at(22.5428, 114.0261)));
        assertTrue(shapes(history).contains("null " + at(22.544, 114.0601)));

        List<String> times = new ArrayList<>();
        // Five times a minute apart from 1796882100000, the last 240 s on, then the final point
        // 295 s on: six texts for six points.
        for (long time = 1796882100000L; time < 1796882395000L; time += 60000) {
            times.add(DateTools.date2String(new Date(time), 2));
        }
        times.add(DateTools.date2String(new Date(1796882395000L), 2));
        // Playback starts by itself and shows one of the points' times.
        idleUntil(() -> times.contains(text(history, R.id.trip_tv_time)));
        // This click pauses playback; 800 ms later the time has not moved.
        history.findViewById(R.id.trip_recap_iv_play).performClick();
        String paused = text(history, R.id.trip_tv_time);
        idleReal(800);
        assertEquals(paused, text(history, R.id.trip_tv_time));

        // at the slowest speed (2 s a step) a second passes with one step at most
        history.findViewById(R.id.trip_recap_iv_speed_down).performClick();
        history.findViewById(R.id.trip_recap_iv_speed_down).performClick();
        history.findViewById(R.id.trip_recap_iv_play).performClick();
        idleReal(1000);
        // At most one step past the paused one in that second.
        assertTrue(times.indexOf(text(history, R.id.trip_tv_time)) <= times.indexOf(paused) + 1);
        // Four speed-ups give a fast run to the last point.
        for (int i = 0; i < 4; i++) {
            history.findViewById(R.id.trip_recap_iv_speed_up).performClick();
        }
        // times.get(5) is the last point's time.
        idleUntil(() -> text(history, R.id.trip_tv_time).equals(times.get(5)));
        assertEquals(FormatTools.getUnitString(42, 0), text(history, R.id.trip_tv_speed));
        // the next page, after the last point, is empty: the track keeps its points
        int toasts = ShadowToast.shownToastCount();
        // Waits for a toast newer than any shown so far.
        idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.rpt_desc_no_data), ShadowToast.getTextOfLatestToast());
        assertTrue(shapes(history).contains("line 6 points"));
    }

    @Test
    public void leavingTheHistoryScreenEndsItsPlayback() {
        press(infoWindowOf("Van 01"), R.id.btn_recap_history);
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Built with a controller rather than startNext, so the test can pause and stop the
        // screen.
        ActivityController<HistoryRecapActivity> screen = Robolectric.buildActivity(HistoryRecapActivity.class,
                next(HistoryRecapActivity.class)).setup();
        HistoryRecapActivity history = screen.get();
        showDays9To11(history, dialogs);
        List<Thread> playing = new ArrayList<>();
        // Playback threads are found by DrawHistoryTask.run on their stack.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            if (Arrays.toString(thread.getValue()).contains("$DrawHistoryTask.run"))
                playing.add(thread.getKey());
        assertFalse(playing.isEmpty());
        // Pausing and stopping the screen must end every one of those threads.
        screen.pause().stop();
        idleUntil(() -> playing.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void aReportedPositionAndAnAlarmAreShownOnTheMap() {
        HomeActivity1 home = home("demo", "demo123");
        // A message that carries only a position, shown as the report board shows it.
        GPRSMessageInfo message = new GPRSMessageInfo();
        message.setLatitude(22.5478);
        message.setLongitude(114.1062);
        Intent report = new Intent(app, ShowMapActivity.class).putExtra("info", message).putExtra("type", "ReportBoard");
        ActivityController<ShowMapActivity> screen = Robolectric.buildActivity(ShowMapActivity.class, report).setup();
        ShowMapActivity shown = screen.get();
        // One untitled marker at the converted position, with the camera centred at zoom 15.
        idleUntil(() -> shapes(shown).size() == 1);
        assertEquals("null " + at(22.5478, 114.1062), shapes(shown).get(0));
        assertEquals(at(22.5478, 114.1062) + " 15.0", camera(shown));
        // centre-on-me here has nobody to tell; the phone's location is no longer asked for once closed
        LocationManager locations = gps();
        // Takes the listeners registered before the click, to compare after the screen is
        // destroyed.
        List<android.location.LocationListener> listening = new ArrayList<>(shadowOf(locations).getLocationUpdateListeners());
        shown.findViewById(R.id.iv_docenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A phone fix after the click leaves the camera where it was.
        phoneAt(locations, 22.5622, 114.0415);
        assertEquals(at(22.5478, 114.1062) + " 15.0", camera(shown));
        screen.pause().stop().destroy();
        // The listeners are back to the set taken before the click.
        assertEquals(listening, shadowOf(locations).getLocationUpdateListeners());

        // The state icon in Truck 02's row opens its alarm.
        trackerRow(home, "Truck 02").findViewById(R.id.iv_tracker_state).performClick();
        ReportEventDetailActivity alarm = startNext(ReportEventDetailActivity.class);
        idleUntil(() -> text(alarm, R.id.tv_alarm_address).startsWith("Lychee Park Station"));
        assertEquals("Truck 02", text(alarm, R.id.tv_devicename));
        // The name of alarm id 1, through the app's own mapping.
        assertEquals(app.getString(SystemTools.getAlarmResourceId(1)), text(alarm, R.id.tv_alarm_name));
        // A single untitled marker at the truck's position, with the camera at zoom 18.
        assertEquals(Arrays.asList("null " + at(22.5475, 114.105)), shapes(alarm));
        assertEquals(at(22.5475, 114.105) + " 18.0", camera(alarm));
    }

    /** Android's location manager with GPS on, which the location stand-ins hand on to. */
    protected LocationManager gps() {
        // Grants fine location, so the app's location requests are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Turns on the GPS provider in Robolectric's location manager.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** The phone's GPS finds it at the place given. */
    protected static void phoneAt(LocationManager locations, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        // The fix carries the current time, as a fresh fix would.
        here.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered with the manager.
        shadowOf(locations).simulateLocation(here);
        // Then runs what the listeners posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void centreOnMeShowsWhereThePhoneIs() {
        HomeActivity1 home = home("demo", "demo123");
        LocationManager locations = gps();
        // Idling after the click lets the location request be registered before the fix arrives.
        home.findViewById(R.id.iv_docenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        phoneAt(locations, 22.5622, 114.0415);
        // The address looked up for the phone's position shows on home.
        idleUntil(() -> text(home, R.id.tv_user_location).startsWith("Bamboo Hill Hospital, Shenzhen"));
        // The app keeps the phone's position in its current user info.
        assertEquals(114.0415, MS03Application.getInstance().getCurrentUserInfo().getMyLocation().getLongitude(), 1e-9);
    }

    @Test
    public void controlsChangeTheMapAndTheSettingSwitchesTheProvider() {
        HomeActivity1 home = home("demo", "demo123");
        // Centring on the van sets zoom 18, which the buttons then step.
        focus(home, "Van 01");
        home.findViewById(R.id.tv_zoomin).performClick();
        // One zoom-in gives 19.
        assertEquals(at(22.544, 114.0601) + " 19.0", camera(home));
        home.findViewById(R.id.tv_zoomout).performClick();
        home.findViewById(R.id.tv_zoomout).performClick();
        // Two zoom-outs from 19 give 17.
        assertEquals(at(22.544, 114.0601) + " 17.0", camera(home));
        home.findViewById(R.id.tv_maptype).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_maptype_dialog).getVisibility());
        home.findViewById(R.id.ll_type_satellite).performClick();
        Object map = map(home);
        // Both SDKs number the satellite type 2.
        assertEquals(2, map instanceof BaiduMap ? ((BaiduMap) map).getMapType() : ((GoogleMap) map).getMapType());

        // 3 - mapType swaps 2 and 1, choosing the other SDK.
        new SettingTools(app).setIntShared("map_type", 3 - mapType());
        SystemTools.sendBroadcast("com.bratara.ms03.action.CHANGEMAP", home);
        // Done when the Baidu view is gone exactly when the test started on Baidu, and the five
        // markers are drawn again on the new map.
        idleUntil(() -> (home.findViewById(R.id.mv_baidu) == null) == (mapType() == 2) && shapes(home).size() == 5);
    }
}
