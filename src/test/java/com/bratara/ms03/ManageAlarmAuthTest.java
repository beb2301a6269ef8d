/*
 * Drives the alarm-contact and authorisation-template screens under Robolectric against the test
 * server, then checks both the records the server keeps and the rows the lists redraw from them.
 * Each test adds, edits and deletes through the screens in that order, so each step finds the
 * record the step before it left. Helpers wait on conditions with idleUntil instead of fixed
 * delays, and list rows are read only once the expected text shows. The last test removes a record
 * from the store behind the screen's back to check that a refused delete keeps the row.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratara.ms03.ui.activity.manage.ManageAddAlarmContactActivity;
import com.bratara.ms03.ui.activity.manage.ManageAuthActivity;
import com.bratara.ms03.ui.activity.manage.ManageAuthTemplateActivity;
import com.bratara.ms03.ui.activity.manage.ManageEditAuthItemActivity;
import com.bratara.ms03.ui.activity.manage.ManageUserAlarmSettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The events that alert an account (alarm contacts) and the authorisation templates it gives its users. */
public class ManageAlarmAuthTest extends AppTest {

    /** Waits for the event switches of the page, then flips those of the events given. */
    private static void flipEvents(ManageAddAlarmContactActivity page, int... eventIds) {
        // The switches are found by a tag equal to the event id, so "1" and "19" select two of
        // them.
        LinearLayout options = page.findViewById(R.id.ll_event_options);
        // The switches can only be looked up once all eight have been added; otherwise
        // findViewWithTag finds no view and the click fails.
        idleUntil(() -> options.getChildCount() == 8);
        for (int eventId : eventIds)
            options.findViewWithTag(String.valueOf(eventId)).performClick();
    }

    @Test
    public void alarmContacts() {
        // Logs in, then opens the grid tile 0x1006D; the first row of fleet1 shows that the list
        // has loaded before any change is made.
        ManageUserAlarmSettingActivity contacts = openTile(home("demo", "demo123"), 0x1006D, ManageUserAlarmSettingActivity.class);
        ListView list = contacts.findViewById(R.id.lv_manage);
        idleUntil(() -> shows(list, "fleet1 (fleet1@demo-logistics.example) Send email"));
        menu(contacts, R.drawable.add);
        ManageAddAlarmContactActivity add = startNext(ManageAddAlarmContactActivity.class);
        // On a new contact, flipping 1 and 19 is stored as "1,19", in that order.
        flipEvents(add, 1, 19);
        ok(add);
        JsonObject added = stored("alarmContacts", "userAccount", "demo");
        assertEquals("1,19", added.get("sendEventId").getAsString());
        // No contact field is typed, so this pins the address the screen fills in by itself.
        assertEquals("ops@demo-logistics.example", added.get("contactAccount").getAsString());
        returnTo(contacts, add);
        idleUntil(() -> shows(list, "demo (ops@demo-logistics.example) Send email"));

        // Tapping an existing row opens the same add screen with that contact loaded.
        tapRow(list, "fleet1 (");
        ManageAddAlarmContactActivity edit = startNext(ManageAddAlarmContactActivity.class);
        // The same two flips on fleet1 leave "19,23". Event 1 is flipped but missing from the
        // result, so a flip does not just turn a switch on.
        flipEvents(edit, 1, 19);
        ok(edit);
        assertEquals("19,23", stored("alarmContacts", "userAccount", "fleet1").get("sendEventId").getAsString());
        // The demo record is checked again so that the edit is known to touch only the contact
        // that was tapped.
        assertEquals("1,19", stored("alarmContacts", "userAccount", "demo").get("sendEventId").getAsString());
        returnTo(contacts, edit);

        // Rows can only be deleted in edit mode, which the edit menu item turns on.
        menu(contacts, R.drawable.edit);
        deleteRow(list, "fleet1 (");
        confirm();
        idleUntil(() -> !shows(list, "fleet1 ("));
        assertNull(stored("alarmContacts", "userAccount", "fleet1"));
    }

