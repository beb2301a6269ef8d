/*
 * Drives the app's start under Robolectric, through AppTest's shared app and helpers. launch()
 * starts the manifest's launcher activity with the launcher's own intent and runs the main looper
 * for three seconds. Each test then follows the screens that open next. The first-start test pages
 * the guide to its end and presses its start button. Other tests preset stored settings before
 * launching, so the app skips the guide or logs in by itself. The rest log in and check the home
 * texts or the failure toast.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.ui.activity.GuideActivity;
import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.activity.LoginActivity;
import com.bratara.ms03.ui.activity.SplashActivity;
import com.bratara.ms03.utils.SettingTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: splash, guide and login. */
public class StartTest extends AppTest {

    /** The launcher activity of the manifest, started as the launcher would. */
    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher is SplashActivity, so a manifest change fails here
        // and not at a later, less clear step.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Advances the main looper's clock by three seconds, so any hand-off the splash screen
        // posts with a delay up to that long runs before a test asks for the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void firstStartGoesThroughTheGuideToLogin() {
        launch();
        GuideActivity guide = startNext(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The false turns off smooth scrolling, so the pager lands on the last page at once and
        // needs no animation time.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // Runs the pending layout so the pager's children exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View start = null;
        // The pager also keeps neighbouring pages as children, so every child is searched and the
        // button that is visible is kept. Every page must carry iv_start_to_login, or
        // getVisibility throws. If none is visible, start stays null and the click below fails the
        // test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.iv_start_to_login);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        startNext(LoginActivity.class);
        // The guide must close itself when it hands off to login, or Back would return to it.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartGoesStraightToLogin() {
        SettingTools settings = new SettingTools(app);
        // A stored system_version of "1.0" together with first_use false makes this launch count
        // as a later start, so the guide is skipped.
        settings.setStringShared("system_version", "1.0");
        settings.setBooleanShared("first_use", false);
        launch();
        startNext(LoginActivity.class);
    }

    @Test
    public void loginOpensHomeWithTheUsersCounters() {
        HomeActivity1 home = home("demo", "demo123");
        // These are the name and counters the home screen shows for the demo account; the device
        // count is compared as the whole formatted string.
        assertEquals("Demo Logistics", text(home, R.id.tv_user_name));
        assertEquals("03/02/05", text(home, R.id.tv_device_count));
        assertEquals("3", text(home, R.id.tv_parking_device_count));
        assertEquals("2", text(home, R.id.tv_alarm_device_count));
    }

    @Test
    public void wrongPasswordStaysOnLogin() {
        LoginActivity login = login("demo", "wrong");
        // The login reply arrives after the click, so the test polls until a toast exists before
        // reading its text.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.system_tips_failed_to_login), ShadowToast.getTextOfLatestToast());
        // A failed login must leave the login screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void expiredAccountIsToldSo() {
        login("olduser", "old123");
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.system_tips_failed_to_login_expires), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedLoginRunsByItself() {
        SettingTools settings = new SettingTools(app);
        // With auto_login on and a stored account and password, LoginActivity is expected to log
        // in without anything being typed.
        settings.setBooleanShared("auto_login", true);
        settings.setStringShared("login_username", "fleet1");
        settings.setStringShared("login_password", "fleet123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The saved login ends with the login screen closing itself, so that is awaited before
        // taking the next activity.
        idleUntil(() -> login.isFinishing());
        startNext(HomeActivity1.class);
        // The logged-in account is read from the application singleton, which shows the stored
        // username was the one used.
        assertEquals("fleet1", MS03Application.getInstance().getCurrentUserInfo().getUserAccount());
    }
}
