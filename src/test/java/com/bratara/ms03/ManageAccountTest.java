/*
 * Robolectric tests of the account screen, logged in as demo. Its tree lists Node rows by id;
 * ticking a row's switch opens that node's page in a ViewPager or closes it. The title menu,
 * looked up by item id, opens screens to add or link users and trackers, change a tracker's id or
 * delete one. Field rows open UpdateInfoFieldActivity or a year-count screen. Each test drives a
 * screen, returns to the account screen and checks both the tree or page text and the record in
 * server.store(). Year counts are stored as userDayCredit at 365 days a year.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import com.bratara.ms03.ui.activity.ChooseDeviceTypeActivity;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.ui.activity.SettingDeviceIDActivity;
import com.bratara.ms03.ui.activity.UpdateInfoFieldActivity;
import com.bratara.ms03.ui.activity.manage.ManageAccountActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddNewDeviceActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddNewUserActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddOldDeviceActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddOldUserActivity;
import com.bratara.ms03.ui.activity.manage.ManageUserYearCountActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.ui.widget.tree.Node;
import com.bratara.ms03.utils.DateTools;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The account screen: the tree of sub-users and trackers, their pages, and what is added, edited and deleted there. */
public class ManageAccountTest extends AppTest {

    /** The account screen of demo, opened from the management grid's Account tile. */
    private ManageAccountActivity accounts() {
        // Tile 0x10060 opens the account screen.
        return openTile(home("demo", "demo123"), 0x10060, ManageAccountActivity.class);
    }

    private static ListView tree(Activity accounts) {
        return accounts.findViewById(R.id.lv_user_manager_list);
    }

    /** The names of the rows of the drawer's tree. */
    private static List<String> names(Activity accounts) {
        // Names of the rows the adapter lists at this moment, in its order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree(accounts).getAdapter().getCount(); i++)
            names.add(((Node) tree(accounts).getAdapter().getItem(i)).getName());
        return names;
    }

    /** Ticks the switch of the tree's node id (an account or a tracker): its page opens or closes. */
    private static void tick(Activity accounts, String id) {
        // Looks the row up by node id, not by position, since rows move as the tree changes.
        ListView tree = tree(accounts);
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            if (((Node) tree.getAdapter().getItem(i)).getId().equals(id)) {
                // The row view is made afresh from the adapter, so it needn't be on screen.
                tree.getAdapter().getView(i, null, tree).findViewById(R.id.sb_selected).performClick();
                // Idles so the page has opened or closed before the caller goes on.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An id the tree doesn't list fails the test here, not at a later check.
        throw new AssertionError("no node " + id);
    }

    /** Presses the + of a MeiPicker. */
    private static void plus(Activity activity, int id) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(3).performClick();
    }

