/*
 * Tests the search grid's screens, each run once per map type: position lookup, route planning,
 * the POI list with paging and deletion, POIs chosen for the home map, and POIs moved or added by
 * tapping the map. openSearch stores the map type and logs in, keeping the home screen in a field
 * that openTile and later checks reuse. Assertions read both the screens and the server's JSON
 * store, which the tests edit inside blocks synchronized on the store. Positions are compared with
 * tolerances, because map coordinates are shifted from GPS ones.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.bratara.ms03.entity.LatLngInfo;
import com.bratara.ms03.entity.PoiInfo;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.search.SearchPOIDetailActivity;
import com.bratara.ms03.ui.activity.search.SearchPoiActivity;
import com.bratara.ms03.ui.activity.search.SearchPoiOnMapActivity;
import com.bratara.ms03.ui.activity.search.SearchPositionActivity;
import com.bratara.ms03.ui.activity.search.SearchRouteActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.GpsReviseTools;
import com.bratara.ms03.utils.SettingTools;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search grid's jobs: position search, the POIs (list, home map, edit, add) and route search. */
public class SearchTest extends AppTest {

    /** How far a map's coordinates lie from the GPS position in China (about 1 km), in degrees. */
    private static final double SHIFT = 0.02;
    /**
     * Set by openSearch and reused by openTile and the home-map checks, so each test calls
     * openSearch before anything that needs the home screen.
     */
    private HomeActivity1 home;

    /** Logs in with the map type given and opens the search grid's tile. */
    private <T extends Activity> T openSearch(int mapType, int tile, Class<T> screen) {
        // The map type is written before login, so the home screen and the search screens are
        // built for it. The tests pass 2 for their Baidu runs and 1 for their Google runs.
        new SettingTools(app).setIntShared("map_type", mapType);
        home = home("demo", "demo123");
        return openTile(tile, screen);
    }

    private <T extends Activity> T openTile(int tile, Class<T> screen) {
        // Opens the drawer entry 65538 and taps the tile; one idle then runs the tasks the new
        // screen posted.
        openFromDrawer(home, 65538);
        home.findViewById(tile).performClick();
        T opened = startNext(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** The place ("title lat,lng") stands within the distance (degrees) of the position. */
    private static void assertNear(String place, double latitude, double longitude, double distance) {
        // Takes the text after the last space, so titles may contain spaces: "Head Office
        // 22.5433,114.0575" gives 22.5433 and 114.0575.
        String[] latLng = place.substring(place.lastIndexOf(' ') + 1).split(",");
        // The place string serves as the failure message, naming the marker that was off.
        assertEquals(place, latitude, Double.parseDouble(latLng[0]), distance);
        assertEquals(place, longitude, Double.parseDouble(latLng[1]), distance);
    }

    private void positionIsLookedUpAndShownOnTheMap(int mapType) {
        SearchPositionActivity search = openSearch(mapType, 0x10050, SearchPositionActivity.class);
        ((LabelEditText) search.findViewById(R.id.let_lat)).setContentText("22.5431");
        ((LabelEditText) search.findViewById(R.id.let_lng)).setContentText("114.0579");
        // The latitude and longitude are typed first; this tap starts the lookup.
        search.findViewById(R.id.iv_right_ok).performClick();
        // Waits for the address text, which arrives only after the tap.
        idleUntil(() -> text(search, R.id.tv_address).contains("Harbour Library"));
        assertEquals("Position:22.5431,114.0579", text(search, R.id.tv_position));
        assertEquals("Address:Harbour Library, Shenzhen (0 m)", text(search, R.id.tv_address));

        // tv_show_map reveals fl_map with one marker. The marker may lie up to SHIFT away, because
        // the map draws shifted coordinates.
        search.findViewById(R.id.tv_show_map).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.fl_map).getVisibility());
        assertEquals(1, markers(search).size());
        assertNear(markers(search).get(0), 22.5431, 114.0579, SHIFT);
    }

    @Test
    public void baiduPositionSearch() {
        positionIsLookedUpAndShownOnTheMap(2);
    }

    @Test
    public void googlePositionSearch() {
        positionIsLookedUpAndShownOnTheMap(1);
    }

