/*
 * Drives the account screens under Robolectric against a test server whose JSON store is read
 * through server.store() and stored. Each test reaches a screen by clicking and startNext, then
 * checks toasts, whether activities finish, the login password saved in SettingTools and the
 * server's records. Toasts are read only after ShadowToast.reset, so a message left from an
 * earlier step cannot pass an assertion. The QR test makes its own camera frame instead of using a
 * real preview.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.widget.EditText;

import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.ui.activity.MipcaCaptureActivity;
import com.bratara.ms03.ui.activity.PasswordActivity;
import com.bratara.ms03.ui.activity.UpdateInfoFieldActivity;
import com.bratara.ms03.ui.activity.UserInfoActivity;
import com.bratara.ms03.utils.SettingTools;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** One's own account: password, user info, forgotten password and the login's QR scan. */
public class AccountTest extends AppTest {

    /** Types the three passwords and confirms; returns the latest toast once one is shown. */
    private static String changePassword(PasswordActivity screen, String old, String password, String again) {
        // Cleared first, so the wait below ends only on a toast raised by this confirm.
        ShadowToast.reset();
        type(screen.findViewById(R.id.et_orgin_pas), old);
        type(screen.findViewById(R.id.et_new_pas), password);
        type(screen.findViewById(R.id.et_new_pas_confirm), again);
        screen.findViewById(R.id.iv_right).performClick();
        // Waits for any toast, so every outcome used here, success included, must show one.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private UserInfoActivity openUserInfo(HomeActivity1 home) {
        home.findViewById(R.id.civ_usericon).performClick();
        return startNext(UserInfoActivity.class);
    }

    @Test
    public void passwordNeedsTheOldOneAndTheNewTwiceAlike() {
        UserInfoActivity info = openUserInfo(home("demo", "demo123"));
        info.findViewById(R.id.ly_password).performClick();
        PasswordActivity screen = startNext(PasswordActivity.class);
        // Mismatched new passwords are rejected even with the right old password. With matching
        // new passwords, a wrong old one gives the invalid-password message.
        assertEquals(app.getString(R.string.setting_user_password_input_different), changePassword(screen, "demo123", "new456", "new457"));
        assertEquals(app.getString(R.string.setting_user_password_invalid), changePassword(screen, "wrong", "new456", "new456"));
        changePassword(screen, "demo123", "new456", "new456");
        assertTrue(screen.isFinishing());
        // After the change, the saved login_password holds the new value and the server accepts
        // only the new one. Logging in with demo123 gives the failed-to-login toast, while new456
        // finishes LoginActivity.
        assertEquals("new456", new SettingTools(app).getStringShared("login_password"));
        login("demo", "demo123");
        idleUntil(() -> app.getString(R.string.system_tips_failed_to_login).equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = login("demo", "new456");
        idleUntil(login::isFinishing);
    }

    @Test
    public void trackerPasswordKeepsTheSavedLoginPassword() {
        home("demo", "demo123");
        TrackerInfo tracker = MS03Application.getInstance().getCurrentUserInfo().getTrackers().get(0);
        // as the tracker's page (TrackerInfoFragment) opens it
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(app, PasswordActivity.class).putExtra("trackerInfo", tracker)).setup().get();
        // 1111 is refused with save-failed while 0000 succeeds, so 0000 is this tracker's current
        // password on the server.
        assertEquals(app.getString(R.string.system_tips_save_failed), changePassword(screen, "1111", "4321", "4321"));
        changePassword(screen, "0000", "4321", "4321");
        assertTrue(screen.isFinishing());
        // The new password is stored on the tracker's server record, found by its sssid. The
        // account's saved login password stays demo123.
        assertEquals("4321", stored("trackers", "sssid", tracker.getSssid()).get("trackerPassword").getAsString());
        assertEquals("demo123", new SettingTools(app).getStringShared("login_password"));
    }

