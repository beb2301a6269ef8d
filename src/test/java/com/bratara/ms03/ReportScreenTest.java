/*
 * Checks behaviour shared by the report screens, using the events report. An empty answer shows
 * the no-data view. A simulated pull gesture refreshes the report after the server store has
 * gained a matching row. Stopping the server before a search still closes the progress dialog.
 */
package com.bratara.ms03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import com.bratara.ms03.ui.activity.report.ReportEventActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The report screen's machinery: the no-data view, pull-to-refresh and a failed search. */
public class ReportScreenTest extends ReportTest {

    /** The events report of Van 01 for its over-speed events (type 19), of which it has none. */
    private ReportEventActivity overSpeeds() {
        ReportEventActivity report = open(0x10100, ReportEventActivity.class);
        report.findViewById(R.id.iv_right_ok).performClick();
        // Position 4 is the event type for which Van 01 has no rows in the store, so the answer is
        // empty.
        choose(report.findViewById(R.id.cb_event), 4);
        search(report, R.id.lv_user_manager_list, "Van 01");
        return report;
    }

    @Test
    public void anEmptyAnswerShowsNoDataAndPullingSearchesAgain() {
        ReportEventActivity report = overSpeeds();
        // The wait is for ll_nodata to be found at all, so the check does not rest on the view
        // being there before the empty answer arrives.
        settle(() -> report.findViewById(R.id.ll_nodata) != null);
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_nodata).getVisibility());

        // A deep copy of an existing alarm is given event 19, so the original entry stays
        // unchanged and the refresh finds exactly one new row.
        JsonObject alarm = server.store().getAsJsonArray("alarms").get(2).getAsJsonObject().deepCopy();
        alarm.addProperty("eventId", 19);
        synchronized (server.store()) {
            server.store().getAsJsonArray("alarms").add(alarm);
        }
        View frame = report.findViewById(R.id.view_pager_ptr_frame);
        // A press at y 50, dragged down in 20-pixel steps to 600 and then released, pulls the
        // frame. settle then lets the frame's self-posting scroll run out.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 600, 0));
        settle(() -> rows(report).size() == 1);
        assertEquals(View.GONE, report.findViewById(R.id.ll_nodata).getVisibility());
        assertEquals(View.VISIBLE, lists(report).get(0).getVisibility());
    }

    @Test
    public void aFailedSearchEndsTheProgress() {
        ReportEventActivity report = open(0x10100, ReportEventActivity.class);
        // Stopping the server first makes the search request fail.
        server.stop();
        search(report, R.id.lv_user_manager_list, "Van 01");
        // The latest dialog is the progress dialog shown for the search; settle waits for it to
        // close.
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
