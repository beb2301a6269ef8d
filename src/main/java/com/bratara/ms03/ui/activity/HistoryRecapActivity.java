/*
 * Plays back a vehicle's recorded GPS track on the map and lets the user choose another time range
 * to replay. Once the map has loaded, the activity builds one shared Condition from the intent
 * extras and fetches a page of up to 300 points. It hands that page to the map's recap controller,
 * which animates it and reports each step back to the time and speed labels. When the first page
 * has finished playing, the start time moves to its last point and the next page is fetched and
 * appended. The date/time panel edits fromTime and toTime through picker dialogs, and confirming
 * restarts the search; dateSize gates the play and speed controls.
 */
package com.bratara.ms03.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DistanceInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.SimpleLocationInfo;
import com.bratara.ms03.map.Interface.IMapHistoryRecapController;
import com.bratara.ms03.ui.fragment.map.BaseMapFragment;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class HistoryRecapActivity extends MapFragmentActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    /**
     * Selector values passed to showDatePicker and showTimePicker: FROM opens the start-range
     * dialog, and any other value opens the end-range dialog.
     */
    public static final int DATETIME_TYPE_FROM = 0;
    public static final int DATETIME_TYPE_TO = 1;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";
    private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();
    private TextView tvTime;
    private TextView tvSpeed;
    private DatePickerDialog datePickerDialogFrom;
    private DatePickerDialog datePickerDialogTo;
    private TimePickerDialog timePickerDialogFrom;
    private TimePickerDialog timePickerDialogTo;
    private TextView tvDateFrom;
    private TextView tvDateTo;
    private TextView tvTimeFrom;
    private TextView tvTimeTo;
    private Date fromTime;
    private Date toTime;
    private ImageView ivPauseOrPlay;
    /**
     * The only query object: the first load, every continuation page and each confirmed range all
     * mutate and resend this same instance.
     */
    private Condition currentCondition = new Condition();
    private final int pageSize = 300;
    private long tempFromTime = 0;
    /**
     * Size of the most recent page. It is zero after a failed or unsuccessful response and on
     * confirm, and while zero the play, pause and speed buttons do nothing.
     */
    private int dateSize = 0;
    /**
     * Null until the map reports it has loaded, and stays null if the map fragment supplies no
     * controller; the confirm path and the lifecycle stops check for this.
     */
    private IMapHistoryRecapController iMapHistoryRecapController;

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.map_infowindow_history_recap;
    }

    @Override
    protected void doClickRightButton(View view) {
        // The right toolbar button only opens or closes the date/time panel; a search starts from
        // the panel's confirm button.
        switchDateTimeSelector();
    }

    /**
     * Default range runs from midnight today to now: at 14:35 it is 00:00:00 to 14:35. The
     * deprecated Date getters count years from 1900 and months from zero, hence the +1900 before
     * passing them to the picker.
     */
    private void initDateTimePicker() {
        fromTime = new Date(System.currentTimeMillis());
        fromTime.setHours(0);
        fromTime.setMinutes(0);
        fromTime.setSeconds(0);
        toTime = new Date(System.currentTimeMillis());

        datePickerDialogFrom = DatePickerDialog.newInstance(this, fromTime.getYear() + 1900, fromTime.getMonth(),
                fromTime.getDate(), false);
        datePickerDialogFrom.setYearRange(1985, 2028);
        datePickerDialogFrom.setCloseOnSingleTapDay(true);

        datePickerDialogTo = DatePickerDialog.newInstance(this, toTime.getYear() + 1900, toTime.getMonth(),
                toTime.getDate(), false);
        datePickerDialogTo.setYearRange(1985, 2028);
        datePickerDialogTo.setCloseOnSingleTapDay(true);

        timePickerDialogFrom = TimePickerDialog.newInstance(this, fromTime.getHours(), fromTime.getMinutes(), false);
        timePickerDialogTo = TimePickerDialog.newInstance(this, toTime.getHours(), toTime.getMinutes(), false);
    }

    private void initAllComponents() {
        // Must run before updateDateTimeTextValue, which reads fromTime and toTime and would
        // otherwise find them null.
        initDateTimePicker();
        setRightOKButtomVisibility(View.VISIBLE);
        tvTime = (TextView) findViewById(R.id.trip_tv_time);
        tvSpeed = (TextView) findViewById(R.id.trip_tv_speed);
        tvDateFrom = (TextView) findViewById(R.id.date_selector_from);
        tvDateTo = (TextView) findViewById(R.id.date_selector_to);
        tvTimeFrom = (TextView) findViewById(R.id.time_selector_from);
        tvTimeTo = (TextView) findViewById(R.id.time_selector_to);
        updateDateTimeTextValue();

        // The activity itself handles these clicks in onClick, switching on the view id.
        tvDateFrom.setOnClickListener(this);
        tvDateTo.setOnClickListener(this);
        tvTimeFrom.setOnClickListener(this);
        tvTimeTo.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.toolbar_right_time;
    }

    /**
     * Toggles the panel. A successful response also hides it, so after a search it is closed until
     * the toolbar button is pressed again.
     */
    private void switchDateTimeSelector() {
        if (findViewById(R.id.layout_time_panel).getVisibility() == View.VISIBLE) {
            findViewById(R.id.layout_time_panel).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_time_panel).setVisibility(View.VISIBLE);
        }
    }


    private void showDatePicker(int type) {
        if (type == DATETIME_TYPE_FROM) {
            datePickerDialogFrom.show(getSupportFragmentManager(), DATEPICKER_TAG);
        } else {
            datePickerDialogTo.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }

    /**
     * Both time pickers are shown under the date picker tag; onTimeSet tells them apart by
     * checking which dialog instance is attached, not by tag.
     */
    private void showTimePicker(int type) {
        if (type == DATETIME_TYPE_FROM) {
            timePickerDialogFrom.show(getSupportFragmentManager(), DATEPICKER_TAG);
        } else {
            timePickerDialogTo.show(getSupportFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();
        ivPauseOrPlay = (ImageView) findViewById(R.id.trip_recap_iv_play);
        ivPauseOrPlay.setOnClickListener(this);
        findViewById(R.id.trip_recap_iv_speed_down).setOnClickListener(this);
        findViewById(R.id.trip_recap_iv_speed_up).setOnClickListener(this);

        // Fetching is deferred to this callback because the recap controller can only be obtained
        // from a loaded map.
        getMapFragment().setMapListener(new BaseMapFragment.MapListener() {
            @Override
            public void onAfterLoadedMap() {
                iMapHistoryRecapController = getMapFragment().getMapHistoryRecapController();
                if (iMapHistoryRecapController != null) {
                    DistanceInfo distanceInfo =
                            (DistanceInfo) getIntent().getSerializableExtra("distanceInfo");
                    currentCondition.setPageSize(pageSize);
                    currentCondition.setStartIndex(0);
                    currentCondition.setMile(false);
                    currentCondition.setCompareExpression(">=");
                    currentCondition.setFilter(true);
                    // A distanceInfo extra takes precedence; only without it are the imei,
                    // fromDateTime and toDateTime extras used. Neither path updates fromTime or
                    // toTime, so the panel still shows today's default range.
                    if (distanceInfo != null) {
                        currentCondition.setImei(distanceInfo.getSssid());
                        currentCondition.setFromTime(distanceInfo.getStarttime());
                        currentCondition.setToTime(distanceInfo.getEndtime());
                    } else {
                        String imei = getIntent().getStringExtra("imei");
                        Date from = (Date) getIntent().getSerializableExtra("fromDateTime");
                        Date to = (Date) getIntent().getSerializableExtra("toDateTime");
                        currentCondition.setImei(imei);
                        currentCondition.setFromTime(from);
                        currentCondition.setToTime(to);
                    }

                    searchHistoryAndRecap(currentCondition, false);
                }
            }
        });
    }

    /**
     * With isContinue false this is a fresh search: it shows progress, stops any current playback
     * and later starts playback with goPlayHistory. With true it appends the page through
     * insertHistoryData without a progress dialog. The icon is set to pause because pasueOrPlay
     * treats any icon other than the play image as the playing state.
     */
    private void searchHistoryAndRecap(final Condition condition, final boolean isContinue) {
        ivPauseOrPlay.setImageDrawable(getResources().getDrawable(R.drawable.trip_recap_pasue));
        MS03Application.getInstance().getCurrentUserInfo()
                .getDeviceInfoByImei(condition.getImei());
        setMainTitle(getString(R.string.map_infowindow_history_recap));
        if (!isContinue) {
            showProgress();
            iMapHistoryRecapController.stop();
        }
        new RestfulWCFServiceVehicle().getHistoryRecapData(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                hideProgress();
                findViewById(R.id.layout_time_panel).setVisibility(View.GONE);
                ReportInfo<SimpleLocationInfo> reportInfo = JsonTools.parseReportInfo(result, SimpleLocationInfo.class);
                if (reportInfo.isState()) {
                    // An empty page only shows a toast; for a fresh search the controller has
                    // already been stopped, so nothing plays.
                    if (reportInfo.getValue().size() == 0) {
                        MessageTools.showToastTextShort(R.string.rpt_desc_no_data, HistoryRecapActivity.this);
                    }
                    final List<SimpleLocationInfo> dataList = reportInfo.getValue();
                    // Also set on continuation pages, so an empty follow-up page sets it to zero
                    // and disables the controls.
                    dateSize = dataList.size();
                    if (dateSize > 0) {
                        condition.setPageSize(300);
                        if (!isContinue) {
                            iMapHistoryRecapController.goPlayHistory(dataList,
                                    new IMapHistoryRecapController.CallbackListener() {
                                        @Override
                                        public void finishedPlay() {
                                          // continue loading from the last point played
                                          currentCondition.setFromTime(dataList.get(dataList.size()-1).getGpsTime());
                                          searchHistoryAndRecap(condition,true);
                                        }

                                        @Override
                                        public void historyStep(SimpleLocationInfo simpleLocationInfo) {
                                            // Called for each point played, keeping the labels in
                                            // step with the marker.
                                            tvTime.setText(DateTools.date2String(simpleLocationInfo.getGpsTime(), 2));
                                            tvSpeed.setText(FormatTools.getUnitString(simpleLocationInfo.getSpeed(), 0));
                                        }
                                    });
                        } else {
                            iMapHistoryRecapController.insertHistoryData(dataList);
                        }
                    }
                } else {
                    // An unsuccessful state hides the panel and clears dateSize, leaving whatever
                    // the controller held before.
                    findViewById(R.id.layout_time_panel).setVisibility(View.GONE);
                    dateSize = 0;
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
                dateSize = 0;
            }
        });
    }


    @Override
    protected void onDestroy() {
        if (iMapHistoryRecapController != null) {
            iMapHistoryRecapController.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Playback is stopped whenever the activity leaves the screen; the null check covers
        // leaving before the map loaded.
        if (iMapHistoryRecapController != null) {
            iMapHistoryRecapController.stop();
        }
        super.onStop();
    }

    /**
     * Reads the play state from the icon: if the current drawable's constant state matches the
     * play image, playback is paused, so it resumes and shows the pause image; otherwise it pauses
     * and shows the play image.
     */
    private void pasueOrPlay() {
        if (dateSize != 0) {
            if (ivPauseOrPlay.getDrawable().getConstantState().
                    equals(getResources().getDrawable(R.drawable.trip_recap_playbutton).getConstantState())) {
                iMapHistoryRecapController.play();
                ivPauseOrPlay.setImageDrawable(getResources().getDrawable(R.drawable.trip_recap_pasue));
            } else {
                iMapHistoryRecapController.pause();
                ivPauseOrPlay.setImageDrawable(getResources().getDrawable(R.drawable.trip_recap_playbutton));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles its own views first, such as toolbar buttons, before the ids
        // below are matched.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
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
            // Clears dateSize so the controls stay inert until the new data arrives. It closes the
            // open panel and copies the picked range into the shared condition. Without a loaded
            // controller the range is stored but no search runs.
            case R.id.btn_confirm:
                dateSize = 0;
                switchDateTimeSelector();
                currentCondition.setFromTime(fromTime);
                currentCondition.setToTime(toTime);
                if (iMapHistoryRecapController != null) {
                    iMapHistoryRecapController.stop();
                    searchHistoryAndRecap(currentCondition, false);
                }
                break;
            case R.id.trip_recap_iv_speed_down:
                if (dateSize > 0) {
                    iMapHistoryRecapController.slowDown();
                }

                break;
            case R.id.trip_recap_iv_play:
                pasueOrPlay();
                break;
            case R.id.trip_recap_iv_speed_up:
                if (dateSize > 0) {
                    iMapHistoryRecapController.speedUp();
                }

                break;
        }
    }

    /**
     * Format 0 gives the date labels and format 3 the time labels, from the same two Date objects.
     */
    private void updateDateTimeTextValue() {
        tvDateFrom.setText(DateTools.date2String(fromTime, 0));
        tvDateTo.setText(DateTools.date2String(toTime, 0));
        tvTimeFrom.setText(DateTools.date2String(fromTime, 3));
        tvTimeTo.setText(DateTools.date2String(toTime, 3));
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        if (datePickerDialog.equals(datePickerDialogFrom)) {
            // The day is set to 1 before the year and month so the change cannot roll over.
            // Starting from 31 January, setting February first would give 31 February, which Date
            // normalises to early March. Starting at day 1 keeps the month, and the chosen day is
            // applied last.
            fromTime.setDate(1);
            fromTime.setYear(year - 1900);
            fromTime.setMonth(month);
            fromTime.setDate(day);
        } else {
            toTime.setDate(1);
            toTime.setYear(year - 1900);
            toTime.setMonth(month);
            toTime.setDate(day);
        }
        updateDateTimeTextValue();
    }

    /**
     * The start dialog counts as the source when it is currently attached; any other case updates
     * the end time. Seconds are not touched, so fromTime keeps zero seconds from its default while
     * toTime keeps the seconds it was created with.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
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
    protected int getContentViewResourceId() {
        return R.layout.activity_history_recap;
    }
}
