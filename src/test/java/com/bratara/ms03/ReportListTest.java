/*
 * Drives each list-style report through the interface the way a user reaches it. Most reports come
 * from the report grid through open; the history list comes from the home's shortcut bar. Each
 * test fills the selector with search, then waits with settle until the expected rows arrive from
 * the server. Assertions read the adapters' data rows, often joined into one sorted string, so the
 * order of pages and answers does not matter. They also check the Intent that a tapped row or menu
 * entry asks for, through asked, which takes that Intent without starting the screen. A screen
 * started for a result has its result handed back by hand with receiveResult.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.DriverIOStatusInfo;
import com.bratara.ms03.entity.GPRSMessageInfo;
import com.bratara.ms03.entity.IOStatusInfo;
import com.bratara.ms03.entity.LocationInfo;
import com.bratara.ms03.entity.LogInfo;
import com.bratara.ms03.entity.ParkingInfo;
import com.bratara.ms03.entity.SensorAverageInfo;
import com.bratara.ms03.ui.activity.HistoryRecapActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.ImageViewerActivity;
import com.bratara.ms03.ui.activity.ShowMapActivity;
import com.bratara.ms03.ui.activity.report.HistoryRecordItemSelectActivity;
import com.bratara.ms03.ui.activity.report.ReportBoardActivity;
import com.bratara.ms03.ui.activity.report.ReportDriverIOActivity;
import com.bratara.ms03.ui.activity.report.ReportEventActivity;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.bratara.ms03.ui.activity.report.ReportHistoryActivity;
import com.bratara.ms03.ui.activity.report.ReportHistoryTripActivity;
import com.bratara.ms03.ui.activity.report.ReportIOActivity;
import com.bratara.ms03.ui.activity.report.ReportJourneyActivity;
import com.bratara.ms03.ui.activity.report.ReportParkingActivity;
import com.bratara.ms03.ui.activity.report.ReportPictureActivity;
import com.bratara.ms03.ui.activity.report.ReportRecordActivity;
import com.bratara.ms03.ui.activity.report.ReportSensorAverageActivity;
import com.bratara.ms03.ui.activity.report.ReportUserStatisticsActivity;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.SettingTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

/** The list reports, each opened as the app opens it and run for the stand-in's trackers. */
public class ReportListTest extends ReportTest {

    @Test
    public void eventsOfTheChosenTypesPerTrackerOpenTheirDetail() {
        // The hex number is the view id of the grid tile that open taps; open logs in afresh and
        // waits for the report screen before returning it.
        ReportEventActivity report = open(0x10100, ReportEventActivity.class);
        // The event combobox is set after this tap and before search, which taps the same button
        // again and then closes the selector. This way both types, picked at positions 0 and 5,
        // apply to the run.
        report.findViewById(R.id.iv_right_ok).performClick();
        choose(report.findViewById(R.id.cb_event), 0);
        choose(report.findViewById(R.id.cb_event), 5);
        search(report, R.id.lv_user_manager_list, "Van 01", "Truck 02");
        // At first only one page is filled, so settle stops at one row.
        settle(() -> rows(report).size() == 1);
        ((ViewGroup) report.findViewById(R.id.ll_guide)).getChildAt(1).performClick();
        // Tapping the guide's second entry fills the page behind it, taking the total across all
        // pages to two rows.
        settle(() -> rows(report).size() == 2);
        // The rows are turned into sorted strings, so "Truck 02" always comes before "Van 01",
        // whichever page answered first.
        assertEquals("[Truck 02 1, Van 01 20]", rows(report, (AlarmInfo row) -> row.getTrackerName() + " " + row.getAlarmType()));

        // tap matches rows by identity, so it is handed the very objects that rows read from the
        // adapters, not copies.
        for (Object row : rows(report)) {
            if (((AlarmInfo) row).getAlarmType() == 20) {
                tap(report, row);
            }
        }
        // asked takes the detail screen's Intent. Its alarmInfo extra must be the row of type 20
        // that was tapped.
        assertEquals(20, ((AlarmInfo) asked(ReportEventDetailActivity.class).getSerializableExtra("alarmInfo")).getAlarmType());
    }

