/*
 * Checks the chart reports: event statistics as pies per tracker, speed trend lines above a typed
 * threshold paged by a pager control, speed-band pies, odometer rows and sensor trend lines. Some
 * tests first grow the server store's arrays, then each opens a report by its grid code, searches
 * trackers by name and waits with settle until rows or chart sizes match. Charts are read back
 * through data(), which prints x labels then y values, and the pager label through pager(), as
 * "page / pages".
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.ui.activity.report.ReportEventStatisticActivity;
import com.bratara.ms03.ui.activity.report.ReportOdoActivity;
import com.bratara.ms03.ui.activity.report.ReportSensorPlusActivitiy;
import com.bratara.ms03.ui.activity.report.ReportSpeedLineActivity;
import com.bratara.ms03.ui.activity.report.ReportSpeedPieActivity;
import com.bratara.ms03.utils.SettingTools;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The chart reports, each opened from the report grid and run for the stand-in's trackers. */
public class ReportChartTest extends ReportTest {

    /** The page view of the report's tab at position (the pager puts each page it adds in front). */
    private static View page(Activity report, int position) {
        // Counting from the end turns tab positions into child indexes: with three pages, position
        // 0 is child 2 and position 2 is child 0.
        ViewGroup pages = report.findViewById(R.id.vp_report);
        return pages.getChildAt(pages.getChildCount() - 1 - position);
    }

    /** The x labels of the chart's data, then its values. */
    private static String data(Chart<?> chart) {
        List<Float> values = new ArrayList<>();
        // Only the first data set is read; the result looks like "[a, b] [1.0, 2.0]", labels
        // first.
        for (Entry entry : chart.getData().getDataSets().get(0).getYVals()) {
            values.add(entry.getVal());
        }
        return chart.getData().getXVals() + " " + values;
    }

