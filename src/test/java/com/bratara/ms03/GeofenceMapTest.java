/*
 * Drives the geofence screens on whichever map the subclass selects, converting GPS positions to
 * and from that map's own coordinates with GpsReviseTools, so one set of test positions works on
 * the Baidu map and the Google map alike. The helpers find the map by whether an mv_baidu view
 * exists, turn GPS positions into screen pixels for taps and drags, and read the drawn shape back
 * as text in GPS positions. Tests then check that text, the panel's views and the fence held in
 * the server store. lookAt has to run before any tap or drag, because pixel positions follow the
 * map's current camera.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.ui.activity.manage.ManageCommandParamActivity;
import com.bratara.ms03.ui.activity.manage.ManageDrawGeofenceActivity;
import com.bratara.ms03.ui.activity.manage.ManageGeofenceActivity;
import com.bratara.ms03.ui.activity.manage.ManageGeofenceBindActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.SettingTools;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The geofence screens with a map (drawing a new fence, editing one, a binding's fence, a circle
 * for a command), each on the map type of the subclass.
 */
public abstract class GeofenceMapTest extends AppTest {

    /** The map_type setting the jobs run with: 2 Baidu, 1 Google. */
    protected abstract int mapType();

    /**
     * Runs before each test, so the setting is in place before the screens are created.
     */
    @Before
    public void chooseMap() {
        new SettingTools(app).setIntShared("map_type", mapType());
    }

    /**
     * One converter shared by all helpers, for both directions between GPS and each map's
     * coordinates.
     */
    private static final GpsReviseTools REVISE = new GpsReviseTools();

    /** Where the GPS position lies on the screen's map, in pixels. */
    private static Point pixel(FragmentActivity screen, double latitude, double longitude) {
        // The Baidu MapView exists only on the Baidu map; otherwise the Google map is used.
        MapView baidu = screen.findViewById(R.id.mv_baidu);
        LatLngInfo gps = new LatLngInfo(latitude, longitude);
        // The GPS position is converted to the map's coordinates before projecting, and the
        // projection follows the current camera.
        return baidu != null ? baidu.getMap().getProjection().toScreenLocation(REVISE.gps2Baidu(gps))
                : googleMap(screen).getProjection().toScreenLocation(REVISE.gps2Google(gps));
    }

    /** The view of the screen's map that takes the touches. */
    private static View mapView(FragmentActivity screen) {
        View baidu = screen.findViewById(R.id.mv_baidu);
        // On the Google map, the fragment's view takes the touches.
        return baidu != null ? baidu : googleMapFragment(screen).getView();
    }

