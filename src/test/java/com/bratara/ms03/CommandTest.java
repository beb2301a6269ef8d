/*
 * Drives the command screens and the firmware update screen against the HTTP server that AppTest
 * starts. It checks both what the screens show and what the server records in its "commands"
 * table. The command screen is opened either from the management grid, ticking trackers by label
 * in its selector, or built directly with a "selectedImei" extra. Picking a command opens the
 * parameter screen, whose status rows and the server's recorded commands are read back sorted so
 * that arrival order does not matter. The firmware helpers read the laid-out rows, tap a row's
 * action and confirm its dialog, or choose a header menu item. The server's threads also write its
 * store, so every read locks on it.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratara.ms03.entity.VertexClientInfo;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.SystemSettingChooseActivity;
import com.bratara.ms03.ui.activity.manage.ManageCommandActivity;
import com.bratara.ms03.ui.activity.manage.ManageCommandParamActivity;
import com.bratara.ms03.ui.activity.manage.ManageDrawGeofenceActivity;
import com.bratara.ms03.ui.activity.manage.ManageOTAActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Device commands (picking trackers and a command, its form, the replies, the event flags) and
 * firmware updates (the trackers' versions by model, one update and its cancel, batches of checked rows).
 */
public class CommandTest extends AppTest {

    /** The command screen from the management grid, with the trackers given ticked in its selector. */
    private ManageCommandActivity fromGrid(String... ticked) {
        // home() logs in and returns only once every tracker of the account has a location.
        HomeActivity1 home = home("demo", "demo123");
        // This opens the drawer row that openTile in AppTest also uses for the grid. 0x10062 is
        // then the tile clicked.
        openFromDrawer(home, 65537);
        home.findViewById(0x10062).performClick();
        ManageCommandActivity screen = startNext(ManageCommandActivity.class);
        ListView tree = screen.findViewById(R.id.lv_user_manager_list);
        // Each name is checked against every row's exact label, and each matching row has its
        // switch clicked. A label such as "Demo Logistics" ticks whatever row carries it; the test
        // using it ends with five commands sent.
        for (String name : ticked)
            for (int i = 0; i < tree.getAdapter().getCount(); i++) {
                View row = tree.getAdapter().getView(i, null, tree);
                if (((TextView) row.findViewById(R.id.id_treenode_label)).getText().toString().equals(name))
                    row.findViewById(R.id.sb_selected).performClick();
            }
        // The wait below holds until at least one command is visible.
        screen.findViewById(R.id.btn_close_device_list).performClick();
        idleUntil(() -> !names(screen).isEmpty());
        return screen;
    }

    /** The command screen as a tracker's info window on the map opens it. */
    private ManageCommandActivity fromMap(String sssid) {
        home("demo", "demo123");
        // The activity is built here with the extra instead of being started from a selector. The
        // later status lists show only this tracker.
        Intent intent = new Intent(app, ManageCommandActivity.class).putExtra("selectedImei", sssid);
        ManageCommandActivity screen = Robolectric.buildActivity(ManageCommandActivity.class, intent).setup().get();
        idleUntil(() -> !names(screen).isEmpty());
        return screen;
    }

