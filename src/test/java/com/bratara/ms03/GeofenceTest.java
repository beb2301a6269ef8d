/*
 * Drives the geofence list and the screens that bind fences to trackers through the real
 * activities, logging in as demo and opening a management tile each time. Tests seed or break the
 * server's tables by adding rows or swapping a table for JSON null or an empty array. They act
 * through clicks, then read both the list rows and the stored JSON. Paging is checked by selecting
 * the last row of a 20-row page and waiting for more rows. Searches animate the pull-to-refresh
 * header, so they are waited on with animateUntil, which moves the fake clock.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratara.ms03.ui.activity.manage.ManageAddGeofenceRelationShipActivity;
import com.bratara.ms03.ui.activity.manage.ManageDrawGeofenceActivity;
import com.bratara.ms03.ui.activity.manage.ManageGeofenceActivity;
import com.bratara.ms03.ui.activity.manage.ManageGeofenceBindActivity;
import com.bratara.ms03.utils.DateTools;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The geofence list (management grid tile 0x10064) and the bindings of fences to trackers (tile
 * 0x10065); the screens with a map are in GeofenceMapTest.
 */
public class GeofenceTest extends AppTest {

    /** The list of the grid's tile, once its first page has loaded. */
    private <T extends android.app.Activity> T open(int tile, Class<T> screen) {
        // Waits for at least one data row, since the footer alone makes getCount non-zero while
        // the first page is still loading.
        T opened = openTile(home("demo", "demo123"), tile, screen);
        ListView list = opened.findViewById(R.id.lv_manage);
        idleUntil(() -> list.getCount() > list.getFooterViewsCount());
        return opened;
    }

    /** Adds rows made from the JSON template, where %d is 10, 11, ... to the stand-in's table. */
    private void addRows(String table, int count, String template) {
        // Holds the store's lock for the whole batch of rows.
        synchronized (server.store()) {
            // Both %d slots get the same i: with count 22 the geofence template yields vertexId 10
            // named Stop 10 up to vertexId 31 named Stop 31.
            for (int i = 10; i < 10 + count; i++)
                server.store().getAsJsonArray(table).add(JsonParser.parseString(String.format(template, i, i)));
        }
    }

    /** The texts of the list's rows, its footer left out. */
    private static List<String> shown(ListView list) {
        // A list with 21 entries and one footer yields its first 20 texts.
        return rows(list).subList(0, list.getCount() - list.getFooterViewsCount());
    }