    private void toast(int id) {
        // Waits until the latest toast is the given string.
        idleUntil(() -> app.getString(id).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void treeOpensTrackerAndUserPagesWhichRefresh() {
        ManageAccountActivity accounts = accounts();
        assertTrue(names(accounts).containsAll(List.of("Demo Logistics", "Fleet One", "Old Depot", "Van 01", "Bus 03")));
        // Opens Van 01's page; its type text shows once the page has loaded.
        tick(accounts, "Tsz01van");
        idleUntil(() -> text(accounts, R.id.txt_tracker_type).equals("MS03-V vehicle tracker"));
        assertEquals("Van 01", text(accounts, R.id.txt_tracker_name));
        assertEquals("13700000001", text(accounts, R.id.txt_tracker_simno));
        assertEquals("868120010000001", text(accounts, R.id.txt_tracker_id));
        // The expiry is shown with DateTools pattern 0.
        assertEquals(DateTools.date2String(new java.util.Date(4102444800000L), 0), text(accounts, R.id.txt_tracker_expired));
        // Opens a user's page as well; Fleet One has two years.
        tick(accounts, "Uf1eetSub02");
        assertEquals("Fleet One", text(accounts, R.id.txt_name));
        assertEquals("2", text(accounts, R.id.txt_yearcount));

        // Renames Van 01 in the store only, so just a reload can show the new name.
        synchronized (server.store()) {
            for (JsonElement tracker : server.store().getAsJsonArray("trackers"))
                if (tracker.getAsJsonObject().get("sssid").getAsString().equals("Tsz01van"))
                    tracker.getAsJsonObject().addProperty("trackerName", "Van 01 (spare)");
        }
        // the pull-to-refresh frame scrolls with View.post until its Scroller ends: no scroll time under Robolectric
        PtrFrameLayout refresh = accounts.findViewById(R.id.pfl_trackerinfo);
        // The header closes at once instead of over a scroll that never ends.
        refresh.setDurationToCloseHeader(0);
        // A pull-to-refresh started from code reloads the open tracker page.
        refresh.autoRefresh();
        idleUntil(() -> text(accounts, R.id.txt_tracker_name).equals("Van 01 (spare)"));
    }

    @Test
    public void newSubUserIsSavedAndJoinsTheTree() {
        ManageAccountActivity accounts = accounts();
        // The new user is made under this open account, as its fatherAccount shows.
        tick(accounts, "Ud3moMain01");
        // Menu item 67072 opens the add-user screen.
        menu(accounts, 67072);
        ManageAddNewUserActivity add = startNext(ManageAddNewUserActivity.class);
        type(add.findViewById(R.id.ed_useraccount), "shop3");
        type(add.findViewById(R.id.ed_password), "shop345");
        type(add.findViewById(R.id.ed_password_comfirm), "shop345");
        type(add.findViewById(R.id.ed_username), "Shop Three");
        // One + makes a year count of 1, saved as 365 days.
        plus(add, R.id.mp_yearcount);
        ok(add);
        returnTo(accounts, add);
        JsonObject user = stored("users", "userAccount", "shop3");
        assertEquals("Ud3moMain01", user.get("fatherAccount").getAsString());
        assertEquals(365, user.get("userDayCredit").getAsInt());
        assertTrue(names(accounts).contains("Shop Three"));

        // its year count right away: it was made without an expiry
        tick(accounts, "Ud3moMain01");
        // The first tick closed Ud3moMain01's page; this opens the new user's.
        tick(accounts, "Ushop3");
        accounts.findViewById(R.id.ly_yearcount).performClick();
        ManageUserYearCountActivity years = startNext(ManageUserYearCountActivity.class);
        // One more year: 2 × 365 = 730 days.
        plus(years, R.id.mp_user_yearcount);
        ok(years);
        assertEquals(730, stored("users", "userAccount", "shop3").get("userDayCredit").getAsInt());

        // The new account logs in; the login screen finishes once it has.
        LoginActivity login = login("shop3", "shop345");
        idleUntil(login::isFinishing);
    }

    @Test
    public void newSubUserNeedsAccountPasswordAndTheSameConfirmation() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Ud3moMain01");
        menu(accounts, 67072);
        ManageAddNewUserActivity add = startNext(ManageAddNewUserActivity.class);
        // In turn an empty account, an empty password, and a confirmation that differs from the
        // password.
        for (String[] form : new String[][]{{"", "shop345", "shop345"}, {"shop3", "", ""}, {"shop3", "shop345", "shop354"}}) {
            type(add.findViewById(R.id.ed_useraccount), form[0]);
            type(add.findViewById(R.id.ed_password), form[1]);
            type(add.findViewById(R.id.ed_password_comfirm), form[2]);
            // Resetting the toasts makes the check see this click's toast, not the last round's.
            ShadowToast.reset();
            add.findViewById(R.id.iv_right_ok).performClick();
            assertEquals(app.getString(R.string.system_tips_params_error), ShadowToast.getTextOfLatestToast());
        }
        // A refused form leaves the screen open.
        assertFalse(add.isFinishing());
        assertNull(stored("users", "userAccount", "shop3"));
    }

    @Test
    public void existingUserIsLinkedOnlyWithItsPassword() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Ud3moMain01");
        // Menu item 67073 opens the screen to link an existing user.
        menu(accounts, 67073);
        ManageAddOldUserActivity link = startNext(ManageAddOldUserActivity.class);
        type(link.findViewById(R.id.ed_useraccount), "depot2");
        type(link.findViewById(R.id.ed_password), "depot2");
        link.findViewById(R.id.iv_right_ok).performClick();
        // A wrong password is refused with a toast and links nothing.
        toast(R.string.manage_desc_account_manage_add_wrong_account_or_password);
        type(link.findViewById(R.id.ed_password), "depot234");
        ok(link);
        returnTo(accounts, link);
        // With its right password depot2 is moved under Ud3moMain01.
        assertEquals("Ud3moMain01", stored("users", "userAccount", "depot2").get("fatherAccount").getAsString());
        assertTrue(names(accounts).contains("Depot Two"));
    }

