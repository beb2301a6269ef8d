/*
 * Drives the vehicle, driver and RFID card management screens under Robolectric against the test
 * server's JSON store, then checks both what the list rows show and what the store holds. openTile
 * logs in once per test, keeps the home activity in the home field and opens a list; rows reads
 * that list's data rows. search, remove, choose, choosePhoto and save replay user gestures, and
 * also the activity results that Robolectric does not deliver by itself. A test opens a list
 * through openTile before using the list helpers, because they look up the list's views by id.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.manage.ManageAddDriverActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddRFIDActivity;
import com.bratara.ms03.ui.activity.manage.ManageAddVehicleActivity;
import com.bratara.ms03.ui.activity.manage.ManageDriverActivity;
import com.bratara.ms03.ui.activity.manage.ManageRFIDActivity;
import com.bratara.ms03.ui.activity.manage.ManageVehicleActivity;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Management of vehicles, drivers and RFID cards: the lists, their search and delete, the add and edit forms. */
public class FleetTest extends AppTest {
    /**
     * Image bytes written both as the picked gallery file and as the crop output, and later
     * compared byte for byte with what the server serves; the flag 0 is Base64.DEFAULT.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);

    /**
     * Null until the first openTile of a test. JUnit makes a new instance for each test, so every
     * test logs in at most once, and a second openTile in the same test taps its tile on the same
     * home screen.
     */
    private HomeActivity1 home;

    /** Opens the list of the management grid's tile (logged in as demo first), once it has loaded. */
    private <T extends Activity> T openTile(int tile, Class<T> list, int textId) {
        // Only the first call logs in and opens the drawer entry; later calls go straight to the
        // tile click.
        if (home == null) {
            home = home("demo", "demo123");
            openFromDrawer(home, 65537);
        }
        home.findViewById(tile).performClick();
        // The tile click starts the list activity; startNext returns it as an activity of the
        // given class.
        T activity = startNext(list);
        // The rows load asynchronously, so callers only get the list once it shows at least one
        // row of server data.
        idleUntil(() -> !rows(activity, textId).isEmpty());
        return activity;
    }