    private static String pager(Activity report) {
        // The label inside pv_control shows the current and total page, e.g. "1 / 2".
        return ((TextView) report.findViewById(R.id.pv_control).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void eventStatisticsPiePerTrackerWithItsListAndLegend() {
        // The first page holds the first tracker searched; clicking the second tab of ll_guide
        // loads the second tracker's pie and list.
        ReportEventStatisticActivity report = open(0x10101, ReportEventStatisticActivity.class);
        search(report, R.id.lv_user_manager_list, "Van 01", "Truck 02");
        settle(() -> rows(report).size() == 1);
        assertEquals("[SOS button pressed(100.0%)] [1.0]", data(page(report, 0).findViewById(R.id.chart_pie)));

        ((ViewGroup) report.findViewById(R.id.ll_guide)).getChildAt(1).performClick();
        settle(() -> rows(report).size() == 4);
        PieChart pie = page(report, 1).findViewById(R.id.chart_pie);
        assertEquals("[Low battery(33.3%), Enter geofence(33.3%), Exit geofence(33.3%)] [1.0, 1.0, 1.0]", data(pie));
        ListView list = page(report, 1).findViewById(R.id.plv_report);
        assertEquals("Enter geofence Times:1.0 Percent:33.3%", text(list, 1, R.id.item_reportevent_statistic_tv_event) + " "
                + text(list, 1, R.id.item_reportevent_statistic_tv_times) + " " + text(list, 1, R.id.item_reportevent_statistic_tv_percent));
        ((ViewGroup) page(report, 1).findViewById(R.id.ll_pie_list)).getChildAt(2).performClick();
        assertEquals("Exit geofence(33.3%)", pie.getCenterText());
    }

    @Test
    public void eventStatisticsPieOfMoreEventsThanColoursShowsThemAll() {
        // Thirteen copies of the first alarm, each with a new alarmId, the bus's sssid and eventId
        // 1 to 13, give thirteen distinct events, and the legend must hold one entry each.
        JsonObject alarm = server.store().getAsJsonArray("alarms").get(0).getAsJsonObject();
        synchronized (server.store()) {
            for (int id = 1; id <= 13; id++) {
                JsonObject more = alarm.deepCopy();
                more.addProperty("alarmId", 2000 + id);
                more.addProperty("sssid", "Tsz03bus");
                more.addProperty("eventId", id);
                server.store().getAsJsonArray("alarms").add(more);
            }
        }
        ReportEventStatisticActivity report = open(0x10101, ReportEventStatisticActivity.class);
        search(report, R.id.lv_user_manager_list, "Bus 03");
        settle(() -> rows(report).size() == 13);
        assertEquals(13, ((ViewGroup) page(report, 0).findViewById(R.id.ll_pie_list)).getChildCount());
    }

    @Test
    public void eventStatisticsOfATrackerWithoutEventsSayNoData() {
        ReportEventStatisticActivity report = open(0x10101, ReportEventStatisticActivity.class);
        search(report, R.id.lv_user_manager_list, "Bus 03");
        // The wait is on ll_nodata being found, which only happens once the empty result is shown.
        settle(() -> report.findViewById(R.id.ll_nodata) != null);
        assertEquals("No data", ((PieChart) page(report, 0).findViewById(R.id.chart_pie)).getCenterText());
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void speedTrendInTheJourneyUnitAboveTheGivenSpeedPageByPage() {
        // The journey unit is set to miles before the report opens, so it is read when the screen
        // is created.
        new SettingTools(app).setStringShared("app_system_unit_journey", "mi");
        synchronized (server.store()) {
            JsonArray positions = server.store().getAsJsonArray("positions");
            JsonObject parked = positions.get(6).getAsJsonObject();
            // 45 copies of position 6 at speed 70, stepped one second apart back in time, join the
            // stored positions; the first page then shows 50 x values and the second the remaining
            // 4.
            for (int i = 1; i <= 45; i++) {
                JsonObject fast = parked.deepCopy();
                fast.addProperty("gpsTime", parked.get("gpsTime").getAsLong() - i * 1000);
                fast.addProperty("speed", 70);
                positions.add(fast);
            }
        }
        ReportSpeedLineActivity report = open(0x10103, ReportSpeedLineActivity.class);
        // iv_right_ok opens the panel where the threshold is typed before the search runs.
        report.findViewById(R.id.iv_right_ok).performClick();
        ((EditText) report.findViewById(R.id.ed_speed_value)).setText("40");
        search(report, R.id.lv_user_manager_list, "Van 01");
        LineChart line = report.findViewById(R.id.chart_line);
        settle(() -> line.getData().getXVals().size() == 50);
        assertEquals("1 / 2", pager(report));

        report.findViewById(R.id.iv_switch_next).performClick();
        settle(() -> line.getData().getXVals().size() == 4);
        assertEquals("2 / 2", pager(report));
        assertEquals("[31.0, 34.0, 33.0, 28.0]", data(line).replaceFirst(".*] ", ""));

        // An emptied speed field runs the report from speed 0.
        ((EditText) report.findViewById(R.id.ed_speed_value)).setText("");
        // Closing the device list runs the report again and builds a new chart view, so the wait
        // compares view identity with the old one.
        report.findViewById(R.id.btn_close_device_list).performClick();
        settle(() -> report.findViewById(R.id.chart_line) != line);
        assertTrue(data(report.findViewById(R.id.chart_line)).endsWith("43.0, 0.0, 0.0, 0.0, 0.0, 17.0]"));
        assertEquals("1 / 2", pager(report));
    }

    @Test
    public void speedBandsAsSharesOfTheTimeDriven() {
        ReportSpeedPieActivity report = open(0x10104, ReportSpeedPieActivity.class);
        search(report, R.id.lv_user_manager_list, "Van 01");
        PieChart pie = page(report, 0).findViewById(R.id.chart_pie);
        settle(() -> pie.getData().getXVals().size() == 3);
        // Shares are of the summed values: 100 of 180 is 55.6%, 35 is 19.4% and 45 is 25.0%.
        assertEquals("[0.0km/h-20.0km/h(55.6%), 20.0km/h-40.0km/h(19.4%), 40.0km/h-60.0km/h(25.0%)] [100.0, 35.0, 45.0]", data(pie));
    }

    @Test
    public void odometerOfAllChosenTrackersOnOnePage() {
        ReportOdoActivity report = open(0x10107, ReportOdoActivity.class);
        search(report, R.id.lv_user_manager_list, "Van 01", "Truck 02");
        settle(() -> rows(report).size() == 2);
        ListView list = lists(report).get(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            rows.add(text(list, i, R.id.tv_odo_trackername) + " " + text(list, i, R.id.tv_odo_start_distance) + " "
                    + text(list, i, R.id.tv_odo_end_distance) + " " + text(list, i, R.id.tv_odo_statistic));
        }
        // Sorted so the check does not depend on list order; mileage is end minus start, 161.8 −
        // 150.0 = 11.8 km.
        rows.sort(null);
        assertEquals("[Truck 02 528.0km 532.3km Mileage:4.3km, Van 01 150.0km 161.8km Mileage:11.8km]", rows.toString());
    }

    @Test
    public void sensorTrendOfTheFirstSensorInCelsiusByDefaultWithItsPageCount() {
        ReportSensorPlusActivitiy report = open(0x10108, ReportSensorPlusActivitiy.class);
        search(report, R.id.lv_user_manager_list, "Van 01");
        LineChart line = report.findViewById(R.id.chart_line);
        // The first sensor is shown by default: 20 x values on page 1 of 2, with the current value
        // 4.0.
        settle(() -> line.getData().getXVals().size() == 20);
        assertEquals("Temperature", ((TextView) report.findViewById(R.id.cb_sensor)).getText().toString());
        assertEquals("1 / 2", pager(report));
        assertEquals("4.0", ((TextView) report.findViewById(R.id.tv_value)).getText().toString());
    }
}