    /** The option list of the template screen's page (the pager lays its pages out). */
    private static ListView page(ManageAuthTemplateActivity template, int index) {
        ViewPager pager = template.findViewById(R.id.vp_option);
        // Until the adapter is set the pager has no pages, and setCurrentItem would have nothing
        // to show.
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(index);
        // Idling the main looper for 100 ms lets the pager lay out the page it moved to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Pages are matched by tag, not by child position: index 0 means the "Reports" page and
        // any other index means "Management".
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getTag().equals(index == 0 ? "Reports" : "Management"))
                return (ListView) pager.getChildAt(i);
        throw new AssertionError("no page " + index);
    }

    /** Flips the show switch of the option named on the page. */
    private static void flipShow(ListView page, int optionName) {
        // Builds the row's view fresh from the adapter (no view to reuse) and clicks its switch,
        // so the click only counts if the switch's handler writes into the adapter's data rather
        // than just the drawn row.
        page.getAdapter().getView(row(page, page.getContext().getString(optionName)), null, page).findViewById(R.id.sb_show).performClick();
    }

    @Test
    public void authorisationTemplates() {
        home("demo", "demo123");
        // This screen is built directly rather than opened from a tile; home has already logged
        // in.
        ManageAuthActivity auths = Robolectric.buildActivity(ManageAuthActivity.class).setup().get();
        ListView list = auths.findViewById(R.id.lv_manage);
        idleUntil(() -> shows(list, "Couriers--->fleet1 reports only"));

        menu(auths, R.drawable.add);
        ManageAuthTemplateActivity add = startNext(ManageAuthTemplateActivity.class);
        type(add.findViewById(R.id.ed_name), "Dispatch");
        type(add.findViewById(R.id.ed_remark), "night shift");
        // Turning on the use switch makes inUse true in the stored template.
        add.findViewById(R.id.sb_use).performClick();
        // Choosing entry 2 of the account spinner stores userAccount "olduser".
        pick(add.findViewById(R.id.cb_account), 2);
        flipShow(page(add, 1), R.string.manage_desc_fuel_sensor);
        // the rows are drawn again for the second switch: the first keeps what the user chose
        flipShow(page(add, 1), R.string.manage_desc_temp_sensor);
        add.findViewById(R.id.iv_right_ok).performClick();
        // The save is only complete once the screen has set RESULT_OK; the store is read only
        // after that.
        idleUntil(() -> shadowOf(add).getResultCode() == ManageAuthTemplateActivity.RESULT_OK);
        JsonObject added = stored("auths", "templateName", "Dispatch");
        assertEquals("olduser", added.get("userAccount").getAsString());
        assertTrue(added.get("inUse").getAsBoolean());
        // Each flipped option shows up in templateStr as its number followed by "false,true,"; one
        // check for each of the two switches.
        assertTrue(added.get("templateStr").getAsString().contains("65640,false,true,"));
        assertTrue(added.get("templateStr").getAsString().contains("65639,false,true,"));
        // Saving does not close the template screen, so its back button is what returns to the
        // list.
        add.findViewById(R.id.iv_left).performClick();
        returnTo(auths, add);
        idleUntil(() -> shows(list, "Dispatch--->olduser night shift"));

        tapRow(list, "Couriers--->fleet1");
        ManageEditAuthItemActivity edit = startNext(ManageEditAuthItemActivity.class);
        type(edit.findViewById(R.id.ed_name), "Couriers EU");
        // The detail link opens a template screen for this item, and what that screen saves
        // returns to the item screen.
        edit.findViewById(R.id.tv_detail).performClick();
        ManageAuthTemplateActivity detail = startNext(ManageAuthTemplateActivity.class);
        flipShow(page(detail, 0), R.string.rpt_desc_event);
        detail.findViewById(R.id.iv_right_ok).performClick();
        // The item screen still has to be saved by itself, after the detail screen has closed.
        returnTo(edit, detail);
        edit.findViewById(R.id.iv_right_ok).performClick();
        // The wait ends only once the new name is stored, because the save that follows the click
        // is not immediate.
        idleUntil(() -> stored("auths", "templateName", "Couriers EU") != null);
        // Template id 1 is the renamed Couriers record; the event switch flipped on the Reports
        // page has added its entry.
        assertTrue(stored("auths", "templateId", 1).get("templateStr").getAsString().contains("65792,false,true,"));
        edit.findViewById(R.id.iv_left).performClick();
        returnTo(auths, edit);
        idleUntil(() -> shows(list, "Couriers EU--->fleet1"));

        menu(auths, R.drawable.edit);
        deleteRow(list, "Dispatch--->olduser");
        confirm();
        idleUntil(() -> !shows(list, "Dispatch"));
        assertNull(stored("auths", "templateName", "Dispatch"));
    }

    @Test
    public void authDeleteTheServerRefusesKeepsTheRow() {
        home("demo", "demo123");
        ManageAuthActivity auths = Robolectric.buildActivity(ManageAuthActivity.class).setup().get();
        ListView list = auths.findViewById(R.id.lv_manage);
        idleUntil(() -> shows(list, "Couriers--->fleet1"));
        // The store is locked while being changed, because the server reads it too.
        synchronized (server.store()) {
            // Removes the first template (the Couriers one that the list has already shown), so
            // the delete that follows has nothing to delete on the server.
            server.store().getAsJsonArray("auths").remove(0);
        }
        menu(auths, R.drawable.edit);
        deleteRow(list, "Couriers--->fleet1");
        confirm();
        // The refusal comes back as the save-failed toast, and the row must stay listed.
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(list, "Couriers--->fleet1"));
    }
}
