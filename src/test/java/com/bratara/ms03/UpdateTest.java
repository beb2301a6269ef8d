/*
 * Checks the update flow against the served update config. The first test walks home, then system
 * settings, then About; it reads version 1.0 and expects the "latest version" toast from the data
 * as shipped. The second test restarts the server on temporary copies: the config's versionCode
 * goes from 1 to 2, and a 300 KB APK of zeros sits beside it. It points the app at the new port,
 * logs in and expects an update offer. Accepting it should download to 100%, then end in a failure
 * toast with no installer started.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.ui.activity.AboutActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.SystemSettingActivity;
import com.bratara.ms03.utils.SettingTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import server.PlatformServer;

/** About and the update check against the stand-in's /Update/config_common.xml. */
public class UpdateTest extends AppTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the changed data never
     * touches stubs/server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        HomeActivity1 home = home("demo", "demo123");
        home.findViewById(R.id.rel_setting).performClick();
        startNext(SystemSettingActivity.class).findViewById(R.id.systemsetting_btn_about).performClick();
        AboutActivity about = startNext(AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tv_app_version));
        about.findViewById(R.id.tv_check_update).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.system_tips_last_version), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeOffersANewerVersionAndDownloadsIt() throws Exception {
        // the stand-in with a newer version: its data and an update folder with that config and APK
        File data = folder.newFile("data.json");
        // The path is relative to the working directory, so the test must run from the project
        // root.
        Files.copy(new File("stubs/server/data.json").toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Laid out like stubs/server, with the update folder beside the copied data.json.
        File update = folder.newFolder("update");
        String config = new String(Files.readAllBytes(new File("stubs/server/update/config_common.xml").toPath()), StandardCharsets.UTF_8);
        // String.replace does nothing when the text is absent. If the shipped config stops holding
        // exactly these elements, the version stays 1, no offer appears, and the wait for the
        // dialog times out.
        Files.write(new File(update, "config_common.xml").toPath(),
                config.replace("<versionCode>1</versionCode>", "<versionCode>2</versionCode>")
                        .replace("<description>MS03 1.0</description>", "<description>MS03 2.0</description>").getBytes(StandardCharsets.UTF_8));
        // 300 × 1024 = 307200 bytes, about 0.29 MB, which the progress title is expected to show
        // as 0.3M.
        Files.write(new File(update, "ms03.apk").toPath(), new byte[300 * 1024]);
        // The running server is stopped before a new one starts on the copied data. Port 0 lets
        // the system pick a free port, read back with getPort().
        server.stop();
        server = PlatformServer.start(0, data);
        // The new port is stored before RemoteInfo.initHost(app) runs, the same order used
        // whenever the app is pointed at a host.
        new SettingTools(app).setStringShared("server_host_port", String.valueOf(server.getPort()));
        RemoteInfo.initHost(app);

        home("demo", "demo123");
        // Gives the check started after login up to five seconds of looper time to post its offer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waits for a dialog whose window holds dialog_title, since a dialog shown earlier may
        // lack that view.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_title) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.system_tips_update), ((TextView) offer.getWindow().findViewById(R.id.dialog_title)).getText().toString());
        offer.getWindow().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the OK click and the idle, the newest dialog is the download progress dialog; it
        // is captured once and then polled.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil(() -> "100%".equals(((TextView) progress.findViewById(R.id.txt_progress)).getText().toString()));
        // The title joins the description changed above with the file size in megabytes.
        assertEquals("MS03 2.0(0.3M)", ((TextView) progress.findViewById(R.id.txt_update_title)).getText().toString());
        // the download is no package signed like the app: it is not installed
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.response_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
