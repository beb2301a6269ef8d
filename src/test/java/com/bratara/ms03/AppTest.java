package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.utils.SettingTools;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.PlatformServer;

/**
 * Base of the tests: the server stand-in on a free port with a fresh copy of its data, the app
 * pointed at it, and the host's part (starting the activities the app asks for, running the main
 * looper while the HTTP replies come back).
 */
@RunWith(MS03TestRunner.class)
public abstract class AppTest {
    protected PlatformServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = PlatformServer.start(0, new File("stubs/server/data.json"));
        app = RuntimeEnvironment.getApplication();
        // the app's process-wide state outlives one test in the sandbox: start from none
        Field instance = MS03Application.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingTools settings = new SettingTools(app);
        settings.setStringShared("server_host1", "127.0.0.1");
        settings.setStringShared("server_host_port", String.valueOf(server.getPort()));
        settings.setStringShared("gsm_url", "http://127.0.0.1:" + server.getPort() + "/glm/mmap");
        RemoteInfo.initHost(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds; HTTP replies reach the app through it. */
    protected static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The login screen with the account and password typed and the login button pressed. */
    protected LoginActivity login(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.ed_login_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return login;
    }

    /** Logs in and returns the home screen once its device list has loaded. */
    protected HomeActivity1 home(String account, String password) {
        LoginActivity login = login(account, password);
        idleUntil(() -> login.isFinishing());
        HomeActivity1 home = startNext(HomeActivity1.class);
        int trackers = MS03Application.getInstance().getCurrentUserInfo().getAllTrackers().size();
        idleUntil(() -> MS03Application.getInstance().getLocationInfoMap().size() == trackers);
        return home;
    }

    /** The text a TextView of the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the activity the app asked for last, as Android would; it must be of the class given. */
    protected <T extends Activity> T startNext(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
