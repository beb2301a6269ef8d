/*
 * Drives the definition screen of the management grid, where a selector switches between the
 * event, status and sensor modules, each with its own list. Tests open a module, add a definition
 * through its add screen, edit it by tapping its row and delete it in edit mode, checking the
 * server's stored record after each step and the list text after returning. Separate tests check
 * the add screens' input checks: a missing type or tracker, a server that does not answer, and
 * formulas the check rejects. The list of the module shown is located by visibility, because every
 * module stays in the same content frame.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.manage.ManageAddEventDefineActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddSensorDefineActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddStatusDefineActivity;
import com.bratara.ms03.ui.activity.manage.ManageDefineActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom definitions of the trackers (management grid): events, statuses and sensor formulas. */
public class ManageDefineTest extends AppTest {

    /** The definition screen of the grid, showing the module of the selector's row given. */
    private ManageDefineActivity module(HomeActivity1 home, int row) {
        // Opens tile 0x1006B, then clicks the selector view given so that the wanted module is
        // shown.
        ManageDefineActivity define = openTile(home, 0x1006B, ManageDefineActivity.class);
        define.findViewById(row).performClick();
        // Idling the main looper runs the module switch before the caller looks for its list.
        shadowOf(Looper.getMainLooper()).idle();
        return define;
    }

    /** The list of the module shown. */
    private static ListView shownList(ManageDefineActivity define) {
        ViewGroup content = define.findViewById(R.id.fl_content);
        // Only one module child is visible at a time; a visible child with no ps_listview is
        // skipped.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getVisibility() == View.VISIBLE && content.getChildAt(i).findViewById(R.id.ps_listview) != null)
                return content.getChildAt(i).findViewById(R.id.ps_listview);
        throw new AssertionError("no list shown");
    }

    /** Deletes the definition that shows text from the module's list: edit mode, then both confirmations. */
    private void delete(ManageDefineActivity define, ListView list, String text) {
        // Deleting needs edit mode, and it asks for confirmation twice; after both, the wait lasts
        // until the row is gone.
        menu(define, R.drawable.edit);
        deleteRow(list, text);
        confirm();
        confirm();
        idleUntil(() -> !shows(list, text));
    }

    @Test
    public void eventDefinitionsOfTheChosenTrackers() {
        ManageDefineActivity define = module(home("demo", "demo123"), R.id.tv_event_define);
        ListView list = shownList(define);
        idleUntil(() -> rows(list).contains("Truck 02"));
        // An event row is the event's label followed by the definition's name and its three flags,
        // each written as YES when set.
        assertTrue(rows(list).contains(app.getString(R.string.event_desc_SOSButton_Pressed_Input1_Active)
                + " Name:Driver SOS Urgent:YES Send email:YES Engine linked:YES"));

        // Choosing two trackers and closing the device list reloads the list for just those
        // trackers, so Truck 02 drops out.
        chooseTrackers(define.findViewById(R.id.fl_selector), "Van 01", "Bus 03");
        define.findViewById(R.id.btn_close_device_list).performClick();
        idleUntil(() -> rows(list).contains("Van 01"));
        assertFalse(rows(list).contains("Truck 02"));

        menu(define, R.drawable.add);
        ManageAddEventDefineActivity add = startNext(ManageAddEventDefineActivity.class);
        // Entry 2 of the IO spinner is stored as alarmType 3.
        pick(add.findViewById(R.id.cb_io), 2);
        type(add.findViewById(R.id.et_defineName), "Rear door open");
        add.findViewById(R.id.sbSendEmail).performClick();
        // The tracker chosen on the add screen decides the stored sssid.
        chooseTrackers(add.findViewById(R.id.fl_right_device_selector), "Bus 03");
        ok(add);
        JsonObject added = stored("eventDefines", "expression", "Rear door open");
        assertEquals("Tsz03bus", added.get("sssid").getAsString());
        assertEquals(3, added.get("alarmType").getAsInt());
        assertTrue(added.get("sendEmail").getAsBoolean());
        returnTo(define, add);
        // Back on the list, the earlier choice of trackers still applies: the new Bus 03 row shows
        // but Truck 02 stays hidden.
        idleUntil(() -> rows(list).contains("Bus 03"));
        assertFalse(rows(list).contains("Truck 02"));

        tapRow(list, "Rear door open");
        ManageAddEventDefineActivity edit = startNext(ManageAddEventDefineActivity.class);
        type(edit.findViewById(R.id.et_defineName), "Rear door opened");
        ok(edit);
        // The record is found by the defineID of the added one, so the edit changed that record
        // instead of adding another.
        assertEquals("Rear door opened", stored("eventDefines", "defineID", added.get("defineID")).get("expression").getAsString());
        returnTo(define, edit);
        idleUntil(() -> shows(list, "Rear door opened"));

        delete(define, list, "Rear door opened");
        // Once the Bus 03 definition is deleted, Van 01 is the first row again.
        assertEquals("Van 01", rows(list).get(0));
        assertNull(stored("eventDefines", "defineID", added.get("defineID")));
    }

