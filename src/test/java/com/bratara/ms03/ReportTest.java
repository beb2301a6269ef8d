/*
 * Gives the report tests their shared steps. settle drives the Robolectric main looper and its
 * clock until a condition holds. open logs in and reaches a report through the home's drawer and
 * grid. choose, day and search set comboboxes, dates and the tracker or driver selector by tapping
 * views. lists, rows, tap and text then read the pages of the report's ViewPager; rows returns
 * only the data each page's adapter holds. Every interface step ends in a settle, so queued tasks
 * and server replies are handled before the next step looks at the views.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.ui.activity.HomeActivity1;
import com.bratara.ms03.ui.widget.astickyheader.SimpleSectionedListAdapter;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Base of the report tests: a report opened from the home's report grid, its selector's trackers,
 * time range and filters set as a user does, and its pages' rows. The stand-in's positions, alarms,
 * messages and pictures are of 14 Dec 2026; the range picked is 13 to 15 Dec, whatever the time zone.
 */
public abstract class ReportTest extends AppTest {

    /**
     * Runs the main looper until done holds, moving its clock on as it goes: the pull-to-refresh
     * frame scrolls by a task that posts itself again at once until the scroll's time is over.
     */
    protected static void settle(BooleanSupplier done) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 10 s limit is wall-clock time, and it applies only until done first holds.
        long end = System.currentTimeMillis() + 10000;
        int after = 0;
        // Once done has held on an idle looper, fifty rounds run in all, about 1 s of shadow time
        // at 20 ms each, and done is not asked again. Even settle(() -> true) therefore runs 50
        // rounds, letting late posts and replies be handled.
        while (after < 50) {
            // At most 100 tasks run per round, so a task that keeps reposting itself cannot stop
            // the clock from moving on.
            for (int i = 0; i < 100 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            if (after > 0 || looper.isIdle() && done.getAsBoolean()) {
                after++;
            } else if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round moves the shadow clock 20 ms so that delayed posts come due, and sleeps 2
            // ms of real time so that other threads can progress.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in as demo and taps the report grid's tile given; returns the screen it opens. */
    protected <T extends Activity> T open(int tile, Class<T> screen) {
        HomeActivity1 home = home("demo", "demo123");
        ((DrawerLayout) home.findViewById(R.id.dl_left)).openDrawer(Gravity.LEFT, false);
        ViewGroup menu = home.findViewById(R.id.ll_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The drawer has just been opened without animation. The entry whose first child is
            // tagged 65536 is clicked; entries that are not ViewGroups are skipped.
            if (menu.getChildAt(i) instanceof ViewGroup && ((ViewGroup) menu.getChildAt(i)).getChildAt(0).getTag().equals(65536)) {
                menu.getChildAt(i).performClick();
            }
        }
        // Lets the drawer entry take effect before the tile is looked up on the home screen.
        settle(() -> true);
        home.findViewById(tile).performClick();
        T report = startNext(screen);
        settle(() -> true);
        return report;
    }

    /** Picks the item at position of a SimpleCombobox from its drop-down list. */
    protected static void choose(View combo, int position) {
        combo.performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_simple);
        // The item click is given a null view, so the list's listener receives only the position
        // and an id of 0.
        list.performItemClick(null, position, 0);
        settle(() -> true);
    }

    /** Taps the date field, then the day given of December 2026 in the picker it opens. */
    protected static void day(FragmentActivity screen, int field, int day) {
        screen.findViewById(field).performClick();
        // This settle lets the picker's dialog fragment be added, so the fragment manager can find
        // it under the tag datepicker. The day callback is then called directly, with a fixed year
        // and month.
        settle(() -> true);
        ((DatePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("datepicker")).onDayOfMonthSelected(2026, 11, day);
        settle(() -> true);
    }

    /**
     * Opens the selector, switches on the trackers (or drivers) of the names given, sets the custom
     * range 13 to 15 Dec 2026 and closes it, which runs the report.
     */
    protected static void search(FragmentActivity report, int list, String... names) {
        // The first tap on iv_right_ok opens the selector.
        report.findViewById(R.id.iv_right_ok).performClick();
        ListView nodes = report.findViewById(list);
        for (int i = 0; i < nodes.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter, so every entry is reached whether or not it
            // is laid out. A name that matches no label is simply left unselected.
            View row = nodes.getAdapter().getView(i, null, nodes);
            for (String name : names) {
                // Driver rows keep their name and switch in other views than tracker tree nodes
                // do.
                if (name.equals(((TextView) row.findViewById(list == R.id.lv_driver_list ? R.id.tv_item_name : R.id.id_treenode_label)).getText().toString())) {
                    row.findViewById(list == R.id.lv_driver_list ? R.id.sb_item_select : R.id.sb_selected).performClick();
                }
            }
        }
        choose(report.findViewById(R.id.cb_smart_time), 0);
        day(report, R.id.tv_from_date, 13);
        day(report, R.id.tv_to_date, 15);
        // Closing the selector runs the report. The settle that follows does not wait for the
        // answer, so callers wait for their own rows.
        report.findViewById(R.id.btn_close_device_list).performClick();
        settle(() -> true);
    }

    /** The list views of the report's pages. */
    protected static List<ListView> lists(Activity report) {
        List<ListView> lists = new ArrayList<>();
        // Only the pages the ViewPager currently holds as children are seen. A page without
        // plv_report adds null, which rows skips.
        ViewGroup pages = report.findViewById(R.id.vp_report);
        for (int i = 0; i < pages.getChildCount(); i++) {
            lists.add(pages.getChildAt(i).findViewById(R.id.plv_report));
        }
        return lists;
    }

    /** The rows of all the report's pages (section headers left out). */
    protected static List<Object> rows(Activity report) {
        List<Object> rows = new ArrayList<>();
        for (ListView list : lists(report)) {
            if (list != null && list.getAdapter() != null) {
                // getDataList holds the data rows only, so its indexes drift from the adapter's
                // positions wherever a header sits.
                rows.addAll(((SimpleSectionedListAdapter) list.getAdapter()).getReportBaseAdapter().getDataList());
            }
        }
        return rows;
    }

    /** Taps the row of item in the page that shows it. */
    protected static void tap(Activity report, Object item) {
        for (ListView list : lists(report)) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // The item is matched by identity, so it must come from rows or from the adapter,
                // not be an equal copy; every matching position is clicked.
                if (list.getAdapter().getItem(i) == item) {
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        }
    }

    /** The text of the view id in the row at position of the report's page list. */
    protected static String text(ListView list, int position, int id) {
        // Builds a new row view for the position, so the text comes from the adapter's data rather
        // than from what is laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The rows of all the report's pages, each as describe gives it, in sorted order. */
    @SuppressWarnings("unchecked")
    protected static <T> String rows(Activity report, Function<T, String> describe) {
        List<String> rows = new ArrayList<>();
        for (Object row : rows(report)) {
            rows.add(describe.apply((T) row));
        }
        // Natural string order makes the result independent of which page or answer came first.
        rows.sort(null);
        return rows.toString();
    }

    /** The Intent of the activity the app asked for last, which must be of the class given; not started. */
    protected Intent asked(Class<? extends Activity> screen) {
        // Takes the next started Intent from the application's shadow, consuming it, so each call
        // checks the following request.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
