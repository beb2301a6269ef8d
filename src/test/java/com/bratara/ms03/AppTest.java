package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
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

    /** Runs action, which must end the app with System.exit(0); a SecurityManager catches the exit. */
    @SuppressWarnings("removal")
    protected static void assertExits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            action.run();
            throw new AssertionError("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** The intent of the polling alarm the app set up with action, or null when there is none. */
    protected Intent polling(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return shadowOf(alarm.operation).getSavedIntent();
            }
        }
        return null;
    }

    /** The polling alarm the app set up for the service fires, and Android starts the service. */
    protected void poll(Class<? extends Service> service, String action) {
        Intent intent = polling(action);
        assertNotNull("no polling of " + service.getSimpleName(), intent);
        Robolectric.buildService(service, intent).create().get().onStart(intent, 1);
    }

    /** Hands the result that started finished with to caller, which asked for it (if it did), as Android would. */
    protected static void returnResult(Activity caller, Activity started) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        if (request != null) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types text into the LabelEditText of the screen with the id given. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).setText(text);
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