    /** What the list's rows show in their view textId. */
    private static List<String> rows(Activity list, int textId) {
        ListView listView = list.findViewById(R.id.lv_manage);
        // The ListView wraps its adapter in a HeaderViewListAdapter; the wrapped adapter counts
        // data rows only, so index 0 is the first data row.
        ListAdapter adapter = ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so rows off
            // screen are read too, without scrolling.
            rows.add(((TextView) adapter.getView(i, null, listView).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /**
     * Searches the list by key from its menu. The pull-to-refresh frame animates by posting itself
     * again at once, so the looper runs a frame at a time until done holds and the frame is back.
     */
    private void search(Activity list, String key, BooleanSupplier done) throws InterruptedException {
        // The search entry of the menu turns the title into a field; ed_title then takes the key.
        menu(list, R.drawable.search);
        ((TextView) list.findViewById(R.id.ed_title)).setText(key);
        // iv_right_ok submits the search, which starts the pull-to-refresh frame.
        list.findViewById(R.id.iv_right_ok).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // At least 200 frames run even if done already holds, so a list that matched before the
        // refresh cannot end the wait early; after that the loop stops as soon as done holds. Each
        // frame moves the clock 16 ms, so 200 frames are 3.2 s and the 2000-frame limit is 32 s.
        for (int frame = 0; frame < 200 || !done.getAsBoolean(); frame++) {
            assertTrue("timed out", frame < 2000);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 10 tasks per frame, so a task that posts itself again at once cannot keep
            // this loop running without the clock moving on.
            for (int task = 0; task < 10 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            // A short real pause lets work on other threads progress between frames.
            Thread.sleep(5);
        }
    }

    /** Taps the remove button of the list's row at position in the multi mode of its menu, and confirms. */
    private void remove(Activity list, int position) throws InterruptedException {
        // The edit menu switches the list into multi mode, where the first child of each row is a
        // remove button.
        menu(list, R.drawable.edit);
        // Gives the rows looper time to lay out again with their remove buttons.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Rows are taken from the visible children, so position is shifted by the first visible
        // position; a row off screen has no child.
        ListView listView = list.findViewById(R.id.lv_manage);
        ((ViewGroup) listView.getChildAt(position - listView.getFirstVisiblePosition())).getChildAt(0).performClick();
        // The confirmation dialog's btn_ok sends the delete; callers then wait for the rows to
        // change.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /** The text the LabelEditText id shows. */
    private static String shown(Activity activity, int id) {
        // Child 1 of a LabelEditText holds its value, for text fields and spinners alike.
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    /** Chooses the item text in the spinner of the LabelEditText id, as a tap on it and on the item does. */
    private void choose(Activity activity, int id, String text) {
        // The spinner sits at the same child index as a text field.
        SimpleCombobox spinner = (SimpleCombobox) ((ViewGroup) activity.findViewById(id)).getChildAt(1);
        // Opening the spinner before its data has loaded could show an empty popup, and the item
        // search below would fail.
        idleUntil(spinner::isInitedData);
        spinner.performClick();
        // The items come from the last popup window the application showed, which the click above
        // opened.
        ListView items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_simple);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View item = items.getAdapter().getView(i, null, items);
            if (((TextView) item.findViewById(R.id.tv_label)).getText().toString().equals(text)) {
                // performItemClick runs the list's item click listener as a tap would; the
                // position doubles as the id.
                items.performItemClick(item, i, i);
                return;
            }
        }
        // No item with that label fails the test.
        throw new AssertionError("no item " + text);
    }

    /**
     * Chooses the form's photo from the gallery: Android answers the pick with the picture's file,
     * then the crop it asks for with cropResult and, when done, the cropped file (both a PNG here).
     */
    private static void choosePhoto(Activity form, int cropResult) throws Exception {
        // Opens the photo dialog, whose btn_gallary starts the gallery pick for a result.
        form.findViewById(R.id.ll_driver_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallary).performClick();
        // The picked picture is a real file in the cache dir, so the form can read it from the
        // file Uri it is handed.
        File picked = new File(form.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), PNG);
        // receiveResult needs the intent the form started for its result, so the form gets back
        // the request code it used.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The form answers the pick by starting the crop for a result; its EXTRA_OUTPUT names the
        // file it expects the cropped picture in.
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        // Only an accepted crop writes that file; a cancelled one leaves it unwritten, and neither
        // result carries data.
        if (cropResult == Activity.RESULT_OK) {
            Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PNG);
        }
        shadowOf(form).receiveResult(crop, cropResult, null);
    }

    /** The bytes the server stand-in serves at path. */
    private byte[] served(String path) throws Exception {
        // The URL points at the test server's local port; the whole body is read, and a failed
        // connection throws and fails the test.
        try (InputStream in = new URL("http://127.0.0.1:" + server.getPort() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Taps the form's save button; once the form has finished, hands its result to the list that started it, as Android does. */
    private static void save(Activity form, int button, Activity list) {
        // The button id differs by form: the RFID form saves with iv_right, the others with
        // iv_right_ok.
        form.findViewById(button).performClick();
        // The form finishes only once its save has succeeded, so this also waits for the server's
        // answer.
        idleUntil(form::isFinishing);
        // The list's next started-for-result intent is the one that opened the form; the form's
        // result code and intent go back to the list, which the tests then wait on for changed
        // rows.
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void vehicleSearchAndDelete() throws Exception {
        // Plate texts carry the "License plate:" prefix the rows show.
        ManageVehicleActivity list = openTile(0x1006A, ManageVehicleActivity.class, R.id.tv_manage_vehicle_plate);
        // The lower-case key "b2" still finds SZ-B2002, so the search does not depend on case.
        search(list, "b2", () -> rows(list, R.id.tv_manage_vehicle_plate).size() == 1);
        assertEquals(Arrays.asList("License plate:SZ-B2002"), rows(list, R.id.tv_manage_vehicle_plate));
        assertEquals("Driver:None", rows(list, R.id.tv_manage_driver_name).get(0));
        // An empty key brings back all 3 vehicles before a row is removed.
        search(list, "", () -> rows(list, R.id.tv_manage_vehicle_plate).size() == 3);
        // Row 0 is the vehicle with carId 1, as the store checks below show.
        remove(list, 0);
        idleUntil(() -> rows(list, R.id.tv_manage_vehicle_plate).size() == 2);
        assertEquals("License plate:SZ-B2002", rows(list, R.id.tv_manage_vehicle_plate).get(0));
        // Only carId 1 left the store; carId 2 stays.
        assertEquals(null, stored("vehicles", "carId", "1"));
        assertNotNull(stored("vehicles", "carId", "2"));
    }

    @Test
    public void addVehicleWithAPhoto() throws Exception {
        ManageVehicleActivity list = openTile(0x1006A, ManageVehicleActivity.class, R.id.tv_manage_vehicle_plate);
        menu(list, R.drawable.add);
        ManageAddVehicleActivity add = startNext(ManageAddVehicleActivity.class);
        type(add.findViewById(R.id.led_vehicle_vin), "LVSHCAMB1CE000009");
        type(add.findViewById(R.id.led_vehicle_licenseplate), "SZ-N9009");
        type(add.findViewById(R.id.led_vehicle_model), "Bus");
        type(add.findViewById(R.id.led_vehicle_color), "Yellow");
        type(add.findViewById(R.id.led_vehicle_enginenumber), "EN-YC6-0009");
        // Devices are chosen by label; the stored sssid checked below is that device's.
        choose(add, R.id.led_select_device, "Bus 03");
        choose(add, R.id.led_select_driver, "Chen Jing");
        choosePhoto(add, Activity.RESULT_OK);
        save(add, R.id.iv_right_ok, list);
        idleUntil(() -> rows(list, R.id.tv_manage_vehicle_plate).contains("License plate:SZ-N9009"));
        JsonObject vehicle = stored("vehicles", "licensePlate", "SZ-N9009");
        assertEquals("Tsz03bus", vehicle.get("sssid").getAsString());
        assertEquals(2, vehicle.get("driverId").getAsInt());
        // The vehicle picture is served under the new carId with a ?t=1 query.
        assertArrayEquals(PNG, served("/Vehicle/Picture/" + vehicle.get("carId").getAsString() + "?t=1"));
    }

    @Test
    public void editVehicleFromTheSecondPage() throws Exception {
        // The store is locked while it grows, since the server reads it from its own threads; the
        // 20 copies get carIds 100 to 119, giving 23 vehicles.
        synchronized (server.store()) {
            for (int i = 0; i < 20; i++) {
                JsonObject copy = server.store().getAsJsonArray("vehicles").get(0).getAsJsonObject().deepCopy();
                copy.addProperty("carId", 100 + i);
                copy.addProperty("licensePlate", "SZ-X" + (100 + i));
                server.store().getAsJsonArray("vehicles").add(copy);
            }
        }
        ManageVehicleActivity list = openTile(0x1006A, ManageVehicleActivity.class, R.id.tv_manage_vehicle_plate);
        // The first page shows 20 rows: the 3 original vehicles and copies SZ-X100 to SZ-X116.
        assertEquals(20, rows(list, R.id.tv_manage_vehicle_plate).size());
        ListView listView = list.findViewById(R.id.lv_manage);
        // Scrolling by half a height, at most 30 times, until the last row shows makes the list
        // load its next page.
        for (int i = 0; i < 30 && listView.getLastVisiblePosition() < listView.getCount() - 1; i++) {
            listView.scrollListBy(listView.getHeight() / 2);
        }
        // The second page adds the last 3 copies, so 20 + 3 = 23 rows, and index 22 is SZ-X119.
        idleUntil(() -> rows(list, R.id.tv_manage_vehicle_plate).size() == 23);
        assertEquals("License plate:SZ-X119", rows(list, R.id.tv_manage_vehicle_plate).get(22));

        // Opens the first row, SZ-B1001, in the edit form.
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        ManageAddVehicleActivity edit = startNext(ManageAddVehicleActivity.class);
        // The form fills in asynchronously; the driver name shows once its data has arrived.
        idleUntil(() -> shown(edit, R.id.led_select_driver).equals("Li Wei"));
        assertEquals("SZ-B1001", shown(edit, R.id.led_vehicle_licenseplate));
        assertEquals("Van 01", shown(edit, R.id.led_select_device));
        type(edit.findViewById(R.id.led_vehicle_licenseplate), "SZ-B1011");
        choose(edit, R.id.led_select_driver, "Chen Jing");
        save(edit, R.id.iv_right_ok, list);
        idleUntil(() -> rows(list, R.id.tv_manage_vehicle_plate).get(0).equals("License plate:SZ-B1011"));
        assertEquals("Driver:Chen Jing", rows(list, R.id.tv_manage_driver_name).get(0));
        // The new driver choice is stored as driverId 2.
        assertEquals(2, stored("vehicles", "carId", "1").get("driverId").getAsInt());

        // as a tracker's info window on the map opens it: by the vehicle's id
        ManageAddVehicleActivity byId = Robolectric.buildActivity(ManageAddVehicleActivity.class, new Intent(app,
                ManageAddVehicleActivity.class).putExtra("vehicleId", 1).putExtra("controlType", 910)).setup().get();
        // The form built with only the vehicle id loads the vehicle itself and shows the driver
        // chosen in the edit above.
        idleUntil(() -> shown(byId, R.id.led_select_driver).equals("Chen Jing"));
        type(byId.findViewById(R.id.led_vehicle_licenseplate), "SZ-B1012");
        // No list started this form, so it is only saved and waited on.
        byId.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(byId::isFinishing);
        assertEquals("SZ-B1012", stored("vehicles", "carId", "1").get("licensePlate").getAsString());
        // Editing by id changes the stored row in place: still 23 vehicles.
        assertEquals(23, server.store().getAsJsonArray("vehicles").size());
    }

    @Test
    public void formsRefuseAFieldTheirRulesDoNotAllow() throws Exception {
        // Each form checks its fields on save, before anything is sent.
        ManageVehicleActivity list = openTile(0x1006A, ManageVehicleActivity.class, R.id.tv_manage_vehicle_plate);
        menu(list, R.drawable.add);
        ManageAddVehicleActivity vehicle = startNext(ManageAddVehicleActivity.class);
        type(vehicle.findViewById(R.id.led_vehicle_vin), "LVSHCAMB1CE000009");
        // With only the VIN typed, the save is refused on the empty plate field.
        vehicle.findViewById(R.id.iv_right_ok).performClick();
        assertNotNull(((TextView) ((ViewGroup) vehicle.findViewById(R.id.led_vehicle_licenseplate)).getChildAt(1)).getError());
        // A refused save leaves the form open.
        assertFalse(vehicle.isFinishing());

        // The driver form is built straight from an intent; no list started it.
        ManageAddDriverActivity driver = Robolectric.buildActivity(ManageAddDriverActivity.class,
                new Intent(app, ManageAddDriverActivity.class).putExtra("controlType", 912)).setup().get();
        type(driver.findViewById(R.id.led_driver_name), "Wang Fang");
        // An age of 200 is refused.
        type(driver.findViewById(R.id.led_driver_age), "200");
        driver.findViewById(R.id.iv_right_ok).performClick();
        assertNotNull(((TextView) ((ViewGroup) driver.findViewById(R.id.led_driver_age)).getChildAt(1)).getError());
        assertFalse(driver.isFinishing());
        // A real pause and an idle looper give any request a save might have sent time to reach
        // the store before the counts below are checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither refused form changed the store: still 3 vehicles and 2 drivers.
        assertEquals(3, server.store().getAsJsonArray("vehicles").size());
        assertEquals(2, server.store().getAsJsonArray("drivers").size());
    }

    @Test
    public void deleteRefusedByTheServerKeepsTheRow() throws Exception {
        ManageVehicleActivity list = openTile(0x1006A, ManageVehicleActivity.class, R.id.tv_manage_vehicle_plate);
        synchronized (server.store()) {
            // The vehicle is removed after the list has loaded, so row 0 still shows it while the
            // server no longer has it.
            server.store().getAsJsonArray("vehicles").remove(stored("vehicles", "carId", "1"));
        }
        remove(list, 0);
        // The failed delete shows the save-failed toast.
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The list keeps all 3 rows.
        assertEquals(3, rows(list, R.id.tv_manage_vehicle_plate).size());
    }

    @Test
    public void driverSearchAndDelete() throws Exception {
        ManageDriverActivity list = openTile(0x10069, ManageDriverActivity.class, R.id.tv_manage_driver_name);
        // Drivers show in store order.
        assertEquals(Arrays.asList("Li Wei", "Chen Jing"), rows(list, R.id.tv_manage_driver_name));
        // The lower-case key "chen" finds Chen Jing.
        search(list, "chen", () -> rows(list, R.id.tv_manage_driver_name).size() == 1);
        assertEquals(Arrays.asList("SZ-440300-0002"), rows(list, R.id.tv_manage_driver_license));
        remove(list, 0);
        idleUntil(() -> rows(list, R.id.tv_manage_driver_name).isEmpty());
        // Only driverId 2 left the store.
        assertEquals(null, stored("drivers", "driverId", "2"));
        assertNotNull(stored("drivers", "driverId", "1"));
    }

    @Test
    public void addDriverWithAPhoto() throws Exception {
        ManageDriverActivity list = openTile(0x10069, ManageDriverActivity.class, R.id.tv_manage_driver_name);
        menu(list, R.drawable.add);
        ManageAddDriverActivity add = startNext(ManageAddDriverActivity.class);
        type(add.findViewById(R.id.led_driver_name), "Wang Fang");
        type(add.findViewById(R.id.led_driver_age), "41");
        type(add.findViewById(R.id.led_driver_license), "SZ-440300-0009");
        type(add.findViewById(R.id.led_driver_id), "440300198301010099");
        type(add.findViewById(R.id.led_driver_cellphone), "13900000009");
        type(add.findViewById(R.id.led_driver_telephone), "0755-88002009");
        // The female check box stores driverSex as 1.
        add.findViewById(R.id.cb_female).performClick();
        choosePhoto(add, Activity.RESULT_OK);
        save(add, R.id.iv_right_ok, list);
        idleUntil(() -> rows(list, R.id.tv_manage_driver_name).contains("Wang Fang"));
        JsonObject driver = stored("drivers", "driverName", "Wang Fang");
        assertEquals(1, driver.get("driverSex").getAsInt());
        assertEquals("Ud3moMain01", driver.get("fatherAccount").getAsString());
        // The driver picture is served under the new driverId, with no query.
        assertArrayEquals(PNG, served("/Driver/Picture/" + driver.get("driverId").getAsString()));
    }

    @Test
    public void editDriverKeepsItsPhoto() throws Exception {
        // A real picture file, set as the stored picture of driver 1 before the list opens.
        File picture = File.createTempFile("driver", ".png");
        Files.write(picture.toPath(), PNG);
        for (JsonElement row : server.store().getAsJsonArray("drivers")) {
            if (row.getAsJsonObject().get("driverId").getAsInt() == 1) {
                row.getAsJsonObject().addProperty("picture", picture.getPath());
            }
        }
        ManageDriverActivity list = openTile(0x10069, ManageDriverActivity.class, R.id.tv_manage_driver_name);
        ListView listView = list.findViewById(R.id.lv_manage);
        listView.performItemClick(listView.getAdapter().getView(0, null, listView), 0, 0);
        ManageAddDriverActivity edit = startNext(ManageAddDriverActivity.class);
        assertEquals("SZ-440300-0001", shown(edit, R.id.led_driver_license));
        // Saving waits until the edit form has written the driver's picture to icon_driver_1 in
        // external storage.
        idleUntil(() -> new File(Environment.getExternalStorageDirectory(), "icon_driver_1").length() > 0);
        type(edit.findViewById(R.id.led_driver_license), "SZ-440300-0011");
        save(edit, R.id.iv_right_ok, list);
        idleUntil(() -> rows(list, R.id.tv_manage_driver_license).get(0).equals("SZ-440300-0011"));
        // After the save the store holds another picture path than the file set up above.
        assertFalse(picture.getPath().equals(stored("drivers", "driverId", "1").get("picture").getAsString()));
    }

    @Test
    public void rfidSearchAndDelete() throws Exception {
        ManageRFIDActivity list = openTile(0x10063, ManageRFIDActivity.class, R.id.tv_manage_rfid_number);
        // The rows show the drivers the cards belong to.
        assertEquals(Arrays.asList("Li Wei", "Chen Jing"), rows(list, R.id.tv_manage_rfid_drivername));
        // The key "2002" finds card 00012002.
        search(list, "2002", () -> rows(list, R.id.tv_manage_rfid_number).size() == 1);
        remove(list, 0);
        idleUntil(() -> rows(list, R.id.tv_manage_rfid_number).isEmpty());
        // Only that card left the store.
        assertEquals(null, stored("rfids", "RFID", "00012002"));
        assertNotNull(stored("rfids", "RFID", "00012001"));
    }

    @Test
    public void addRfidCards() throws Exception {
        ManageRFIDActivity list = openTile(0x10063, ManageRFIDActivity.class, R.id.tv_manage_rfid_number);
        menu(list, R.drawable.add);
        ManageAddRFIDActivity add = startNext(ManageAddRFIDActivity.class);
        // The start number and count 3 give cards 00013000, 00013001 and 00013002, kept at 8
        // digits.
        type(add.findViewById(R.id.led_new_rfid_number), "00013000");
        type(add.findViewById(R.id.led_new_rfid_count), "3");
        choose(add, R.id.led_driver, "Li Wei");
        // The RFID form saves with iv_right.
        save(add, R.id.iv_right, list);
        idleUntil(() -> rows(list, R.id.tv_manage_rfid_number).size() == 5);
        // The 2 existing cards and the 3 new ones give 5 rows, in number order.
        assertEquals(Arrays.asList("00012001", "00012002", "00013000", "00013001", "00013002"), rows(list, R.id.tv_manage_rfid_number));
        // The last new card belongs to the chosen driver.
        assertEquals("Li Wei", rows(list, R.id.tv_manage_rfid_drivername).get(4));
    }

    @Test
    public void rfidCardStoredAlreadyIsRefused() throws Exception {
        ManageRFIDActivity list = openTile(0x10063, ManageRFIDActivity.class, R.id.tv_manage_rfid_number);
        menu(list, R.drawable.add);
        ManageAddRFIDActivity add = startNext(ManageAddRFIDActivity.class);
        // Start 00012000 and count 2 give 00012000 and 00012001, and 00012001 is already stored.
        type(add.findViewById(R.id.led_new_rfid_number), "00012000");
        type(add.findViewById(R.id.led_new_rfid_count), "2");
        choose(add, R.id.led_driver, "Chen Jing");
        add.findViewById(R.id.iv_right).performClick();
        idleUntil(() -> app.getString(R.string.system_tips_save_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The whole batch is refused: the store keeps its 2 cards, with 00012000 not added either.
        assertEquals(2, server.store().getAsJsonArray("rfids").size());
    }

    @Test
    public void listsEndTheirRefreshWhenTheServerFails() throws Exception {
        // The second openTile reuses the logged-in home screen.
        ManageDriverActivity drivers = openTile(0x10069, ManageDriverActivity.class, R.id.tv_manage_driver_name);
        ManageRFIDActivity cards = openTile(0x10063, ManageRFIDActivity.class, R.id.tv_manage_rfid_number);
        // With the server stopped, every request of the searches below fails.
        server.stop();
        for (Activity list : new Activity[]{drivers, cards}) {
            // The wait ends only once the pull-to-refresh frame has stopped refreshing despite the
            // failure.
            search(list, "li", () -> !((PtrFrameLayout) list.findViewById(R.id.ptr_manage)).isRefreshing());
        }
    }

    @Test
    public void cancelledCropSavesWithoutAPhoto() throws Exception {
        // Logs in, since the form is built without going through the lists.
        home("demo", "demo123");
        ManageAddDriverActivity add = Robolectric.buildActivity(ManageAddDriverActivity.class,
                new Intent(app, ManageAddDriverActivity.class).putExtra("controlType", 912)).setup().get();
        for (int id : new int[]{R.id.led_driver_name, R.id.led_driver_age, R.id.led_driver_license, R.id.led_driver_id,
                R.id.led_driver_cellphone, R.id.led_driver_telephone}) {
            // "30" passes every field's rule, the age included.
            type(add.findViewById(id), "30");
        }
        // The crop is cancelled, so the form has no photo to send.
        choosePhoto(add, Activity.RESULT_CANCELED);
        add.findViewById(R.id.iv_right_ok).performClick();
        idleUntil(add::isFinishing);
        // The new driver gets driverId 3, after the stored 1 and 2, and has no picture property.
        assertFalse(stored("drivers", "driverId", "3").has("picture"));
    }
}