    @Test
    public void ownInfoIsShownAndEdited() {
        HomeActivity1 home = home("demo", "demo123");
        UserInfoActivity info = openUserInfo(home);
        assertEquals("Demo Logistics", text(info, R.id.txt_name));
        assertEquals("ops@demo-logistics.example", text(info, R.id.txt_email));
        assertEquals("13800000001", text(info, R.id.txt_cell));
        // pulling the page down reloads it from User/info
        synchronized (server.store()) {
            server.store().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userRemark", "night shift");
        }
        ((PtrFrameLayout) info.findViewById(R.id.pfl_userinfo)).autoRefresh(true, 0);
        // The wait passes only once the refresh has fetched and shown the changed remark.
        idleUntil(() -> text(info, R.id.txt_remark).equals("night shift"));

        info.findViewById(R.id.ly_name).performClick();
        UpdateInfoFieldActivity field = startNext(UpdateInfoFieldActivity.class);
        type(field.findViewById(R.id.let_field), "Demo Freight");
        field.findViewById(R.id.iv_right).performClick();
        // Keeps the first editor, because field is reassigned to the phone editor below.
        UpdateInfoFieldActivity edited = field;
        idleUntil(edited::isFinishing);
        // The editor's result goes back to info. The new name then shows on info, on the home
        // header and in the users record.
        returnTo(info, field);
        assertEquals("Demo Freight", text(info, R.id.txt_name));
        assertEquals("Demo Freight", text(home, R.id.tv_user_name));
        assertEquals("Demo Freight", stored("users", "userAccount", "demo").get("userName").getAsString());

        // phone numbers are 5 to 16 characters long
        info.findViewById(R.id.ly_cell).performClick();
        field = startNext(UpdateInfoFieldActivity.class);
        // Four characters, one short of the minimum, so the editor must stay open.
        type(field.findViewById(R.id.let_field), "1380");
        field.findViewById(R.id.iv_right).performClick();
        assertFalse(field.isFinishing());
    }

    @Test
    public void forgottenPasswordIsSentToTheAccountsEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty account, an unknown one and demo each expect a different toast.
        for (String account : new String[]{"", "nobody", "demo"}) {
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.ed_login_account)).setText(account);
            login.findViewById(R.id.tv_forget_password).performClick();
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(app.getString(account.isEmpty() ? R.string.system_tips_account_can_not_empty
                    : account.equals("demo") ? R.string.system_tips_find_password_succeed
                    : R.string.system_tips_find_password_failed), ShadowToast.getTextOfLatestToast());
        }
        // Only demo's request adds an entry, so the empty and unknown accounts sent nothing.
        assertEquals("[\"ops@demo-logistics.example\"]", server.store().get("passwordMails").toString());
    }

    @Test
    public void qrCodeScannedFillsTheAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_qr_code).performClick();
        MipcaCaptureActivity capture = startNext(MipcaCaptureActivity.class);
        // The private camera field is read by reflection to reach its Robolectric shadow.
        Field field = MipcaCaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);

        // a preview frame (NV21: the luminance plane, then the chroma) holding a QR code
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 takes width*height luminance bytes plus half that again for chroma. A 640x480
        // preview gives 307200 + 153600 = 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 255 everywhere makes the luminance plane white; only luminance bytes are darkened below.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("fleet1", BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    // Each dark module sets a luminance byte to 0, with the 200x200 code centred.
                    // At 640x480 the top-left module lands at row 140, column 220, index
                    // 140*640+220 = 89820. This needs a preview of at least 200x200.
                    frame[(y + (size.height - 200) / 2) * size.width + x + (size.width - 200) / 2] = 0;
                }
            }
        }
        // The assertion right after expects the decode to have already finished the capture
        // activity.
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        returnTo(login, capture);
        // The scanned text comes back as the capture's result and fills the account field.
        assertEquals("fleet1", ((EditText) login.findViewById(R.id.ed_login_account)).getText().toString());
    }
}