    @Test
    public void positionSearchRefusesEmptyAndOutOfRangeValues() {
        SearchPositionActivity search = openSearch(2, 0x10050, SearchPositionActivity.class);
        // An empty field, a bare minus sign, latitude 91 and longitude -180.5 must each be refused
        // with the params-error toast.
        for (String[] latLng : new String[][]{{"", "114"}, {"-", "114"}, {"91", "0"}, {"0", "-180.5"}}) {
            // Toasts are reset in each round, so the check reads this round's toast, not the
            // previous one.
            ShadowToast.reset();
            ((LabelEditText) search.findViewById(R.id.let_lat)).setContentText(latLng[0]);
            ((LabelEditText) search.findViewById(R.id.let_lng)).setContentText(latLng[1]);
            search.findViewById(R.id.iv_right_ok).performClick();
            assertEquals(app.getString(R.string.system_tips_params_error), ShadowToast.getTextOfLatestToast());
        }
        // None of the refused inputs shows the result panel.
        assertEquals(View.GONE, search.findViewById(R.id.ll_position_result).getVisibility());
    }

    /** The texts of the views under parent, depth first. */
    private static List<String> texts(View parent) {
        List<String> texts = new ArrayList<>();
        // A TextView, a Button or EditText included, is read as a leaf. Views that are neither
        // TextViews nor groups add nothing.
        if (parent instanceof TextView) {
            texts.add(((TextView) parent).getText().toString());
        } else if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) parent).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Opens the picker of the address view given, types the key and picks the suggestion shown. */
    private static void choose(SearchRouteActivity route, int address, String key, String suggestion) {
        route.findViewById(address).performClick();
        ((EditText) route.findViewById(R.id.et_poi_suggestion)).setText(key);
        // Typing the key asks for suggestions, which fill this group once they arrive.
        ViewGroup suggestions = route.findViewById(R.id.ll_search_new_address_point);
        idleUntil(() -> texts(suggestions).contains(suggestion));
        // The text index matches the child index only while each suggestion child yields exactly
        // one text.
        suggestions.getChildAt(texts(suggestions).indexOf(suggestion)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void routeIsPlannedAndDrawn(int mapType, String from, String to) {
        SearchRouteActivity route = openSearch(mapType, 0x10051, SearchRouteActivity.class);
        // Waits until either map view exists before places are chosen.
        idleUntil(() -> route.findViewById(R.id.mv_baidu) != null || route.findViewById(R.id.fl_google) != null);
        choose(route, R.id.tv_address_from, "old mill", from);
        choose(route, R.id.tv_address_to, "kingfisher", to);
        assertEquals(from, text(route, R.id.tv_address_from));

        // iv_plan_drive asks for driving routes; the plans pager gets its adapter once they
        // arrive.
        route.findViewById(R.id.iv_plan_drive).performClick();
        ViewPager plans = route.findViewById(R.id.vp_plans);
        idleUntil(() -> plans.getAdapter() != null);
        assertEquals(View.VISIBLE, plans.getVisibility());
        // One plan is expected. At 40 km/h, 3.9 km takes 3.9 / 40 = 0.0975 h, about 5.85 min,
        // which the label shows as 0:5.
        assertEquals(1, plans.getAdapter().getCount());
        // 3.9 km between the two places, at 40 km/h
        assertEquals("0:5 | 3.9km", text(route, R.id.tv_durtion_and_distance));
        // The route line is found by the overlay class's simple name, Polyline, which the check
        // expects on either map type.
        assertTrue(overlays(route).stream().anyMatch(o -> o.getClass().getSimpleName().equals("Polyline")));

        // Tapping the plan page shows its steps, with the chosen places as start and stop.
        plans.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(from, text(route, R.id.tv_start));
        assertEquals(to, text(route, R.id.tv_stop));
        assertTrue(texts(route.findViewById(R.id.ll_route_step)).get(0).startsWith("1.Drive 389"));
    }

    @Test
    public void baiduRouteSearch() {
        // The Baidu suggestions join the city and the name with no separator; the Google ones put
        // the city after a comma.
        routeIsPlannedAndDrawn(2, "LondonOld Mill Station", "LondonKingfisher Park");
    }

    @Test
    public void googleRouteSearch() {
        routeIsPlannedAndDrawn(1, "Old Mill Station, London", "Kingfisher Park, London");
    }

    /** The POI list of demo, opened from the search grid. */
    private SearchPoiActivity poiList(int mapType) {
        SearchPoiActivity list = openSearch(mapType, 0x10052, SearchPoiActivity.class);
        // The list is empty until the first answer arrives.
        idleUntil(() -> names(list).size() > 0);
        return list;
    }

    /** The names of the rows of the POI list. */
    private static List<String> names(SearchPoiActivity list) {
        List<String> names = new ArrayList<>();
        ListView rows = list.findViewById(R.id.lv_manage);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Only PoiInfo entries count; adapter items of any other type are left out.
            if (rows.getAdapter().getItem(i) instanceof PoiInfo) {
                names.add(((PoiInfo) rows.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    /** The row of the POI list that shows the text. */
    private static ViewGroup row(SearchPoiActivity list, String text) {
        ListView rows = list.findViewById(R.id.lv_manage);
        // populateItems makes the shadow list create its child views, which findItemContainingText
        // then searches.
        shadowOf(rows).populateItems();
        return (ViewGroup) shadowOf(rows).findItemContainingText(text);
    }

    /** The POI of the store with the id given, as "name lat,lng". */
    private String storedPoi(int poiId) {
        // Reads the server store directly and keeps each coordinate's JSON text as it is. Returns
        // null when no POI has the id, which the deletion test relies on.
        for (JsonElement row : server.store().getAsJsonArray("pois")) {
            JsonObject poi = row.getAsJsonObject();
            if (poi.get("poiId").getAsInt() == poiId) {
                return poi.get("name").getAsString() + " " + poi.get("latitude") + "," + poi.get("longitude");
            }
        }
        return null;
    }

    /** The store holds the POI with this name within a few metres of the position. */
    private void assertStored(int poiId, String name, double latitude, double longitude) {
        // The name must be followed by a space, so "Main Office" does not pass for "Main Office,
        // East Gate". The stored text is the failure message.
        assertTrue(storedPoi(poiId), storedPoi(poiId).startsWith(name + " "));
        // 0.00005 degrees of latitude is about 5.6 m.
        assertNear(storedPoi(poiId), latitude, longitude, 0.00005);
    }

    /** Once the POI screen's flag is drawn, taps the map at the position given and confirms. */
    private static void placeFlag(SearchPoiOnMapActivity map, double latitude, double longitude) {
        // Waits until the screen's own flag is the only marker before tapping.
        idleUntil(() -> markers(map).size() == 1);
        tapMap(map, latitude, longitude);
        map.findViewById(R.id.iv_right_ok).performClick();
    }

    /** Taps the map of the screen at the position given, as a finger would. */
    private static void tapMap(FragmentActivity screen, double latitude, double longitude) {
        LatLngInfo at = new LatLngInfo(latitude, longitude);
        MapView baidu = screen.findViewById(R.id.mv_baidu);
        View view = baidu != null ? baidu : googleMapFragment(screen).getView();
        // The GPS position is first converted to the map's coordinates with GpsReviseTools, then
        // to a screen point through the map's projection, so the tap lands where that position is
        // drawn.
        Point point = baidu != null ? baidu.getMap().getProjection().toScreenLocation(new GpsReviseTools().gps2Baidu(at))
                : googleMap(screen).getProjection().toScreenLocation(new GpsReviseTools().gps2Google(at));
        // Down and up at the same point, 50 ms apart, make a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    @Test
    public void poiListShowsTheAccountsPoisPagedAndRemovesOne() throws Exception {
        synchronized (server.store()) {
            // Adds 20 POIs with ids 10 to 29. Gson's JsonParser reads the single quotes and bare
            // keys leniently.
            for (int i = 10; i < 30; i++) {
                server.store().getAsJsonArray("pois").add(JsonParser.parseString(
                        "{poiId: " + i + ", name: 'Stop " + i + "', latitude: 22.5, longitude: 114.0, fatherAccount: 'Uf1eetSub02'}"));
            }
        }
        new SettingTools(app).setBooleanShared("reverse_address", false);
        SearchPoiActivity list = poiList(2);
        // The three POIs that were stored before come ahead of the added ones.
        assertEquals(Arrays.asList("Head Office", "North Depot", "Fleet Yard"), names(list).subList(0, 3));
        // without reverse geocoding a row's address shows as "lat,lng"
        assertEquals("22.5433,114.0575", ((TextView) row(list, "Head Office").findViewById(R.id.tv_poi_address)).getText().toString());
        // The first page holds 20 of the 23 POIs.
        assertEquals(20, names(list).size());
        ListView rows = list.findViewById(R.id.lv_manage);
        // Selecting the last loaded row asks for the next page, which brings the remaining 3.
        rows.setSelection(19);
        idleUntil(() -> names(list).size() == 23);
        // a save on the detail screen reloads the list from its first page
        rows.performItemClick(row(list, "Stop 29"), 22, 22);
        SearchPOIDetailActivity detail = startNext(SearchPOIDetailActivity.class);
        detail.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(detail::isFinishing);
        // Once the detail screen finishes, returnTo brings the list back, and the list must again
        // show only its first page.
        returnTo(list, detail);
        idleUntil(() -> names(list).size() == 20 && names(list).get(0).equals("Head Office"));

        // In edit mode each row's first child is its delete control; the dialog's OK confirms the
        // deletion.
        menu(list, R.drawable.edit);
        row(list, "North Depot").getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        idleUntil(() -> !names(list).contains("North Depot"));
        // The row disappears, and the store no longer holds poiId 2.
        assertNull(storedPoi(2));
    }

    @Test
    public void removingAPoiTheServerNoLongerHasKeepsTheRow() throws Exception {
        SearchPoiActivity list = poiList(2);
        synchronized (server.store()) {
            // Index 1 is removed from the store while the list still shows North Depot, so the
            // delete that follows targets a POI the server no longer has.
            server.store().getAsJsonArray("pois").remove(1);
        }
        menu(list, R.drawable.edit);
        row(list, "North Depot").getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // The failed delete ends with the save-failed toast, and the row stays in the list.
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(names(list).contains("North Depot"));
    }

    private void chosenPoisAreDrawnOnTheHomeMap(int mapType) throws Exception {
        SearchPoiActivity list = poiList(mapType);
        // The check_view entry shows each row's sb_show_on_map switch; two of them are turned on
        // and confirmed.
        menu(list, R.drawable.check_view);
        ((SwitchButton) row(list, "Head Office").findViewById(R.id.sb_show_on_map)).performClick();
        ((SwitchButton) row(list, "Fleet Yard").findViewById(R.id.sb_show_on_map)).performClick();
        list.findViewById(R.id.iv_right_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.system_tips_config_poi_succeed), ShadowToast.getTextOfLatestToast());

        // Only the home markers titled with a chosen name, or titled null, are kept; all other
        // markers drop out.
        List<String> pois = new ArrayList<>(markers(home));
        pois.removeIf(marker -> !marker.matches("(null|Head Office|Fleet Yard) .*"));
        assertEquals(pois.toString(), 2, pois.size());
        // Sorting puts Fleet Yard before Head Office. With null titles, the lower latitude 22.486
        // also sorts first, so index 0 is Fleet Yard either way.
        pois.sort(null);
        assertNear(pois.get(0), 22.4860, 113.9130, SHIFT);
        assertNear(pois.get(1), 22.5433, 114.0575, SHIFT);

        // Reopening the list from the same home screen shows the stored choice on the switches.
        SearchPoiActivity again = openTile(0x10052, SearchPoiActivity.class);
        idleUntil(() -> names(again).size() == 3);
        assertTrue(((SwitchButton) row(again, "Fleet Yard").findViewById(R.id.sb_show_on_map)).isChecked());
        assertFalse(((SwitchButton) row(again, "North Depot").findViewById(R.id.sb_show_on_map)).isChecked());
        // saving another POI keeps the choice
        ((ListView) again.findViewById(R.id.lv_manage)).performItemClick(row(again, "North Depot"), 1, 1);
        SearchPOIDetailActivity detail = startNext(SearchPOIDetailActivity.class);
        detail.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(detail::isFinishing);
        // The choice kept under selected_show_poi still has two entries after another POI is
        // saved.
        assertEquals(2, new SettingTools(app).getSetShared("selected_show_poi", "POI").size());
    }

    @Test
    public void baiduHomeMapShowsTheChosenPois() throws Exception {
        chosenPoisAreDrawnOnTheHomeMap(2);
    }

    @Test
    public void googleHomeMapShowsTheChosenPois() throws Exception {
        chosenPoisAreDrawnOnTheHomeMap(1);
    }

    private void poiIsMovedOnTheMapAndSaved(int mapType) throws Exception {
        SearchPoiActivity list = poiList(mapType);
        ListView rows = list.findViewById(R.id.lv_manage);
        rows.performItemClick(row(list, "Head Office"), 0, 0);
        SearchPOIDetailActivity detail = startNext(SearchPOIDetailActivity.class);
        // tv_check_onmap opens the map screen, where a tap moves the flag.
        detail.findViewById(R.id.tv_check_onmap).performClick();
        SearchPoiOnMapActivity map = startNext(SearchPoiOnMapActivity.class);
        placeFlag(map, 22.5440, 114.0590);
        returnTo(detail, map);
        LabelEditText latitude = detail.findViewById(R.id.led_laititude);
        // Back on the detail screen, the latitude field holds the tapped position to within about
        // 5 m.
        assertEquals(22.5440, Double.parseDouble(latitude.getContentText()), 0.00005);

        ((LabelEditText) detail.findViewById(R.id.led_poi_name)).setContentText("Main Office");
        ((SwitchButton) detail.findViewById(R.id.sb_check_map)).setChecked(true);
        // With sb_check_map on, the save is followed by reading this POI's entry from
        // selected_show_poi.
        detail.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(detail::isFinishing);
        assertStored(1, "Main Office", 22.5440, 114.0590);
        // the home map shows it where it now is
        String[] shown = new SettingTools(app).getSetShared("selected_show_poi", "POI").iterator().next().split(",");
        assertEquals("Main Office", shown[1]);
        assertEquals(22.5440, Double.parseDouble(shown[2]), 0.00005);
        returnTo(list, detail);
        idleUntil(() -> names(list).contains("Main Office"));

        // a shown POI whose name holds a comma is read back by the list and by the next home map
        rows.performItemClick(row(list, "Main Office"), 0, 0);
        SearchPOIDetailActivity renamed = startNext(SearchPOIDetailActivity.class);
        ((LabelEditText) renamed.findViewById(R.id.led_poi_name)).setContentText("Main Office, East Gate");
        renamed.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(renamed::isFinishing);
        returnTo(list, renamed);
        idleUntil(() -> names(list).contains("Main Office, East Gate"));
        // A fresh login builds a second home screen, which must draw a marker titled with the name
        // containing a comma, or titled null.
        HomeActivity1 again = home("demo", "demo123");
        idleUntil(() -> markers(again).stream().anyMatch(marker -> marker.matches("(null|Main Office, East Gate) .*")));
    }

    @Test
    public void baiduPoiIsMovedAndEdited() throws Exception {
        poiIsMovedOnTheMapAndSaved(2);
    }

    @Test
    public void googlePoiIsMovedAndEdited() throws Exception {
        poiIsMovedOnTheMapAndSaved(1);
    }

    @Test
    public void poiEditRefusesAnEmptyPosition() {
        SearchPoiActivity list = poiList(2);
        ((ListView) list.findViewById(R.id.lv_manage)).performItemClick(row(list, "North Depot"), 1, 1);
        SearchPOIDetailActivity detail = startNext(SearchPOIDetailActivity.class);
        ((LabelEditText) detail.findViewById(R.id.led_longitude)).setContentText("");
        // An empty longitude, and then a malformed one with two dots, are both refused, and the
        // detail screen stays open.
        detail.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_params_error), ShadowToast.getTextOfLatestToast());
        // The reset makes the second check read only the toast of the second save.
        ShadowToast.reset();
        ((LabelEditText) detail.findViewById(R.id.led_longitude)).setContentText("114.0.5");
        detail.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_params_error), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    private void poiIsAddedOnTheMap(int mapType) throws Exception {
        SearchPoiActivity list = poiList(mapType);
        // The add entry opens the map screen for a new POI; its title is typed before the flag is
        // placed.
        menu(list, R.drawable.add);
        SearchPoiOnMapActivity map = startNext(SearchPoiOnMapActivity.class);
        ((EditText) map.findViewById(R.id.ed_title)).setText("Ferry Office");
        placeFlag(map, 22.4858, 113.9125);
        // After the confirmation, the map screen saves and finishes by itself.
        idleUntil(map::isFinishing);
        // The new POI is expected in the store under id 4, at the tapped position.
        assertStored(4, "Ferry Office", 22.4858, 113.9125);
        returnTo(list, map);
        idleUntil(() -> names(list).contains("Ferry Office"));
    }

    @Test
    public void baiduPoiIsAddedOnTheMap() throws Exception {
        poiIsAddedOnTheMap(2);
    }

    @Test
    public void googlePoiIsAddedOnTheMap() throws Exception {
        poiIsAddedOnTheMap(1);
    }
}