    /**
     * As idleUntil, with the clock moving on between the main looper's tasks, and 3 s on after:
     * a search slides the list's pull-to-refresh header down and back, which idles forever while
     * time stands still.
     */
    private static void animateUntil(BooleanSupplier done) {
        // The loop runs at least 150 rounds of 20 ms each, so at least 3 s pass for the animations
        // even when done is already true; 10 s of real time bound it.
        long end = System.currentTimeMillis() + 10000;
        for (int round = 0; round < 150 || !done.getAsBoolean(); round++) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            // At most 100 queued tasks run per round, so a task that keeps reposting itself cannot
            // hold the clock still.
            for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++)
                shadowOf(Looper.getMainLooper()).runOneTask();
            try {
                // A short real pause lets work on other threads progress between rounds.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static int icon(ListView list, int position) {
        // Builds the row's view afresh, so the row need not be on screen; the cast needs the
        // icon's drawable to be a BitmapDrawable.
        ImageView icon = list.getAdapter().getView(position, null, list).findViewById(R.id.iv_manage_geofence_type);
        // Robolectric records which resource a bitmap was decoded from, so the check names the
        // drawable rather than comparing pixels.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void geofencesArePagedSearchedAndDeleted() {
        // With the three fences the server starts with, this makes 25 rows: a first page of 20 and
        // a second of 5.
        addRows("geofences", 22, "{vertexId: %d, vertexName: 'Stop %d', vertexType: 0, fatherAccount: 'Uf1eetSub02',"
                + " coords: [{latitude: 22.5, longitude: 114.0, radius: 100}]}");
        ManageGeofenceActivity fences = open(0x10064, ManageGeofenceActivity.class);
        ListView list = fences.findViewById(R.id.lv_manage);
        assertEquals(Arrays.asList("Harbour depot", "Lychee park zone", "Ferry pier", "Stop 10"), rows(list).subList(0, 4));
        // The first fence is drawn as a circle and the second as a polygon, each with its own
        // icon.
        assertEquals(R.drawable.fence_circle, icon(list, 0));
        assertEquals(R.drawable.fence_polygonal, icon(list, 1));
        assertEquals(20, shown(list).size());
        // Selecting the last row of the first page asks for the next page, taking the count from
        // 20 to 25.
        list.setSelection(19);
        idleUntil(() -> shown(list).size() == 25);

        // an edit on the second page reloads the list from its first
        tapRow(list, "Stop 31");
        ManageDrawGeofenceActivity edit = startNext(ManageDrawGeofenceActivity.class);
        idleUntil(() -> GeofenceMapTest.fence(edit) != null);
        edit.findViewById(R.id.iv_right).performClick();
        ok(edit);
        returnTo(fences, edit);
        // Back on the list, only the first page is shown again, starting from its first row.
        idleUntil(() -> shown(list).size() == 20 && shown(list).get(0).equals("Harbour depot"));

        menu(fences, R.drawable.search);
        ((EditText) fences.findViewById(R.id.ed_title)).setText("PARK");
        fences.findViewById(R.id.iv_right_ok).performClick();
        animateUntil(() -> shown(list).equals(Arrays.asList("Lychee park zone")));

        menu(fences, R.drawable.edit);
        deleteRow(list, "Lychee park zone");
        confirm();
        idleUntil(() -> shown(list).isEmpty());
        // The deleted fence had vertexId 2 on the server; the lookup returns null once no row
        // matches.
        assertNull(stored("geofences", "vertexId", 2));
        // its bindings went with it
        assertNull(stored("geofenceBindings", "vertexId", 2));
    }