    @Test
    public void newDeviceIsRegisteredUnlessItsImeiExists() {
        ManageAccountActivity accounts = accounts();
        // Several pages are opened and moved between before Uo1dSub03's, yet the new tracker still
        // lands under Ud3moMain01, as checked below.
        tick(accounts, "Ud3moMain01");
        tick(accounts, "Tsz01van");
        ((ViewGroup) accounts.findViewById(R.id.ll_guide)).getChildAt(1).performClick();
        tick(accounts, "Uo1dSub03");
        // Menu item 67074 opens the add-device screen.
        menu(accounts, 67074);
        ManageAddNewDeviceActivity add = startNext(ManageAddNewDeviceActivity.class);
        // The combobox is the group's second child; its types load before one can be picked.
        SimpleCombobox types = (SimpleCombobox) ((ViewGroup) add.findViewById(R.id.cb_device_type)).getChildAt(1);
        idleUntil(types::isInitedData);
        // Entry 1 is the personal tracker, stored as trackerTypeId 11.
        pick(types, 1);
        assertEquals("MS03-P personal tracker", types.getText().toString());
        // This IMEI is already stored, so registering is refused.
        type(add.findViewById(R.id.ed_device_id), "868120010000002");
        type(add.findViewById(R.id.ed_device_name), "Cab 77");
        type(add.findViewById(R.id.ed_device_sim), "13700000077");
        type(add.findViewById(R.id.ed_device_password), "7777");
        add.findViewById(R.id.iv_right_ok).performClick();
        toast(R.string.manage_desc_account_manage_add_tracker_existed);

        // Only the IMEI changes; the other fields stay as typed.
        type(add.findViewById(R.id.ed_device_id), "868120010000077");
        ok(add);
        returnTo(accounts, add);
        JsonObject tracker = stored("trackers", "snImeiId", "868120010000077");
        assertEquals("Ud3moMain01", tracker.get("fatherAccount").getAsString());
        assertEquals(11, tracker.get("trackerTypeId").getAsInt());
        assertTrue(names(accounts).contains("Cab 77"));
    }

