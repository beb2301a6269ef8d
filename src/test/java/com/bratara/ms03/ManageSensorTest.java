/*
 * Drives the fuel and temperature sensor screens of the management grid against the test server,
 * comparing list rows with stored records after each add, edit and delete. Before the fuel screen
 * opens, the server's store gets an extra sensor copied from the first one, so the list and the
 * edit screen also meet a type with no label. Fuel sensors are added and edited through the same
 * screen, where range-bar thumbs set the alarm percents and radio buttons set fuelSensorId.
 * Temperature sensors are only edited and deleted here.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.bratara.ms03.ui.activity.manage.ManageAddFuelSensorActivity;
import com.bratara.ms03.ui.activity.manage.ManageEditTemperatureSensorActivitiy;
import com.bratara.ms03.ui.activity.manage.ManageFuelSensorActvity;
import com.bratara.ms03.ui.activity.manage.ManageTemperatureActivity;
import com.edmodo.rangebar.RangeBar;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The fuel and temperature sensors of the trackers (management grid). */
public class ManageSensorTest extends AppTest {

    @Test
    public void fuelSensors() {
        synchronized (server.store()) {
            // a sensor of a type the app has no label for
            JsonObject other = server.store().getAsJsonArray("fuelSensors").get(0).getAsJsonObject().deepCopy();
            other.addProperty("sssid", "Tgz05car");
            other.addProperty("fuelSensorId", 4);
            server.store().getAsJsonArray("fuelSensors").add(other);
        }
        // Tile 0x10068 opens the fuel sensor list; the test waits for more than three rows, which
        // includes the added one.
        ManageFuelSensorActvity sensors = openTile(home("demo", "demo123"), 0x10068, ManageFuelSensorActvity.class);
        ListView list = sensors.findViewById(R.id.lv_manage);
        idleUntil(() -> rows(list).size() > 3);
        assertTrue(rows(list).get(0).startsWith("Van 01 Capacitive Range:15%-->90% Current:52% "));
        assertTrue(rows(list).get(1).startsWith("Courier 04 Voltage Range:10%-->95% Current:0% "));
        assertTrue(rows(list).get(2).startsWith("Car 05 Range:15%-->90% Current:52% "));

        menu(sensors, R.drawable.add);
        ManageAddFuelSensorActivity add = startNext(ManageAddFuelSensorActivity.class);
        chooseTrackers(add.findViewById(R.id.fl_right_menu), "Truck 02");
        ((RangeBar) add.findViewById(R.id.rb_fuel)).setThumbIndices(20, 80);
        // The resistive radio button stores fuelSensorId 2, listed as "Resistive".
        add.findViewById(R.id.rb_fuelsensor_rtype).performClick();
        ok(add);
        JsonObject added = stored("fuelSensors", "sssid", "Tsz02trk");
        assertEquals(20, added.get("lowAlarmPercent").getAsInt());
        assertEquals(80, added.get("highAlarmPercent").getAsInt());
        assertEquals(2, added.get("fuelSensorId").getAsInt());
        returnTo(sensors, add);
        idleUntil(() -> shows(list, "Truck 02 Resistive Range:20%-->80% Current:0%"));

        tapRow(list, "Truck 02");
        ManageAddFuelSensorActivity edit = startNext(ManageAddFuelSensorActivity.class);
        // The edit screen's title names the tracker, and the minimum shows the stored 20 as "20%".
        assertEquals(app.getString(R.string.manage_fuel_sensor_edit) + "(Truck 02)", text(edit, R.id.tv_title));
        assertEquals("20%", text(edit, R.id.tv_fuelmin));
        ((RangeBar) edit.findViewById(R.id.rb_fuel)).setThumbIndices(5, 95);
        // Idling for a second lets the range bar's change reach the screen before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The voltage button changes fuelSensorId to 3, listed as "Voltage".
        edit.findViewById(R.id.rb_fuelsensor_vtype).performClick();
        ok(edit);
        JsonObject edited = stored("fuelSensors", "sssid", "Tsz02trk");
        assertEquals(5, edited.get("lowAlarmPercent").getAsInt());
        assertEquals(95, edited.get("highAlarmPercent").getAsInt());
        assertEquals(3, edited.get("fuelSensorId").getAsInt());
        returnTo(sensors, edit);
        idleUntil(() -> shows(list, "Truck 02 Voltage Range:5%-->95%"));

        tapRow(list, "Car 05");
        ManageAddFuelSensorActivity other = startNext(ManageAddFuelSensorActivity.class);
        // Saving the sensor with no label without changing anything keeps its fuelSensorId at 4.
        ok(other);
        assertEquals(4, stored("fuelSensors", "sssid", "Tgz05car").get("fuelSensorId").getAsInt());
        returnTo(sensors, other);

        menu(sensors, R.drawable.edit);
        deleteRow(list, "Courier 04");
        confirm();
        idleUntil(() -> !shows(list, "Courier 04"));
        // The Courier 04 sensor is stored under sssid Tsz04bik, so that record is checked for
        // removal.
        assertNull(stored("fuelSensors", "sssid", "Tsz04bik"));
    }

