/*
 * Runs all of MapTest's tests on map type 2 and adds two checks that only this map makes: the
 * alarm link in a tracker's info window opens the event detail with its event, and an alarm
 * without a valid GPS fix is placed at its cell position.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;

import com.bratara.ms03.entity.TrackerLastLocationInfo;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.report.ReportEventDetailActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The map jobs on the Baidu map (map_type 2), and what only the Baidu map does. */
public class BaiduMapTest extends MapTest {

    @Override
    protected int mapType() {
        return 2;
    }

    @Test
    public void theAlarmOfTheInfoWindowOpensIt() {
        HomeActivity1 home = infoWindowOf("Truck 02");
        infoWindow(home).findViewById(R.id.tv_alarm).performClick();
        // The detail screen gets the tracker's last location as the alarmLocation extra, and that
        // location holds event 1.
        TrackerLastLocationInfo alarm = (TrackerLastLocationInfo) next(ReportEventDetailActivity.class).getSerializableExtra("alarmLocation");
        assertEquals(1, alarm.getLastAlarmLocation().getEventId());
    }

    @Test
    public void anAlarmWithoutGpsIsShownAtItsCellPosition() {
        // The alarm row is changed before home logs in, so the app loads it as edited: no valid
        // GPS fix, a cell position and an accuracy of 300.
        for (JsonElement row : server.store().getAsJsonArray("alarms")) {
            JsonObject alarm = row.getAsJsonObject();
            if (alarm.get("alarmId").getAsInt() == 1001) {
                alarm.addProperty("gpsValid", false);
                alarm.addProperty("gsmLatitude", 22.5481);
                alarm.addProperty("gsmLongitude", 114.1049);
                alarm.addProperty("gsmAccuracy", 300);
            }
        }
        HomeActivity1 home = home("demo", "demo123");
        trackerRow(home, "Truck 02").findViewById(R.id.iv_tracker_state).performClick();
        ReportEventDetailActivity detail = startNext(ReportEventDetailActivity.class);
        idleUntil(() -> count(detail, "null") == 1);
        // The coordinates shown are the cell ones set above.
        assertEquals("22.5481,114.1049", text(detail, R.id.tv_alarm_latlng));
        assertEquals(at(22.5481, 114.1049) + " 18.0", camera(detail));
    }
}