    @Test
    public void existingDeviceIsLinked() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Ud3moMain01");
        // Menu item 67081 opens the screen to link an existing device by IMEI, password and SIM.
        menu(accounts, 67081);
        ManageAddOldDeviceActivity link = startNext(ManageAddOldDeviceActivity.class);
        type(link.findViewById(R.id.ed_device_id), "868120010000006");
        type(link.findViewById(R.id.ed_device_password), "6666");
        type(link.findViewById(R.id.ed_device_sim), "13700000006");
        ok(link);
        returnTo(accounts, link);
        // The linked device is Tdg06cab, now under Ud3moMain01.
        assertEquals("Ud3moMain01", stored("trackers", "sssid", "Tdg06cab").get("fatherAccount").getAsString());
        assertTrue(names(accounts).contains("Cab 06"));
    }

    @Test
    public void deletedDeviceLeavesThePagesAndTheTree() {
        ManageAccountActivity accounts = accounts();
        // Bus 03's page must be open, since the delete acts on it.
        tick(accounts, "Tsz03bus");
        idleUntil(() -> text(accounts, R.id.txt_tracker_name).equals("Bus 03"));
        // Menu item 1 deletes the tracker after confirm.
        menu(accounts, 1);
        confirm();
        idleUntil(() -> !names(accounts).contains("Bus 03"));
        assertNull(stored("trackers", "sssid", "Tsz03bus"));
        // Its page closes with it, leaving the pager empty.
        assertEquals(0, ((ViewPager) accounts.findViewById(R.id.vp_manager_account)).getAdapter().getCount());
    }

    /** Taps the view (a tap, not a drag). */
    private static void tap(View view) {
        // Down and up at the same time and point make a tap, not a drag.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idles so what the tap posted has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackerNameAndExpiryAreEdited() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Tsz01van");
        idleUntil(() -> text(accounts, R.id.txt_tracker_name).equals("Van 01"));
        // The name row opens the field editor.
        accounts.findViewById(R.id.ly_tracker_name).performClick();
        UpdateInfoFieldActivity edit = startNext(UpdateInfoFieldActivity.class);
        type(edit.findViewById(R.id.let_field), "Van One");
        // iv_right saves the field; the editor finishes on success.
        edit.findViewById(R.id.iv_right).performClick();
        idleUntil(edit::isFinishing);
        returnTo(accounts, edit);
        assertEquals("Van One", text(accounts, R.id.txt_tracker_name));
        assertEquals("Van One", stored("trackers", "sssid", "Tsz01van").get("trackerName").getAsString());

        accounts.findViewById(R.id.ly_tracker_expired).performClick();
        UpdateInfoFieldActivity expiry = startNext(UpdateInfoFieldActivity.class);
        // Child 2 of the expiry picker takes a touch tap and opens a date dialog found by the
        // fragment tag date.
        tap(((ViewGroup) expiry.findViewById(R.id.mp_tracker_expired)).getChildAt(2));
        DatePickerDialog picker = (DatePickerDialog) expiry.getSupportFragmentManager().findFragmentByTag("date");
        // Chooses the day on the dialog directly, then done closes it.
        picker.onDayOfMonthSelected(2031, 2, 15);
        picker.getDialog().findViewById(R.id.done).performClick();
        expiry.findViewById(R.id.iv_right).performClick();
        idleUntil(expiry::isFinishing);
        returnTo(accounts, expiry);
        // Built from the same numbers given to the dialog; with no time given, GregorianCalendar
        // sets midnight in the default zone, and that is the stored millisecond value.
        java.util.Date date = new GregorianCalendar(2031, 2, 15).getTime();
        assertEquals(DateTools.date2String(date, 0), text(accounts, R.id.txt_tracker_expired));
        assertEquals(date.getTime(), stored("trackers", "sssid", "Tsz01van").get("trackerExpiredTime").getAsLong());
    }

    @Test
    public void simNumberNeedsFiveToSixteenCharacters() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Tsz01van");
        idleUntil(() -> text(accounts, R.id.txt_tracker_simno).equals("13700000001"));
        accounts.findViewById(R.id.ly_tracker_simno).performClick();
        UpdateInfoFieldActivity edit = startNext(UpdateInfoFieldActivity.class);
        // 4 and 17 characters, just outside 5 to 16.
        for (String sim : new String[]{"1370", "13700000001234567"}) {
            type(edit.findViewById(R.id.let_field), sim);
            edit.findViewById(R.id.iv_right).performClick();
            // Idles so a save, had one been started, would have finished before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(edit.isFinishing());
        }
        // Neither attempt changed the stored SIM number.
        assertEquals("13700000001", stored("trackers", "sssid", "Tsz01van").get("trackerSimNumber").getAsString());
    }

    @Test
    public void trackerTypeIsChosenFromTheTypeList() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Tsz01van");
        idleUntil(() -> text(accounts, R.id.txt_tracker_type).equals("MS03-V vehicle tracker"));
        accounts.findViewById(R.id.ly_tracker_type).performClick();
        // The type list opens; its second entry is the personal tracker.
        ChooseDeviceTypeActivity choose = startNext(ChooseDeviceTypeActivity.class);
        ((ViewGroup) choose.findViewById(R.id.ll_device_type)).getChildAt(1).performClick();
        ok(choose);
        returnTo(accounts, choose);
        idleUntil(() -> text(accounts, R.id.txt_tracker_type).equals("MS03-P personal tracker"));
        // The personal tracker is stored as trackerTypeId 11.
        assertEquals(11, stored("trackers", "sssid", "Tsz01van").get("trackerTypeId").getAsInt());
    }

    @Test
    public void trackerIdChangeIsSavedAndShown() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Tsz02trk");
        idleUntil(() -> text(accounts, R.id.txt_tracker_name).equals("Truck 02"));
        // Menu item 0 opens the id screen for the open tracker.
        menu(accounts, 0);
        SettingDeviceIDActivity id = startNext(SettingDeviceIDActivity.class);
        // 14 digits are refused for length.
        type(id.findViewById(R.id.led_newimei), "86812001000009");
        id.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_imei_length_error), ShadowToast.getTextOfLatestToast());
        // 15 digits but no matching repeat: refused as a mismatch.
        type(id.findViewById(R.id.led_newimei), "868120010000099");
        id.findViewById(R.id.iv_right_ok).performClick();
        assertEquals(app.getString(R.string.system_tips_imei_no_match), ShadowToast.getTextOfLatestToast());
        type(id.findViewById(R.id.led_imeiagain), "868120010000099");
        ok(id);
        returnTo(accounts, id);
        assertEquals("868120010000099", text(accounts, R.id.txt_tracker_id));
        // The stored sssid becomes T followed by the new IMEI.
        assertEquals("T868120010000099", stored("trackers", "snImeiId", "868120010000099").get("sssid").getAsString());
        // The tracker's binding takes the new id too.
        assertEquals("T868120010000099", stored("geofenceBindings", "trackerVertexId", 2).get("snImeiId").getAsString());

        // the page, the tree and the menu follow the new id: a second change, then unticking closes the page
        tick(accounts, "Tsz01van");
        menu(accounts, 0);
        id = startNext(SettingDeviceIDActivity.class);
        // The screen starts from the truck's current IMEI, the one set above.
        assertEquals("868120010000099", ((LabelEditText) id.findViewById(R.id.led_orginimei)).getContentText());
        type(id.findViewById(R.id.led_newimei), "868120010000098");
        type(id.findViewById(R.id.led_imeiagain), "868120010000098");
        ok(id);
        returnTo(accounts, id);
        assertEquals("868120010000098", text(accounts, R.id.txt_tracker_id));
        // Unticking by the new id closes the truck's page, leaving only Van 01's.
        tick(accounts, "T868120010000098");
        assertEquals(1, ((ViewPager) accounts.findViewById(R.id.vp_manager_account)).getAdapter().getCount());
        idleUntil(() -> text(accounts, R.id.txt_tracker_name).equals("Van 01"));
    }

    @Test
    public void subUserYearCountShowsItsPurchasesAndAddsYears() {
        ManageAccountActivity accounts = accounts();
        tick(accounts, "Uf1eetSub02");
        accounts.findViewById(R.id.ly_yearcount).performClick();
        ManageUserYearCountActivity years = startNext(ManageUserYearCountActivity.class);
        TableLayout purchases = years.findViewById(R.id.tl_user_year_count);
        // Waits until the purchases table has its three rows.
        idleUntil(() -> purchases.getChildCount() == 3);
        // 2 years become 3: 3 × 365 = 1095 days.
        plus(years, R.id.mp_user_yearcount);
        ok(years);
        returnTo(accounts, years);
        assertEquals("3", text(accounts, R.id.txt_yearcount));
        assertEquals(1095, stored("users", "userAccountSec", "Uf1eetSub02").get("userDayCredit").getAsInt());

        // saved again unchanged, it adds nothing
        accounts.findViewById(R.id.ly_yearcount).performClick();
        ManageUserYearCountActivity again = startNext(ManageUserYearCountActivity.class);
        ok(again);
        // Saving with no + pressed leaves the credit at 1095.
        assertEquals(1095, stored("users", "userAccountSec", "Uf1eetSub02").get("userDayCredit").getAsInt());
    }
}
