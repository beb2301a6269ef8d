/*
 * Shows the user log report with a from/to date and time filter. Two Date fields hold the range.
 * They start at today's midnight and the current moment, are edited in place by the date and time
 * picker callbacks, and are echoed into four text views by updateDateTimeTextValue. The toolbar's
 * right button and the confirm button toggle the time panel. Confirm also writes both Dates into
 * the inherited currentCondtion and runs search with refresh true. search asks the user service
 * for the log and lists the page under the fixed key "single" instead of a device IMEI.
 */
package com.bratara.ms03.ui.activity.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportLogAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.LogInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ReportRecordActivity extends ReportBaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * This tag is used when showing both the date dialogs and the time dialogs below.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

    /**
     * Selector values for showDatePicker and showTimePicker; any value other than
     * DATETIME_TYPE_FROM picks the "to" dialog.
     */
    public static final int DATETIME_TYPE_FROM = 0;
    public static final int DATETIME_TYPE_TO = 1;

    private TextView tvDateFrom, tvDateTo;
    private TextView tvTimeFrom, tvTimeTo;

    private DatePickerDialog datePickerDialogFrom, datePickerDialogTo;
    private TimePickerDialog timePickerDialogFrom, timePickerDialogTo;

    /**
     * Range bounds that are mutated in place by onDateSet and onTimeSet rather than replaced.
     */
    private Date fromTime;
    private Date toTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that findViewById can reach the views of the layout the
        // base class sets up.
        initAllComponents();
    }

    private void initAllComponents() {

        // Must run first: updateDateTimeTextValue below reads fromTime and toTime, which are only
        // assigned in initDateTimePicker.
        initDateTimePicker();
        tvDateFrom = (TextView) findViewById(R.id.date_selector_from);
        tvDateTo = (TextView) findViewById(R.id.date_selector_to);

        tvTimeFrom = (TextView) findViewById(R.id.time_selector_from);
        tvTimeTo = (TextView) findViewById(R.id.time_selector_to);

        // The text views must be found before this call, because it writes into all four of them.
        updateDateTimeTextValue();

        tvDateFrom.setOnClickListener(this);
        tvDateTo.setOnClickListener(this);
        tvTimeFrom.setOnClickListener(this);
        tvTimeTo.setOnClickListener(this);

        // Taps on the four fields and the confirm button all reach onClick, which dispatches on
        // the view id.
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_user_log;
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ReportLogAdapter(this, null);
    }

    @Override
    public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {

    }

    /**
     * Toggles the time panel between VISIBLE and GONE; a panel in any other state, such as
     * INVISIBLE, becomes VISIBLE.
     */
    private void switchDateTimeSelector() {
        if (findViewById(R.id.layout_time_panel).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_time_panel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_time_panel).setVisibility(View.VISIBLE);
        }
    }

    private void initDateTimePicker() {

        // The range starts at midnight of today and ends now; for example, at 14:35 the filter is
        // 00:00 to 14:35. The deprecated Date setters work in the local time zone.
        fromTime = new Date(System.currentTimeMillis());
        fromTime.setHours(0);
        fromTime.setMinutes(0);
        fromTime.setSeconds(0);
        toTime = new Date(System.currentTimeMillis());

        // Date.getYear counts from 1900, so 1900 is added back for the picker. getMonth is
        // zero-based and is passed as is, matching the monthOfYear that onDateSet receives.
        datePickerDialogFrom = DatePickerDialog.newInstance(this, fromTime.getYear() + 1900, fromTime.getMonth(), fromTime.getDate(), false);
        datePickerDialogFrom.setYearRange(1985, 2028);
        datePickerDialogFrom.setCloseOnSingleTapDay(true);

        datePickerDialogTo = DatePickerDialog.newInstance(this, toTime.getYear() + 1900, toTime.getMonth(), toTime.getDate(), false);
        datePickerDialogTo.setYearRange(1985, 2028);
        datePickerDialogTo.setCloseOnSingleTapDay(true);

        // Each time picker opens at the hour and minute of its own bound, so the "from" picker
        // shows 00:00.
        timePickerDialogFrom = TimePickerDialog.newInstance(this, fromTime.getHours(), fromTime.getMinutes(), false);
        timePickerDialogTo = TimePickerDialog.newInstance(this, toTime.getHours(), toTime.getMinutes(), false);
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.toolbar_right_time;
    }

    /**
     * The toolbar's right button only shows or hides the date and time panel; it does not search.
     */
    @Override
    protected void doClickRightButton(View v) {
        switchDateTimeSelector();
    }

    private void showDatePicker(int type) {
        if (type == DATETIME_TYPE_FROM)
            datePickerDialogFrom.show(getSupportFragmentManager(), DATEPICKER_TAG);
        else
            datePickerDialogTo.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    private void showTimePicker(int type) {
        if (type == DATETIME_TYPE_FROM)
            timePickerDialogFrom.show(getSupportFragmentManager(), DATEPICKER_TAG);
        else
            timePickerDialogTo.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }

    /**
     * Progress is shown before the request. The success callback hides it on every branch, and a
     * failed request hides it as well.
     */
    @Override
    protected void search(Condition c, final boolean refresh) {

        showProgress();

        serviceUser.getUserLog(c, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultJsonStr) throws JSONException {

                ReportInfo<LogInfo> reportInfo = JsonTools.parseReportInfo(resultJsonStr, LogInfo.class);

                if (reportInfo.isState()) {
                    List<LogInfo> list = reportInfo.getValue();

                    try {
                        // The fixed key "single" is used in place of the response's IMEI. Paging
                        // and the caller's refresh flag are passed through as the other reports
                        // do.
                        setListData("single", list, refresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        hideProgress();
                        e.printStackTrace();
                    }
                } else {
                    // Only a false response state ends the refresh here; the success and failure
                    // paths just hide the progress.
                    completeRefresh();
                }
                hideProgress();
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
            }
        });

    }


    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_CONTROL_LOG;
    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT_NO_PAGER;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {

        // The dialog identity decides which bound changes: only the "from" dialog updates
        // fromTime, and any other dialog updates toTime.
        if (datePickerDialog.equals(datePickerDialogFrom)) {

            // This reverses the 1900 offset used when the picker was created. The day is set to 1
            // first so that changing the year and month cannot roll over into the next month.
            fromTime.setDate(1);
            fromTime.setYear(year - 1900);
            fromTime.setMonth(monthOfYear);
            fromTime.setDate(dayOfMonth);

        } else {

            // Same order as for fromTime. For example, going from the 31st of one month to a
            // 30-day month would otherwise roll over first.
            toTime.setDate(1);
            toTime.setYear(year - 1900);
            toTime.setMonth(monthOfYear);
            toTime.setDate(dayOfMonth);
        }

        // Refreshes the text views so they show the new date immediately; nothing is searched
        // until confirm.
        updateDateTimeTextValue();
    }

    private void updateDateTimeTextValue() {
        // Date fields and time fields use two different DateTools format codes, and each Date
        // object feeds one date field and one time field.
        tvDateFrom.setText(DateTools.date2String(fromTime, 0));
        tvDateTo.setText(DateTools.date2String(toTime, 0));
        tvTimeFrom.setText(DateTools.date2String(fromTime, 3));
        tvTimeTo.setText(DateTools.date2String(toTime, 3));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The "from" time dialog is recognised by its fragment still being added. Otherwise the
        // "to" bound is changed. Seconds are left unchanged, so fromTime keeps the 0 seconds set
        // at start.
        if (timePickerDialogFrom.isAdded()) {
            fromTime.setHours(hourOfDay);
            fromTime.setMinutes(minute);
        } else {
            toTime.setHours(hourOfDay);
            toTime.setMinutes(minute);
        }
        updateDateTimeTextValue();
    }

    @Override
    public void onClick(View v) {
        // The base class's onClick handling runs first, before this switch handles the filter
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.date_selector_from:
                showDatePicker(DATETIME_TYPE_FROM);
                break;
            case R.id.time_selector_from:
                showTimePicker(DATETIME_TYPE_FROM);
                break;

            case R.id.date_selector_to:
                showDatePicker(DATETIME_TYPE_TO);
                break;
            case R.id.time_selector_to:
                showTimePicker(DATETIME_TYPE_TO);
                break;

            // Confirm toggles the panel, copies both bounds into the inherited currentCondtion and
            // then runs a refreshing search with it.
            case R.id.btn_confirm:
                switchDateTimeSelector();
                currentCondtion.setFromTime(fromTime);
                currentCondtion.setToTime(toTime);
                search(currentCondtion, true);
                break;

        }
    }
}