    /** The history list, which only the home's shortcut bar opens, for Van 01 with the filter on. */
    private ReportHistoryActivity history() {
        // The shortcut flag and its one-id set are written before home builds the home screen, so
        // that the shortcut grid's first tile is there to be tapped.
        SettingTools settings = new SettingTools(app);
        settings.setBooleanShared("use_shortcut", true);
        settings.setSetShared("shortcut_Ud3moMain01", new HashSet<>(Collections.singleton("65794")), "use_shortcut");
        HomeActivity1 home = home("demo", "demo123");
        GridView shortcuts = home.findViewById(R.id.gv_shortcut);
        // Clicks the view that the adapter builds for position 0, relying on that view's own click
        // handler rather than on the grid's item click.
        shortcuts.getAdapter().getView(0, null, shortcuts).performClick();
        ReportHistoryActivity report = startNext(ReportHistoryActivity.class);
        report.findViewById(R.id.iv_right_ok).performClick();
        // The filter switch is turned on before the search runs; the paging test checks that every
        // row then reports a GPS fix.
        report.findViewById(R.id.sw_filter).performClick();
        search(report, R.id.lv_user_manager_list, "Van 01");
        // Twenty rows make up the first page; the paging test then asks for more.
        settle(() -> rows(report).size() == 20);
        return report;
    }

