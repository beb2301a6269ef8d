// Stands in for the device that runs the app: under Robolectric it starts the app's launcher
// activity from the manifest, with the app pointed at the server stand-in (the server_host1,
// server_host_port and gsm_url settings), runs the main looper, starts each activity the app asks
// for and prints what each screen shows. At the login screen it types the account and password
// given. Arguments: server host, port, account, password.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratara.ms03.MS03TestRunner;
import com.bratara.ms03.R;
import com.bratara.ms03.api.RemoteInfo;
import com.bratara.ms03.ui.activity.GuideActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.utils.SettingTools;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class Launcher {
    public static void main(String[] args) {
        // the device runs in Robolectric's sandbox, which loads its own copy of this class
        System.setProperty("host.arguments", String.join(" ", args));
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(MS03TestRunner.class)
    public static class Device {
        @Test
        public void run() throws Exception {
            String[] arguments = System.getProperty("host.arguments").split(" ");
            Application app = RuntimeEnvironment.getApplication();
            SettingTools settings = new SettingTools(app);
            settings.setStringShared("server_host1", arguments[0]);
            settings.setStringShared("server_host_port", arguments[1]);
            // the Google route search's directions service is the stand-in too
            settings.setStringShared("directions_url", "http://" + arguments[0] + ":" + arguments[1] + "/maps/api/directions/");
            settings.setStringShared("gsm_url", "http://" + arguments[0] + ":" + arguments[1] + "/glm/mmap");
            settings.setStringShared("route_host", arguments[0]);
            settings.setStringShared("route_host_port", arguments[1]);
            RemoteInfo.initHost(app);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                run(Duration.ofMillis(500));
                show(activity);
                if (activity instanceof HomeActivity1) {
                    DrawerLayout drawer = activity.findViewById(R.id.dl_left);
                    drawer.openDrawer(Gravity.LEFT, false);
                    run(Duration.ofSeconds(3));
                    show(activity);
                    // Unlike a device, which keeps running, the host ends its run here, once the
                    // home screen has been shown with its drawer open.
                    return;
                } else if (activity instanceof GuideActivity) {
                    ViewPager pager = activity.findViewById(R.id.viewpager);
                    // The host jumps straight to the guide's last page instead of swiping through
                    // the pages as a user would.
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                    run(Duration.ZERO);
                    show(activity);
                    for (int i = 0; i < pager.getChildCount(); i++) {
                        View start = pager.getChildAt(i).findViewById(R.id.iv_start_to_login);
                        if (start.getVisibility() == View.VISIBLE) {
                            start.performClick();
                        }
                    }
                } else if (activity instanceof LoginActivity) {
                    ((EditText) activity.findViewById(R.id.ed_login_account)).setText(arguments[2]);
                    ((EditText) activity.findViewById(R.id.ed_login_password)).setText(arguments[3]);
                    System.out.println("  [typed " + arguments[2] + " and its password, pressed login]");
                    activity.findViewById(R.id.btn_login).performClick();
                }
                intent = null;
                // If the app asks for no activity within 100 rounds (each 100 ms of looper time
                // plus 100 ms of real sleep), intent stays null and the run ends.
                for (int i = 0; i < 100 && intent == null; i++) {
                    run(Duration.ofMillis(100));
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
        }

        /** Runs the main looper for the time given, letting HTTP replies arrive meanwhile. */
        private static void run(Duration time) throws InterruptedException {
            shadowOf(Looper.getMainLooper()).idleFor(time);
            // Real time passes as well, so replies from other threads can arrive: 500 ms of looper
            // time gives 500 / 2 + 50 = 300 ms of sleep.
            Thread.sleep(time.toMillis() / 2 + 50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        private static void show(Activity activity) {
            System.out.println("== " + activity.getClass().getSimpleName());
            show(activity.getWindow().getDecorView(), "  ");
        }

        /** The texts of the visible views, indented by depth. */
        private static void show(View view, String indent) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                String shown = text.getText().length() > 0 ? text.getText().toString()
                        : text.getHint() != null ? "(" + text.getHint() + ")" : "";
                if (!shown.isEmpty()) {
                    System.out.println(indent + (view instanceof EditText ? "[" + shown + "]" : shown));
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    show(group.getChildAt(i), indent + (group.getChildCount() > 1 ? " " : ""));
                }
            }
        }
    }
}