    @Test
    public void fuelSensorNeedsATracker() {
        ManageFuelSensorActvity sensors = openTile(home("demo", "demo123"), 0x10068, ManageFuelSensorActvity.class);
        menu(sensors, R.drawable.add);
        ManageAddFuelSensorActivity add = startNext(ManageAddFuelSensorActivity.class);
        // Saving with no tracker chosen is refused with a toast, and the screen stays open.
        add.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_please_choose_devices), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void temperatureSensors() {
        // Tile 0x10067 opens the temperature list; row 1 is the first sensor and row 2 the second.
        ManageTemperatureActivity sensors = openTile(home("demo", "demo123"), 0x10067, ManageTemperatureActivity.class);
        ListView list = sensors.findViewById(R.id.lv_manage);
        idleUntil(() -> rows(list).contains("Truck 02"));
        assertTrue(rows(list).get(1).startsWith("Cargo hold (TS-20001) High:8.0 Low:2.0 Current:4.5 Alarm above high:Yes Alarm below low:No "));
        // A sensor with no current reading shows the unknown-value text in place of a number.
        assertTrue(rows(list).get(2).startsWith("Cabin (TS-20002) High:30.0 Low:10.0 Current:" + app.getString(R.string.desc_address_unkown)));

        tapRow(list, "Cargo hold");
        ManageEditTemperatureSensorActivitiy edit = startNext(ManageEditTemperatureSensorActivitiy.class);
        type(edit.findViewById(R.id.ed_expression), "Cargo front");
        type(edit.findViewById(R.id.mp_highvalue), "6");
        // A negative low value is accepted and stored as minValue -4.
        type(edit.findViewById(R.id.mp_lowvalue), "-4");
        // This switch turns minAlarm on, so the row changes from "No" to "Yes".
        edit.findViewById(R.id.sb_alarm_below_low).performClick();
        ok(edit);
        JsonObject edited = stored("temperatureSensors", "id", 1);
        assertEquals("Cargo front", edited.get("expression").getAsString());
        assertEquals(6, edited.get("maxValue").getAsInt());
        assertEquals(-4, edited.get("minValue").getAsInt());
        assertTrue(edited.get("minAlarm").getAsBoolean());
        returnTo(sensors, edit);
        // The whole numbers 6 and -4 are listed with one decimal place, as 6.0 and -4.0.
        idleUntil(() -> rows(list).get(1).startsWith("Cargo front (TS-20001) High:6.0 Low:-4.0 Current:4.5 Alarm above high:Yes Alarm below low:Yes"));

        menu(sensors, R.drawable.edit);
        deleteRow(list, "Cabin");
        // Deleting a temperature sensor asks for confirmation twice.
        confirm();
        confirm();
        idleUntil(() -> !shows(list, "Cabin"));
        assertNull(stored("temperatureSensors", "id", 2));
    }
}