    @Test
    public void eventDefinitionNeedsATypeAndATracker() {
        ManageDefineActivity define = module(home("demo", "demo123"), R.id.tv_event_define);
        menu(define, R.drawable.add);
        ManageAddEventDefineActivity add = startNext(ManageAddEventDefineActivity.class);
        type(add.findViewById(R.id.et_defineName), "Ignition");
        // Saving with a name but no type is refused first, with the event-type toast.
        add.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_please_choose_eventtype), ShadowToast.getTextOfLatestToast());
        pick(add.findViewById(R.id.cb_io), 0);
        // With a type chosen, the next refusal is for having no tracker, so the checks run in that
        // order.
        add.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_please_choose_devices), ShadowToast.getTextOfLatestToast());
        assertNull(stored("eventDefines", "expression", "Ignition"));

        chooseTrackers(add.findViewById(R.id.fl_right_device_selector), "Van 01");
        // Stopping the server makes the save request fail once all the input checks pass.
        server.stop();
        add.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // After the failed save the progress dialog is closed and the screen stays open, so the
        // user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }

    @Test
    public void statusDefinitions() {
        ManageDefineActivity define = module(home("demo", "demo123"), R.id.tv_status_define);
        ListView list = shownList(define);
        idleUntil(() -> rows(list).contains("Input 2 Name:Rear door Active when:Open Inactive when:Closed"));

        menu(define, R.drawable.add);
        ManageAddStatusDefineActivity add = startNext(ManageAddStatusDefineActivity.class);
        type(add.findViewById(R.id.et_defineName), "Tail lift");
        // Entry 4 of the IO spinner is stored as bitIndex 0 and listed as "Output 1".
        pick(add.findViewById(R.id.cb_io), 4);
        type(add.findViewById(R.id.et_validExpression), "Up");
        type(add.findViewById(R.id.et_invalidExpression), "Down");
        chooseTrackers(add.findViewById(R.id.fl_right_device_selector), "Truck 02");
        ok(add);
        JsonObject added = stored("statusDefines", "expression", "Tail lift");
        assertEquals("Tsz02trk", added.get("sssid").getAsString());
        assertEquals(0, added.get("bitIndex").getAsInt());
        returnTo(define, add);
        idleUntil(() -> rows(list).contains("Output 1 Name:Tail lift Active when:Up Inactive when:Down"));

        tapRow(list, "Tail lift");
        ManageAddStatusDefineActivity edit = startNext(ManageAddStatusDefineActivity.class);
        type(edit.findViewById(R.id.et_validExpression), "Raised");
        ok(edit);
        // The "active when" text is stored in trueExp, so the edit changed only that field.
        assertEquals("Raised", stored("statusDefines", "defineId", added.get("defineId")).get("trueExp").getAsString());
        returnTo(define, edit);
        idleUntil(() -> shows(list, "Active when:Raised"));

        delete(define, list, "Tail lift");
        assertNull(stored("statusDefines", "defineId", added.get("defineId")));
    }

    @Test
    public void sensorDefinitions() {
        ManageDefineActivity define = module(home("demo", "demo123"), R.id.tv_sensor_define);
        ListView list = shownList(define);
        idleUntil(() -> rows(list).contains("Tank level Formula:AD1*100/1024 Shown as:Percent"));

        menu(define, R.drawable.add);
        ManageAddSensorDefineActivity add = startNext(ManageAddSensorDefineActivity.class);
        type(add.findViewById(R.id.et_defineName), "Axle load");
        type(add.findViewById(R.id.et_formula), "(AD2+AD3)/2");
        chooseTrackers(add.findViewById(R.id.fl_right_device_selector), "Van 01");
        ok(add);
        JsonObject added = stored("sensorDefines", "expression", "Axle load");
        assertEquals("Tsz01van", added.get("sssid").getAsString());
        // With no option chosen, showType is 0, which the list shows as "Number"; choosing percent
        // in the edit stores 1 and shows "Percent".
        assertEquals(0, added.get("showType").getAsInt());
        returnTo(define, add);
        idleUntil(() -> rows(list).contains("Axle load Formula:(AD2+AD3)/2 Shown as:Number"));

        tapRow(list, "Axle load");
        ManageAddSensorDefineActivity edit = startNext(ManageAddSensorDefineActivity.class);
        type(edit.findViewById(R.id.et_formula), "AD2*4");
        edit.findViewById(R.id.rb_percent).performClick();
        ok(edit);
        JsonObject edited = stored("sensorDefines", "defineID", added.get("defineID"));
        assertEquals("AD2*4", edited.get("calculate").getAsString());
        assertEquals(1, edited.get("showType").getAsInt());
        returnTo(define, edit);
        idleUntil(() -> rows(list).contains("Axle load Formula:AD2*4 Shown as:Percent"));

        delete(define, list, "Axle load");
        assertNull(stored("sensorDefines", "defineID", added.get("defineID")));
    }

    @Test
    public void formulasTheCheckRefuses() {
        home("demo", "demo123");
        // Built directly after logging in, so the add screen is tested without the list behind it.
        ManageAddSensorDefineActivity add = Robolectric.buildActivity(ManageAddSensorDefineActivity.class).setup().get();
        type(add.findViewById(R.id.et_defineName), "Bad");
        chooseTrackers(add.findViewById(R.id.fl_right_device_selector), "Van 01");
        // The formula field is a view group whose second child is the text field that holds the
        // error.
        TextView formula = (TextView) ((ViewGroup) add.findViewById(R.id.et_formula)).getChildAt(1);
        // Each of the four formulas has to be rejected on its own; the message argument names the
        // one that failed.
        for (String wrong : new String[]{"100/2", "AD9*2", "AD1AD2", "AD+1"}) {
            formula.setText(wrong);
            add.findViewById(R.id.iv_right_ok).performClick();
            assertEquals(wrong, app.getString(R.string.system_tips_error_formula), String.valueOf(formula.getError()));
        }
        // No rejected formula closes the screen or stores a record.
        assertFalse(add.isFinishing());
        assertNull(stored("sensorDefines", "expression", "Bad"));
    }
}