    /** The user pans and zooms the screen's map to the GPS position (street level). */
    static void lookAt(FragmentActivity screen, double latitude, double longitude) {
        MapView baidu = screen.findViewById(R.id.mv_baidu);
        LatLngInfo gps = new LatLngInfo(latitude, longitude);
        // Zoom level 16 on both maps.
        if (baidu != null)
            baidu.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(REVISE.gps2Baidu(gps), 16));
        else
            googleMap(screen).moveCamera(CameraUpdateFactory.newLatLngZoom(REVISE.gps2Google(gps), 16));
    }

    /** A tap of a finger on the map at the GPS position. */
    static void tapAt(FragmentActivity screen, double latitude, double longitude) {
        Point point = pixel(screen, latitude, longitude);
        MapTest.tap(mapView(screen), point.x, point.y);
    }

    /** A finger drags what lies on the map at one GPS position to another. */
    static void drag(FragmentActivity screen, double fromLatitude, double fromLongitude, double latitude, double longitude) {
        Point from = pixel(screen, fromLatitude, fromLongitude), to = pixel(screen, latitude, longitude);
        View view = mapView(screen);
        // All three events share one down time, 50 ms apart; the single MOVE jumps straight to the
        // target.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to.x, to.y, 0));
        // Runs what the map posted for the drag before callers check the shape.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The panel of the drawing screen (shape, radius, delete), once it shows. */
    static View panel() {
        // The panel is a popup window; waits until the latest one is showing.
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static String gps(LatLngInfo point) {
        // Locale.ROOT keeps a dot as decimal separator; the leading space separates points, and
        // four decimals round 22.54199 to 22.5420.
        return String.format(Locale.ROOT, " %.4f,%.4f", point.getLatitude(), point.getLongitude());
    }

    /** The fence the screen's map shows, in GPS positions: "circle radius lat,lng" or "polygon lat,lng ...". */
    static String fence(FragmentActivity screen) {
        // The first circle or polygon overlay decides; any other overlay is skipped, and null
        // means no fence is shown yet, as with a polygon not yet closed.
        for (Object shape : overlays(screen)) {
            if (shape instanceof com.baidu.mapapi.map.Circle) {
                com.baidu.mapapi.map.Circle circle = (com.baidu.mapapi.map.Circle) shape;
                // The Baidu radius is printed as it is.
                return "circle " + circle.getRadius() + gps(REVISE.baidu2Gps(circle.getCenter()));
            }
            if (shape instanceof com.google.android.gms.maps.model.Circle) {
                com.google.android.gms.maps.model.Circle circle = (com.google.android.gms.maps.model.Circle) shape;
                // The Google radius is a double; the cast truncates it, so 250.0 prints as 250.
                return "circle " + (int) circle.getRadius() + gps(REVISE.google2Gps(circle.getCenter()));
            }
            // Built fresh for each overlay, so only the polygon returned contributes its points.
            String polygon = "polygon";
            if (shape instanceof com.baidu.mapapi.map.Polygon) {
                for (com.baidu.mapapi.model.LatLng point : ((com.baidu.mapapi.map.Polygon) shape).getPoints())
                    polygon += gps(REVISE.baidu2Gps(point));
                return polygon;
            }
            if (shape instanceof com.google.android.gms.maps.model.Polygon) {
                for (com.google.android.gms.maps.model.LatLng point : ((com.google.android.gms.maps.model.Polygon) shape).getPoints())
                    polygon += gps(REVISE.google2Gps(point));
                return polygon;
            }
        }
        return null;
    }

    /** The stored fence's coordinates lie within about 10 m of the positions given, in order. */
    static void assertCoords(JsonObject fence, double... latLngs) {
        JsonArray coords = fence.getAsJsonArray("coords");
        // latLngs holds latitude and longitude pairs in order, so 8 values expect 4 stored points.
        assertEquals(latLngs.length / 2, coords.size());
        for (int i = 0; i < coords.size(); i++) {
            // A tolerance of 0.0001 degrees is about 11 m of latitude.
            assertEquals(latLngs[2 * i], coords.get(i).getAsJsonObject().get("latitude").getAsDouble(), 0.0001);
            assertEquals(latLngs[2 * i + 1], coords.get(i).getAsJsonObject().get("longitude").getAsDouble(), 0.0001);
        }
    }

    /** The drawing screen the geofence list's add opens, named as given. */
    private ManageDrawGeofenceActivity addFence(ManageGeofenceActivity fences, String name) {
        menu(fences, R.drawable.add);
        ManageDrawGeofenceActivity draw = startNext(ManageDrawGeofenceActivity.class);
        // Waits for the panel, so the screen is fully shown before the name is typed.
        panel();
        ((EditText) draw.findViewById(R.id.ed_title)).setText(name);
        return draw;
    }

    @Test
    public void aPolygonIsDrawnClosedReshapedAndSaved() {
        ManageGeofenceActivity fences = openTile(home("demo", "demo123"), 0x10064, ManageGeofenceActivity.class);
        ManageDrawGeofenceActivity draw = addFence(fences, "Depot yard");
        // Moves the camera first, so the taps below land on screen.
        lookAt(draw, 22.540, 114.050);
        // The four taps place the corners clockwise from the north-west one.
        tapAt(draw, 22.542, 114.048);
        tapAt(draw, 22.542, 114.052);
        tapAt(draw, 22.538, 114.052);
        tapAt(draw, 22.538, 114.048);
        // An open polygon shows no fence yet.
        assertNull(fence(draw));
        // tapping the first vertex closes the polygon; a vertex is then dragged elsewhere
        tapAt(draw, 22.542, 114.048);
        assertEquals("polygon 22.5420,114.0480 22.5420,114.0520 22.5380,114.0520 22.5380,114.0480", fence(draw));
        // Drags the third vertex, so the stored third point becomes 22.537,114.053 while the
        // others keep their order.
        drag(draw, 22.538, 114.052, 22.537, 114.053);
        ok(draw);

        JsonObject stored = stored("geofences", "vertexName", "Depot yard");
        // vertexType 2 is stored for this polygon, 0 for the circle below.
        assertEquals(2, stored.get("vertexType").getAsInt());
        assertCoords(stored, 22.542, 114.048, 22.542, 114.052, 22.537, 114.053, 22.538, 114.048);
        returnTo(fences, draw);
        idleUntil(() -> shows(fences.findViewById(R.id.lv_manage), "Depot yard"));
    }

    @Test
    public void aCircleIsPlacedSizedAndSaved() {
        ManageGeofenceActivity fences = openTile(home("demo", "demo123"), 0x10064, ManageGeofenceActivity.class);
        ManageDrawGeofenceActivity draw = addFence(fences, "Pier circle");
        View panel = panel();
        // Choosing the circle shape shows the radius row.
        panel.findViewById(R.id.rb_circle).performClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_radius).getVisibility());
        lookAt(draw, 22.4856, 113.9127);
        tapAt(draw, 22.4856, 113.9127);
        // A tap places the circle at its default radius of 1000.
        assertEquals("circle 1000 22.4856,113.9127", fence(draw));
        ((SeekBar) panel.findViewById(R.id.radius_seekbar)).setProgress(250);
        assertEquals("250M", text(panel, R.id.tv_radius));
        assertEquals("circle 250 22.4856,113.9127", fence(draw));
        ok(draw);

        JsonObject stored = stored("geofences", "vertexName", "Pier circle");
        assertEquals(0, stored.get("vertexType").getAsInt());
        // The circle's radius is stored in its single coordinate.
        assertEquals(250, stored.getAsJsonArray("coords").get(0).getAsJsonObject().get("radius").getAsInt());
        assertCoords(stored, 22.4856, 113.9127);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The drawing screen of the list row, once its map shows the fence, with the edit menu pressed. */
    private ManageDrawGeofenceActivity edit(ManageGeofenceActivity fences, String row) {
        // The row is found by its text; the drawing screen opens showing the stored fence.
        tapRow(fences.findViewById(R.id.lv_manage), row);
        ManageDrawGeofenceActivity edit = startNext(ManageDrawGeofenceActivity.class);
        idleUntil(() -> fence(edit) != null);
        // iv_right, pressed once the fence shows, makes the fence editable.
        edit.findViewById(R.id.iv_right).performClick();
        return edit;
    }

    @Test
    public void aStoredCircleIsRedrawnMovedResizedRenamedAndDeleted() {
        ManageGeofenceActivity fences = openTile(home("demo", "demo123"), 0x10064, ManageGeofenceActivity.class);
        ListView list = fences.findViewById(R.id.lv_manage);
        idleUntil(() -> shows(list, "Harbour depot"));
        ManageDrawGeofenceActivity edit = edit(fences, "Harbour depot");
        // The stored fence is redrawn as a 500 m circle.
        assertEquals("circle 500 22.5431,114.0579", fence(edit));
        View panel = panel();
        assertEquals("500M", text(panel, R.id.tv_radius));
        ((EditText) edit.findViewById(R.id.ed_title)).setText("Harbour gate");
        lookAt(edit, 22.5431, 114.0579);
        // Dragging the centre moves the circle to 22.5440,114.0590.
        drag(edit, 22.5431, 114.0579, 22.5440, 114.0590);
        ((SeekBar) panel.findViewById(R.id.radius_seekbar)).setProgress(800);
        ok(edit);

        // The fence is stored under vertexId 1; the same row is updated, not added.
        JsonObject stored = stored("geofences", "vertexId", 1);
        assertEquals("Harbour gate", stored.get("vertexName").getAsString());
        assertEquals(800, stored.getAsJsonArray("coords").get(0).getAsJsonObject().get("radius").getAsInt());
        assertCoords(stored, 22.5440, 114.0590);
        returnTo(fences, edit);
        idleUntil(() -> shows(list, "Harbour gate"));

        ManageDrawGeofenceActivity again = edit(fences, "Harbour gate");
        // The panel's delete asks for a confirmation first.
        panel().findViewById(R.id.tv_delete_geofence).performClick();
        confirm();
        // A confirmed delete finishes the drawing screen.
        idleUntil(again::isFinishing);
        assertNull(stored("geofences", "vertexId", 1));
        returnTo(fences, again);
        idleUntil(() -> !shows(list, "Harbour gate"));
    }

    @Test
    public void aBindingShowsItsFenceAndAlarmsOnTheMap() {
        ManageGeofenceBindActivity bindings = openTile(home("demo", "demo123"), 0x10065, ManageGeofenceBindActivity.class);
        ListView list = bindings.findViewById(R.id.lv_manage);
        idleUntil(() -> shows(list, "Lychee park zone"));
        // A binding row is tapped by its alarm text; the drawing screen opens on the bound fence.
        tapRow(list, "Alarm on leaving Geofence set");
        ManageDrawGeofenceActivity shown = startNext(ManageDrawGeofenceActivity.class);
        idleUntil(() -> fence(shown) != null);
        assertEquals("polygon 22.5500,114.1030 22.5500,114.1100 22.5450,114.1100 22.5450,114.1030", fence(shown));
        assertEquals("Lychee park zone", text(shown, R.id.tv_title));
        assertEquals("Geofence:Lychee park zone", text(shown, R.id.tv_geofence_name));
        // The binding alarms on leaving only.
        assertEquals("Alarm on entering:No", text(shown, R.id.tv_geofence_enter_valid));
        assertEquals("Alarm on leaving:Yes", text(shown, R.id.tv_geofence_exit_valid));
    }

    @Test
    public void aCircleDrawnForTheGeofenceCommandFillsItsForm() {
        home("demo", "demo123");
        // Opens the B05 command form for one IMEI.
        Intent command = new Intent(app, ManageCommandParamActivity.class).putExtra("commandCode", "B05")
                .putExtra("selectedImeis", new String[]{"Tsz01van"});
        ManageCommandParamActivity form = Robolectric.buildActivity(ManageCommandParamActivity.class, command).setup().get();
        // The first child of the last parameter row opens the drawing screen.
        ViewGroup params = form.findViewById(R.id.ll_params);
        ((ViewGroup) params.getChildAt(params.getChildCount() - 1)).getChildAt(0).performClick();
        ManageDrawGeofenceActivity draw = startNext(ManageDrawGeofenceActivity.class);
        View panel = panel();
        // The shape choice is hidden, and the drawing below is a circle.
        assertEquals(View.GONE, panel.findViewById(R.id.rg_vertex_type).getVisibility());
        lookAt(draw, 22.5478, 114.1062);
        tapAt(draw, 22.5478, 114.1062);
        ((SeekBar) panel.findViewById(R.id.radius_seekbar)).setProgress(300);
        ok(draw);
        // Hands the drawing screen's result to the form, which fills parameters 1 to 3 with
        // latitude, longitude and radius.
        returnTo(form, draw);

        assertEquals(22.5478, Double.parseDouble(((LabelEditText) params.getChildAt(1)).getContentText()), 0.0001);
        assertEquals(114.1062, Double.parseDouble(((LabelEditText) params.getChildAt(2)).getContentText()), 0.0001);
        assertEquals("300", ((LabelEditText) params.getChildAt(3)).getContentText());
    }
}