    @Test
    public void aGeofenceTheServerNoLongerHasKeepsItsRow() {
        ManageGeofenceActivity fences = open(0x10064, ManageGeofenceActivity.class);
        synchronized (server.store()) {
            // Drops the first stored fence without the list knowing, so the later delete of
            // Harbour depot fails on the server.
            server.store().getAsJsonArray("geofences").remove(0);
        }
        menu(fences, R.drawable.edit);
        deleteRow(fences.findViewById(R.id.lv_manage), "Harbour depot");
        confirm();
        // The failure shows the save-failed toast, and the row stays in the list.
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(fences.findViewById(R.id.lv_manage), "Harbour depot"));
    }

    @Test
    public void aFailedRefreshEndsAndAnEmptyOneClearsTheList() {
        ManageGeofenceActivity fences = open(0x10064, ManageGeofenceActivity.class);
        ListView list = fences.findViewById(R.id.lv_manage);
        PtrFrameLayout refresh = fences.findViewById(R.id.ptr_manage);
        // A JSON null table makes the next request fail; the refresh must still end and keep the
        // three rows loaded before.
        table("geofences", JsonNull.INSTANCE);
        menu(fences, R.drawable.search);
        fences.findViewById(R.id.iv_right_ok).performClick();
        animateUntil(() -> !refresh.isRefreshing());
        assertEquals(3, shown(list).size());

        // An empty table is a successful reply with no rows: the list empties and the no-data view
        // shows.
        table("geofences", new JsonArray());
        menu(fences, R.drawable.search);
        fences.findViewById(R.id.iv_right_ok).performClick();
        animateUntil(() -> shown(list).isEmpty());
        assertEquals(View.VISIBLE, fences.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void anUnfinishedPolygonIsClosedOnConfirmingAndANamelessOneRefused() {
        ManageGeofenceActivity fences = open(0x10064, ManageGeofenceActivity.class);
        menu(fences, R.drawable.add);
        ManageDrawGeofenceActivity draw = startNext(ManageDrawGeofenceActivity.class);
        GeofenceMapTest.panel();
        // Centres the map, then taps three corners without ever closing the shape.
        GeofenceMapTest.lookAt(draw, 22.540, 114.050);
        GeofenceMapTest.tapAt(draw, 22.542, 114.048);
        GeofenceMapTest.tapAt(draw, 22.542, 114.052);
        GeofenceMapTest.tapAt(draw, 22.538, 114.052);
        // Confirms with no name given.
        draw.findViewById(R.id.iv_right_ok).performClick();
        confirm();
        // The three taps become the polygon's vertices, each rounded to four decimals.
        assertEquals("polygon 22.5420,114.0480 22.5420,114.0520 22.5380,114.0520", GeofenceMapTest.fence(draw));
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // No fence was added: the server still holds its three.
        assertEquals(3, server.store().getAsJsonArray("geofences").size());
    }

    @Test
    public void bindingsAreListedByTrackerAndDeleted() {
        ManageGeofenceBindActivity bindings = open(0x10065, ManageGeofenceBindActivity.class);
        ListView list = bindings.findViewById(R.id.lv_manage);
        String set = " Geofence set ", unset = " Geofence not set ";
        // Tracker names head their bindings; each binding row reads fence, alarms, whether the
        // device has the fence set, then the creation time through the app's own date formatter.
        assertEquals(Arrays.asList(
                "Courier 04",
                "Ferry pier Alarm on entering" + set + DateTools.date2String(new Date(1797152400000L), 2),
                "Truck 02",
                "Lychee park zone Alarm on entering,Alarm on leaving" + unset + DateTools.date2String(new Date(1797145200000L), 2),
                "Van 01",
                "Harbour depot Alarm on entering" + set + DateTools.date2String(new Date(1797141600000L), 2),
                "Lychee park zone Alarm on leaving" + set + DateTools.date2String(new Date(1797148800000L), 2)), shown(list));

        menu(bindings, R.drawable.edit);
        deleteRow(list, "Harbour depot");
        confirm();
        idleUntil(() -> !shows(list, "Harbour depot"));
        // No stored binding refers to trackerVertexId 1 any more.
        assertNull(stored("geofenceBindings", "trackerVertexId", 1));
        // Seven rows before, six after: only the one binding row goes, and Van 01's header stays
        // for its other binding.
        assertEquals(6, shown(list).size());
    }

    /** The bind screen the binding list's add opens, once its fences have loaded. */
    private ManageAddGeofenceRelationShipActivity bind(ManageGeofenceBindActivity bindings) {
        menu(bindings, R.drawable.add);
        ManageAddGeofenceRelationShipActivity bind = startNext(ManageAddGeofenceRelationShipActivity.class);
        // Waits for the three fences the server holds.
        idleUntil(() -> ((ListView) bind.findViewById(R.id.lv_geofence)).getCount() == 3);
        return bind;
    }

    /** Switches on the fences named in the bind screen's list. */
    private static void chooseFences(ManageAddGeofenceRelationShipActivity bind, String... names) {
        ListView list = bind.findViewById(R.id.lv_geofence);
        // The switch is clicked in a row view built afresh by the adapter, so the row need not be
        // visible.
        for (String name : names)
            list.getAdapter().getView(row(list, name), null, list).findViewById(R.id.sb_item_select).performClick();
    }

    /**
     * Sets the bind screen's device tree, which starts with the trackers the home map shows, to
     * the trackers named: the root account's switch turns all on, then all off.
     */
    private static void chooseTrackers(ManageAddGeofenceRelationShipActivity bind, String... names) {
        ListView tree = bind.findViewById(R.id.lv_user_manager_list);
        // Clicking the root's switch twice leaves every tracker off whatever the tree started
        // with, so only the names given end up chosen.
        tree.getAdapter().getView(0, null, tree).findViewById(R.id.sb_selected).performClick();
        tree.getAdapter().getView(0, null, tree).findViewById(R.id.sb_selected).performClick();
        for (String name : names)
            tree.getAdapter().getView(row(tree, name), null, tree).findViewById(R.id.sb_selected).performClick();
    }

    @Test
    public void fencesAreBoundToTrackersWithTheirAlarms() {
        // Adds 20 bindings of fence 1 for trackerVertexIds 10 to 29, with createTime 10 to 29,
        // pushing the list past one page.
        addRows("geofenceBindings", 20, "{trackerVertexId: %d, vertexId: 1, snImeiId: 'Tsz03bus', propertyData: [0, 0, 0, 8],"
                + " deviceAccepted: true, createTime: %d}");
        ManageGeofenceBindActivity bindings = open(0x10065, ManageGeofenceBindActivity.class);
        ListView list = bindings.findViewById(R.id.lv_manage);
        // Loads the second page, so the later reload from the first page can be told apart.
        list.setSelection(20);
        idleUntil(() -> shows(list, "Van 01"));

        ManageAddGeofenceRelationShipActivity bind = bind(bindings);
        chooseFences(bind, "Harbour depot", "Ferry pier");
        chooseTrackers(bind, "Truck 02");
        // Only the exit alarm is switched on before adding.
        bind.findViewById(R.id.sb_exit_alarm).performClick();
        bind.findViewById(R.id.tv_add).performClick();
        // The bind screen closes once the add has gone through.
        idleUntil(bind::isFinishing);

        // One new binding per chosen fence: Harbour depot (vertexId 1), then Ferry pier (vertexId
        // 3), stored under trackerVertexIds 30 and 31.
        int[] fences = {1, 3};
        for (int i = 0; i < 2; i++) {
            JsonObject binding = stored("geofenceBindings", "trackerVertexId", 30 + i);
            assertEquals(fences[i], binding.get("vertexId").getAsInt());
            assertEquals("Tsz02trk", binding.get("snImeiId").getAsString());
            // The flags differ from the seeded rows' [0,0,0,8] after the exit-alarm choice, and
            // deviceAccepted is false for a new binding.
            assertEquals("[0,0,0,32]", binding.get("propertyData").toString());
            assertFalse(binding.get("deviceAccepted").getAsBoolean());
        }
        // the list, scrolled to its second page before, reloads from its first
        returnTo(bindings, bind);
        // 21 entries with Bus 03 first: the list starts over from its first page.
        idleUntil(() -> shown(list).size() == 21 && shown(list).get(0).equals("Bus 03"));
        list.setSelection(20);
        // The new Ferry pier binding, on the second page, shows the leaving alarm and the not-set
        // state.
        idleUntil(() -> shows(list, "Ferry pier Alarm on leaving Geofence not set"));
    }

    @Test
    public void aPageOfFencesToBindThatFailsIsAskedForAgain() {
        // 25 fences: 20 on the bind screen's first page and 5 on its second.
        addRows("geofences", 22, "{vertexId: %d, vertexName: 'Stop %d', vertexType: 0, fatherAccount: 'Uf1eetSub02',"
                + " coords: [{latitude: 22.5, longitude: 114.0, radius: 100}]}");
        menu(open(0x10065, ManageGeofenceBindActivity.class), R.drawable.add);
        ManageAddGeofenceRelationShipActivity bind = startNext(ManageAddGeofenceRelationShipActivity.class);
        ListView list = bind.findViewById(R.id.lv_geofence);
        idleUntil(() -> shown(list).size() == 20);
        JsonElement fences = server.store().get("geofences");
        // With the table null, the request for page two fails; a second of real time lets it
        // settle.
        table("geofences", JsonNull.INSTANCE);
        list.setSelection(19);
        idleReal(1000);
        // Restoring the table and scrolling again asks for the same page anew, and its five rows
        // end with Stop 31.
        table("geofences", fences);
        list.setSelection(19);
        idleUntil(() -> shown(list).size() == 25);
        assertEquals("Stop 31", shown(list).get(24));
    }

    @Test
    public void bindingNeedsATrackerAndAFence() {
        ManageAddGeofenceRelationShipActivity bind = bind(open(0x10065, ManageGeofenceBindActivity.class));
        // With no trackers chosen, the add is refused with the choose-devices toast.
        chooseTrackers(bind);
        bind.findViewById(R.id.tv_add).performClick();
        assertEquals(app.getString(R.string.system_tips_please_choose_devices), ShadowToast.getTextOfLatestToast());

        // With a tracker but no fence, the choose-fence toast shows, the screen stays open and the
        // server keeps its four bindings.
        chooseTrackers(bind, "Van 01");
        bind.findViewById(R.id.tv_add).performClick();
        assertEquals(app.getString(R.string.system_tips_please_choose_vertex), ShadowToast.getTextOfLatestToast());
        assertFalse(bind.isFinishing());
        assertEquals(4, server.store().getAsJsonArray("geofenceBindings").size());
    }
}