    /** Taps the entry at position of the screen's overflow menu. */
    private void menuEntry(Activity screen, int position) {
        // Opens the overflow popup; the application shadow's latest popup window is the one this
        // tap just showed.
        screen.findViewById(R.id.iv_right).performClick();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.mainmenu_listview);
        // The entry is clicked on a freshly built row view, so it depends on that view's own
        // listener, not on the list's item click.
        menu.getAdapter().getView(position, null, menu).performClick();
    }

    @Test
    public void historyListsThePositionsWithAFixPageByPageAndReplaysTheRange() {
        ReportHistoryActivity report = history();
        // The adapter counts one entry more than the 20 data rows, because that extra entry lies
        // outside getDataList, like the section headers that rows leaves out.
        assertEquals(21, lists(report).get(0).getCount());
        // Selecting the last row asks for the next page. Seven more rows arrive: 20 + 7 = 27.
        lists(report).get(0).setSelection(20);
        settle(() -> rows(report).size() == 27);
        // The GPS flags of all 27 rows collapse into a set holding only true.
        assertEquals("[true]", new HashSet<>(rows(report).stream().map(row -> ((LocationInfo) row).isGpsAvailable()).toList()).toString());

        // Entry 1 asks for a replay of the searched tracker over the selector's range, which
        // starts on day 13 and ends on day 15 of the month, as picked in search.
        menuEntry(report, 1);
        Intent replay = asked(HistoryRecapActivity.class);
        assertEquals("Tsz01van", replay.getStringExtra("imei"));
        assertEquals(13, ((Date) replay.getSerializableExtra("fromDateTime")).getDate());
        assertEquals(15, ((Date) replay.getSerializableExtra("toDateTime")).getDate());
    }

    @Test
    public void historyShowsTheSensorColumnChosenInItsItemScreen() {
        ReportHistoryActivity report = history();
        // Entry 0 opens the item chooser, which is started for a result.
        menuEntry(report, 0);
        HistoryRecordItemSelectActivity items = startNext(HistoryRecordItemSelectActivity.class);
        // Child 10 of the chooser's list is expected to be the temperature row; the name check
        // below guards that index.
        View temperature = ((ViewGroup) items.findViewById(R.id.ll_history_item)).getChildAt(10);
        assertEquals("Temperature", ((TextView) temperature.findViewById(R.id.tv_history_item_name)).getText().toString());
        temperature.findViewById(R.id.sb_history_item_select).performClick();
        items.findViewById(R.id.iv_right_ok).performClick();
        // Robolectric does not return results on its own. So the chooser's result code is handed
        // to the report, together with the Intent the chooser was started with, and with no data
        // Intent.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, shadowOf(items).getResultCode(), null);

        ListView list = lists(report).get(0);
        // A fresh view for position 1 shows, in its ll_entend container, the chosen column with
        // that row's value.
        ViewGroup extension = list.getAdapter().getView(1, null, list).findViewById(R.id.ll_entend);
        assertEquals("Temperature:4.0", ((TextView) extension.getChildAt(0)).getText().toString());
    }

    @Test
    public void replayListFiltersTheTrackersAndReplaysTodayOfTheOneTapped() {
        ReportHistoryTripActivity trackers = open(0x10102, ReportHistoryTripActivity.class);
        ListView list = trackers.findViewById(R.id.lv_tracker);
        // Before any filtering, the adapter lists five trackers.
        assertEquals(5, list.getAdapter().getCount());
        // After this tap, typing "tru" into ed_title narrows the adapter to a single tracker,
        // without any further step.
        trackers.findViewById(R.id.iv_right_ok).performClick();
        ((EditText) trackers.findViewById(R.id.ed_title)).setText("tru");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent replay = asked(HistoryRecapActivity.class);
        assertEquals("Tsz02trk", replay.getStringExtra("imei"));
        // The replay starts on today's day of the month.
        assertEquals(new Date().getDate(), ((Date) replay.getSerializableExtra("fromDateTime")).getDate());
    }

    @Test
    public void parkingListsTheStopsLongerThanTheChosenMinutes() {
        ReportParkingActivity report = open(0x10105, ReportParkingActivity.class);
        report.findViewById(R.id.iv_right_ok).performClick();
        // The interval combobox is set to position 20 - 3 = 17; only the stops of 35 and 45
        // remain.
        choose(report.findViewById(R.id.cb_parking_interval), 20 - 3);
        search(report, R.id.lv_user_manager_list, "Van 01");
        settle(() -> rows(report).size() == 2);
        // getPeriod gives strings, which are sorted as text.
        assertEquals("[35, 45]", rows(report, ParkingInfo::getPeriod));
    }

    @Test
    public void journeysListTheTripsOfTheTypedSpeedAndStopTimeAndReplayTheOneTapped() {
        ReportJourneyActivity report = open(0x10106, ReportJourneyActivity.class);
        report.findViewById(R.id.iv_right_ok).performClick();
        // Both values are typed before search runs the report, so they apply to it.
        type(report.findViewById(R.id.ed_start_speed), "40");
        type(report.findViewById(R.id.ed_parking_time), "70");
        search(report, R.id.lv_user_manager_list, "Van 01");
        // Waits for any row and then asserts exactly one, so a wrong count fails this assertion
        // instead of timing out in settle.
        settle(() -> !rows(report).isEmpty());
        assertEquals(1, rows(report).size());
        ListView list = lists(report).get(0);
        View trip = list.getAdapter().getView(0, null, list);
        assertEquals("1h50min/8.8km", ((TextView) trip.findViewById(R.id.tv_journey_statistic)).getText().toString());
        // The tap goes to ll_journey inside the row, not to the list item. The replay's
        // distanceInfo extra must equal the row.
        trip.findViewById(R.id.ll_journey).performClick();
        assertEquals(rows(report).get(0), asked(HistoryRecapActivity.class).getSerializableExtra("distanceInfo"));
    }

    @Test
    public void sensorAveragesOfEachTrackerInCelsiusByDefault() {
        ReportSensorAverageActivity report = open(0x10109, ReportSensorAverageActivity.class);
        // No unit is chosen, so the averages come in the default °C; the rows of the two trackers
        // sort by tracker name.
        search(report, R.id.lv_user_manager_list, "Van 01", "Truck 02");
        settle(() -> rows(report).size() == 2);
        assertEquals("[Truck 02 Temperature -17.1 °C, Van 01 Temperature 4.6 °C]",
                rows(report, (SensorAverageInfo row) -> row.getTrackerName() + " " + row.getSensorName() + " " + row.getAverageValue()));
    }

    @Test
    public void inputPeriodsOfTheChosenInputWithWhereTheyBeganAndEnded() {
        ReportIOActivity report = open(0x1010A, ReportIOActivity.class);
        search(report, R.id.lv_user_manager_list, "Van 01");
        // Waits for rl_eventtype to become visible before choosing the input and its state.
        settle(() -> report.findViewById(R.id.rl_eventtype).getVisibility() == View.VISIBLE);
        choose(report.findViewById(R.id.cb_io), 0);
        choose(report.findViewById(R.id.cb_exp_true_false), 1);
        // Changing the comboboxes refills the list. The isReverse condition keeps settle from
        // stopping on rows that were already there before the choice.
        settle(() -> rows(report).size() == 2 && !((IOStatusInfo) rows(report).get(0)).isReverse());
        ListView list = lists(report).get(0);
        View period = list.getAdapter().getView(0, null, list);
        TextView start = period.findViewById(R.id.tv_address_open);
        TextView end = period.findViewById(R.id.tv_address_close);
        // The addresses are filled in after the row is built. Both are polled until they show
        // their parenthesised distance.
        settle(() -> start.getText().toString().contains("(") && end.getText().toString().contains("("));
        // tv_result is read from another fresh view for position 0, and holds the period's
        // duration and distance.
        assertEquals("Harbour Library, Shenzhen (499 m) / Lychee Park Station, Shenzhen (0 m) / 45min,4.5km",
                start.getText() + " / " + end.getText() + " / " + text(list, 0, R.id.tv_result));
    }

    @Test
    public void driverCardPeriodsPerDriver() {
        ReportDriverIOActivity report = open(0x1010E, ReportDriverIOActivity.class);
        // Because the list is lv_driver_list, search matches names by tv_item_name and switches
        // sb_item_select.
        search(report, R.id.lv_driver_list, "Li Wei", "Chen Jing");
        settle(() -> rows(report).size() == 2);
        ((ViewGroup) report.findViewById(R.id.ll_guide)).getChildAt(1).performClick();
        // The guide's second entry fills one more page row, three in all.
        settle(() -> rows(report).size() == 3);
        assertEquals("[Chen Jing 4.3, Li Wei 5.0, Li Wei 6.8]",
                rows(report, (DriverIOStatusInfo row) -> row.getDriverName() + " " + row.getJourneyDistance()));
        ListView list = lists(report).get(0);
        DriverIOStatusInfo period = (DriverIOStatusInfo) list.getAdapter().getItem(0);
        // The expected times are formatted from the row's own start and end with DateTools format
        // 2, so the check holds in any time zone.
        assertEquals(DateTools.date2String(period.getStartTime(), 2) + " / " + DateTools.date2String(period.getEndTime(), 2),
                text(list, 0, R.id.tv_time_open) + " / " + text(list, 0, R.id.tv_time_close));
    }

    @Test
    public void photosOpenInTheViewerWhichDeletesTheOneShown() {
        ReportPictureActivity report = open(0x1010C, ReportPictureActivity.class);
        search(report, R.id.lv_user_manager_list, "Van 01");
        GridView grid = report.findViewById(R.id.gv_picture);
        // The grid fills only after the search answers; two pictures are expected.
        settle(() -> grid.getAdapter().getCount() == 2);
        // Tapping the second picture opens the viewer at pager index 1, with the whole URL list;
        // entry 1 of that list is the tapped picture.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ImageViewerActivity viewer = startNext(ImageViewerActivity.class);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());
        assertEquals(RemoteInfo.getAPIUrl() + "/media/picture/Tsz01van/20261214024000.png", viewer.getIntent().getStringArrayExtra("image_urls")[1]);

        // The viewer's right button asks to delete the picture shown; the dialog's OK confirms,
        // after which the viewer finishes.
        viewer.findViewById(R.id.iv_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        settle(viewer::isFinishing);
        // The viewer's result code is handed back by hand, after which the report's grid drops to
        // one picture.
        shadowOf(report).receiveResult(shadowOf(report).getNextStartedActivityForResult().intent, shadowOf(viewer).getResultCode(), null);
        settle(() -> grid.getAdapter().getCount() == 1);
        // After the deletion, the server store's pictures array holds two entries.
        assertEquals(2, server.store().getAsJsonArray("pictures").size());
    }

    @Test
    public void deviceMessagesShowWhereOneWasSent() {
        ReportBoardActivity report = open(0x1010D, ReportBoardActivity.class);
        search(report, R.id.lv_user_manager_list, "Van 01");
        settle(() -> rows(report).size() == 2);
        assertEquals("Sent", text(lists(report).get(0), 0, R.id.tv_report_board_control_type));
        // Tapping the second row asks for the map screen, with the message as its info extra and
        // "ReportBoard" as its type.
        tap(report, rows(report).get(1));
        Intent map = asked(ShowMapActivity.class);
        assertEquals("ReportBoard", map.getStringExtra("type"));
        assertEquals("Delivered at Lychee Park", ((GPRSMessageInfo) map.getSerializableExtra("info")).getMessageBody());
    }

    @Test
    public void userLogOfTheAccountInTheRangeOfItsOwnTimePanel() {
        ReportRecordActivity report = open(0x10110, ReportRecordActivity.class);
        // This report takes its range from its own time panel instead of search: day 13 to day 15,
        // then btn_confirm runs it.
        report.findViewById(R.id.iv_right_ok).performClick();
        day(report, R.id.date_selector_from, 13);
        day(report, R.id.date_selector_to, 15);
        report.findViewById(R.id.btn_confirm).performClick();
        settle(() -> rows(report).size() == 3);
        // The account and the operation text are joined without a separator and sorted, so demo's
        // entries come before fleet1's.
        assertEquals("[demo changed the geofence Depot, demo logged in, fleet1 logged in]",
                rows(report, (LogInfo row) -> row.getUserAccount() + row.getOperatingExp()));
    }

    @Test
    public void accountStatisticsCountTheSubAccountsAndTheirDevices() {
        // The edit is made inside a block synchronized on the store object, as the other tests do
        // whenever they change it.
        synchronized (server.store()) {
            // Stamping the first tracker's last location with the current time makes it the one
            // counted as online within five minutes.
            server.store().getAsJsonArray("trackers").get(0).getAsJsonObject().getAsJsonObject("lastLocation")
                    .addProperty("receivedTime", System.currentTimeMillis());
        }
        ReportUserStatisticsActivity statistics = open(0x10111, ReportUserStatisticsActivity.class);
        // Text appearing in tv_device shows that the statistics answer has been displayed.
        settle(() -> text(statistics, R.id.tv_device).length() > 0);
        assertEquals("Sub-accounts:2\nActive:1\nExpired:1", text(statistics, R.id.tv_child));
        assertEquals("Devices:5\nActive:3\nSub-account devices:2\nActive devices:1", text(statistics, R.id.tv_device));
        // Only the first line of the status text is fixed here.
        assertTrue(text(statistics, R.id.tv_device_status).startsWith("Online in 5 min:1\n"));
    }
}