    /** The names of the commands the screen shows. */
    private static List<String> names(ManageCommandActivity screen) {
        List<String> names = new ArrayList<>();
        // Only visible children count, because the filter test expects hidden commands to drop out
        // of this list.
        ViewGroup list = screen.findViewById(R.id.ll_command);
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).getVisibility() == View.VISIBLE)
                names.add(((TextView) list.getChildAt(i)).getText().toString());
        return names;
    }

    /** Taps the command named and opens the parameter screen it asks for. */
    private ManageCommandParamActivity pick(ManageCommandActivity screen, String name) {
        ViewGroup list = screen.findViewById(R.id.ll_command);
        // A click that starts no activity makes startNext fail with "no activity started".
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i)).getText().toString().equals(name))
                list.getChildAt(i).performClick();
        return startNext(ManageCommandParamActivity.class);
    }

    /** Each row of the status list: the tracker's name and what it shows, sorted. */
    private static List<String> rows(ManageCommandParamActivity screen) {
        // Rows are built with getView rather than taken from laid-out children, so every adapter
        // row is read.
        ListView list = screen.findViewById(R.id.lv_command_status);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            views.add(list.getAdapter().getView(i, null, list));
        // an address found in the app's database reaches its row through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // Texts are read only after the idle so that an address delivered late is included.
        // Sorting keeps the check free of the adapter's order.
        List<String> rows = new ArrayList<>();
        for (View row : views)
            rows.add(((TextView) row.findViewById(R.id.tv_device_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_command_status)).getText());
        Collections.sort(rows);
        return rows;
    }

    /** The commands the stand-in queued, as "sssid code parameter". */
    private List<String> sent() {
        List<String> sent = new ArrayList<>();
        synchronized (server.store()) {
            for (JsonElement row : server.store().getAsJsonArray("commands")) {
                JsonObject command = row.getAsJsonObject();
                // An empty parameter leaves a trailing blank, as in "Tsz01van A10 ".
                sent.add(command.get("sssid").getAsString() + " " + command.get("commandCode").getAsString() + " "
                        + command.get("commandParameter").getAsString());
            }
        }
        Collections.sort(sent);
        return sent;
    }

    @Test
    public void theCommandsAllTickedTrackersTakeAreListedAndFiltered() {
        ManageCommandActivity screen = fromGrid("Van 01", "Bus 03");
        assertEquals(Arrays.asList("Track on demand", "Set heartbeat", "Set interval counter", "Set distance interval",
                "Read authorized numbers", "Read authorized phones", "Set authorized phones", "Set GPRS event flags",
                "Read GPRS event flags", "Read firmware and SN", "Reboot GSM"), names(screen));
        // The header's right icon shows the title field. Typing "Read" leaves four commands
        // visible.
        screen.findViewById(R.id.iv_right).performClick();
        ((EditText) screen.findViewById(R.id.ed_title)).setText("Read");
        assertEquals(Arrays.asList("Read authorized numbers", "Read authorized phones", "Read GPRS event flags",
                "Read firmware and SN"), names(screen));
    }

    @Test
    public void aCommandWithParametersGoesToEveryTickedTrackerAndTheirRepliesAreShown() {
        ManageCommandParamActivity form = pick(fromGrid("Demo Logistics"), "Set heartbeat");
        ((LabelEditText) ((ViewGroup) form.findViewById(R.id.ll_params)).getChildAt(0)).setContentText("30");
        // The wait counts five recorded commands, one per tracker under the ticked row, before any
        // reply is checked.
        form.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(() -> sent().size() == 5);
        assertEquals(Arrays.asList("Tgz05car A11 30", "Tsz01van A11 30", "Tsz02trk A11 30", "Tsz03bus A11 30",
                "Tsz04bik A11 30"), sent());
        // the courier's model never answers A11: its time runs out
        synchronized (server.store()) {
            // Moving this command's sentTime one minute back lets the screen report "Timed out"
            // without a real wait of that length.
            for (JsonElement row : server.store().getAsJsonArray("commands"))
                if (row.getAsJsonObject().get("sssid").getAsString().equals("Tsz04bik"))
                    row.getAsJsonObject().addProperty("sentTime", System.currentTimeMillis() - 60000);
        }
        // The rows are sorted by tracker name, and each status comes from the server's reply for
        // that tracker.
        idleUntil(() -> rows(form).equals(Arrays.asList("Bus 03 Status:Device offline", "Car 05 Status:Device offline",
                "Courier 04 Status:Timed out", "Truck 02 Status:Succeeded", "Van 01 Status:Succeeded")));
    }

    @Test
    public void aPositionOnDemandIsShownAsAnAddress() {
        // This command opens the status screen with no form. Its recorded parameter is empty.
        ManageCommandParamActivity status = pick(fromMap("Tsz01van"), "Track on demand");
        // The reply is shown as a place name with a distance, and the helper idles so the address
        // lookup reaches the row.
        idleUntil(() -> rows(status).equals(Collections.singletonList("Van 01 Harbour Library, Shenzhen (247 m)")));
        assertEquals(Collections.singletonList("Tsz01van A10 "), sent());
    }

    @Test
    public void theGprsEventFlagsReadFromATrackerAreChangedAndSentBack() {
        ManageCommandParamActivity status = pick(fromMap("Tsz01van"), "Read GPRS event flags");
        idleUntil(() -> rows(status).equals(Collections.singletonList("Van 01 Status:Succeeded, checking")));
        ListView list = status.findViewById(R.id.lv_command_status);
        // Tapping the checked row opens the flag screen with the flags read from the tracker.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        SystemSettingChooseActivity flags = startNext(SystemSettingChooseActivity.class);
        LinearLayout events = flags.findViewById(R.id.ll_choose);
        // There are eight event rows. Waiting on the count avoids reading them before they are
        // filled in.
        idleUntil(() -> events.getChildCount() == 8);
        List<String> ticked = new ArrayList<>();
        for (int i = 0; i < events.getChildCount(); i++) {
            TextView event = (TextView) events.getChildAt(i);
            // Index 2 of getCompoundDrawables() is the right-hand drawable. A row counts as ticked
            // when it has one.
            if (event.getCompoundDrawables()[2] != null)
                ticked.add(event.getText().toString());
            // Each row's state is recorded before it is clicked, so ticked lists the flags as
            // read. Low battery is turned off and Enter geofence on.
            if (event.getText().toString().matches("Low battery|Enter geofence"))
                event.performClick();
        }
        assertEquals(Arrays.asList("SOS button pressed", "Low battery", "Over speed"), ticked);
        flags.findViewById(R.id.iv_right_ok).performClick();
        // The result appears as a toast, so the wait compares the latest toast text with the
        // success string.
        idleUntil(() -> app.getString(R.string.response_succeed).equals(ShadowToast.getTextOfLatestToast()));
        // Two commands are recorded: B92 carries the new flags, and B93 follows with no parameter.
        assertEquals(Arrays.asList("Tsz01van B92 00000000000c0001", "Tsz01van B93 "), sent());
    }

    @Test
    public void aValueOutOfRangeIsRefusedAndTextIsSentAsTyped() {
        ManageCommandActivity screen = fromMap("Tsz01van");
        ManageCommandParamActivity heartbeat = pick(screen, "Set heartbeat");
        LabelEditText interval = (LabelEditText) ((ViewGroup) heartbeat.findViewById(R.id.ll_params)).getChildAt(0);
        // 70000 is above 65535. The error appears on the LabelEditText's inner EditText (child 1)
        // with the range 0 to 65535. The single command recorded at the end shows that this
        // heartbeat was never sent.
        interval.setContentText("70000");
        heartbeat.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.labeltext_valid_tips_range, 0, 65535),
                ((EditText) interval.getChildAt(1)).getError().toString());

        // The same command screen is reused; a second pick starts another parameter screen.
        ManageCommandParamActivity header = pick(screen, "Set SMS command header");
        ViewGroup params = header.findViewById(R.id.ll_params);
        // The form builds its two fields after loading, and the text goes into the second one.
        idleUntil(() -> params.getChildCount() == 2);
        ((LabelEditText) params.getChildAt(1)).setContentText("$GPS\\1");
        header.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(() -> rows(header).equals(Collections.singletonList("Van 01 Status:Succeeded")));
        // The parameter is recorded with a leading comma and the backslash kept as typed.
        assertEquals(Collections.singletonList("Tsz01van B91 ,$GPS\\1"), sent());
    }

    @Test
    public void aCircleDrawnOnTheMapFillsTheGeofenceForm() {
        ManageCommandParamActivity geofence = pick(fromMap("Tsz01van"), "Set geofence");
        ViewGroup params = geofence.findViewById(R.id.ll_params);
        ((ViewGroup) params.getChildAt(params.getChildCount() - 1)).getChildAt(0).performClick();
        // This pops the intent recorded by startActivityForResult, together with its request code.
        ShadowActivity.IntentForResult draw = shadowOf(geofence).getNextStartedActivityForResult();
        assertEquals(ManageDrawGeofenceActivity.class.getName(), draw.intent.getComponent().getClassName());
        assertEquals(20003, draw.requestCode);
        // The request code is also passed as the controlType extra.
        assertEquals(20003, draw.intent.getIntExtra("controlType", 0));
        VertexClientInfo.Coord circle = new VertexClientInfo.Coord();
        circle.setLatitude(22.5431);
        circle.setLongitude(114.0579);
        circle.setRadius(500);
        // receiveResult delivers the circle as the draw screen's result would arrive.
        shadowOf(geofence).receiveResult(draw.intent, Activity.RESULT_OK, new Intent().putExtra("coord", circle));
        List<String> fields = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
            fields.add(((LabelEditText) params.getChildAt(i)).getContentText());
        // Latitude and longitude are shown with six decimals, so 22.5431 becomes "22.543100", and
        // the radius as a whole number.
        assertEquals(Arrays.asList("22.543100", "114.057900", "500"), fields);
        ((LabelEditText) params.getChildAt(3)).setContentText("500.4");
        geofence.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(() -> sent().size() == 1);
        // split(",")[3] takes the fourth comma-separated item of the recorded line, the radius.
        // 500.4 typed is sent as 500.
        assertEquals("500", sent().get(0).split(",")[3]);
    }

    /** The firmware screen from the management grid, once its list has loaded. */
    private ManageOTAActivity firmware() {
        HomeActivity1 home = home("demo", "demo123");
        openFromDrawer(home, 65537);
        // 0x1006C is the firmware tile in the same grid.
        home.findViewById(0x1006C).performClick();
        ManageOTAActivity screen = startNext(ManageOTAActivity.class);
        // Seven rows are expected: two model headers and five trackers.
        idleUntil(() -> rows(screen).size() == 7);
        return screen;
    }

    /** The list's rows as shown: a model's header, or a tracker's name, versions and progress. */
    private static List<String> rows(ManageOTAActivity screen) {
        ListView list = screen.findViewById(R.id.lv_manage);
        List<String> rows = new ArrayList<>();
        // Laid-out children are read, not adapter views, so only rows on screen count. The tests
        // use h800dp so that all seven fit.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows and tracker rows are told apart by which view they contain.
            if (row.findViewById(R.id.header) != null)
                rows.add(text(row, R.id.header));
            else if (row.findViewById(R.id.tv_trackername) != null)
                rows.add(text(row, R.id.tv_trackername) + " " + text(row, R.id.tv_version_control) + " "
                        + text(row, R.id.tv_update_progress));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row of the tracker named. */
    private static View row(ManageOTAActivity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_manage);
        // Only laid-out rows are searched. A tracker that is off screen or absent throws.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tv_trackername) != null
                    && text(list.getChildAt(i), R.id.tv_trackername).equals(name))
                return list.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /** Taps the row's action and confirms the question it asks. */
    private static void act(ManageOTAActivity screen, String name) {
        // The same action is tapped to start an update and, once one is running, to cancel it. The
        // confirm dialog is answered right away.
        row(screen, name).findViewById(R.id.iv_excute).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
    }

    /** Chooses the item of the header's menu; the header ignores a tap within 500 ms of the last one. */
    private void menu(ManageOTAActivity screen, int item) throws InterruptedException {
        // The 600 ms of real time clear the 500 ms during which the header ignores taps.
        Thread.sleep(600);
        screen.findViewById(R.id.iv_right).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = popup.getContentView().findViewById(R.id.mainmenu_listview);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            // Items are matched by view id, and each item's id is the drawable resource of its
            // icon.
            if (row.getId() == item)
                row.performClick();
        }
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void anUpdateShowsItsProgressAndCanBeCancelled() {
        ManageOTAActivity screen = firmware();
        // Trackers are grouped under their model header. A tracker with the newest firmware shows
        // that text instead of a version arrow, and the trailing blank is the empty progress.
        assertEquals(Arrays.asList("MS03-P personal tracker", "Bus 03 V11-1.4.0->V11-1.5.0 ", "Courier 04 V11-1.4.0->V11-1.5.0 ",
                "MS03-V vehicle tracker", "Van 01 V10-2.0.3->V10-2.1.0 ", "Truck 02 Already the latest version ",
                "Car 05 V10-2.0.3->V10-2.1.0 "), rows(screen));
        act(screen, "Van 01");
        // FC5's parameter holds the target version, a number and the current version.
        idleUntil(() -> sent().equals(Collections.singletonList("Tsz01van FC5 V10-2.1.0.OTA,10,V10-2.0.3")));
        idleUntil(() -> rows(screen).contains("Van 01 V10-2.0.3->V10-2.1.0 Downloading:45%"));
        // The second tap cancels. FC4 is recorded with no parameter next to the earlier FC5.
        act(screen, "Van 01");
        idleUntil(() -> rows(screen).contains("Van 01 V10-2.0.3->V10-2.1.0 Cancelled"));
        assertEquals(Arrays.asList("Tsz01van FC4 ", "Tsz01van FC5 V10-2.1.0.OTA,10,V10-2.0.3"), sent());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void updatesStartedOneAfterTheOtherAreBothFollowed() {
        ManageOTAActivity screen = firmware();
        act(screen, "Van 01");
        // The second update is started before the first reports progress. Both rows must then show
        // their own percentage.
        act(screen, "Courier 04");
        idleUntil(() -> rows(screen).contains("Van 01 V10-2.0.3->V10-2.1.0 Downloading:45%")
                && rows(screen).contains("Courier 04 V11-1.4.0->V11-1.5.0 Downloading:30%"));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void batchesGoToTheCheckedRows() throws InterruptedException {
        ManageOTAActivity screen = firmware();
        // This menu item shows the row checkboxes. Checking Truck 02 and pressing OK records E91,
        // and the row adds the firmware that was read.
        menu(screen, R.drawable.syn);
        row(screen, "Truck 02").findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(() -> rows(screen).contains("Truck 02 Already the latest version Firmware and serial number:V10-2.1.0"));

        menu(screen, R.drawable.update_all);
        row(screen, "Van 01").findViewById(R.id.cb_select).performClick();
        row(screen, "Car 05").findViewById(R.id.cb_select).performClick();
        screen.findViewById(R.id.iv_right_ok).performClick();
        // Car 05 shows Offline while Van 01 downloads.
        idleUntil(() -> rows(screen).contains("Car 05 V10-2.0.3->V10-2.1.0 Offline")
                && rows(screen).contains("Van 01 V10-2.0.3->V10-2.1.0 Downloading:45%"));
        // The E91 from the first batch is still in the table, next to the two FC5 commands of the
        // second.
        assertEquals(Arrays.asList("Tgz05car FC5 V10-2.1.0.OTA,10,V10-2.0.3", "Tsz01van FC5 V10-2.1.0.OTA,10,V10-2.0.3",
                "Tsz02trk E91 "), sent());
    }
}
