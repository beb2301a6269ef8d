/*
 * Lets the user pick one tracker, one of its sensors and a from/to date-time range, then hands
 * these to a listener as a Condition. The device box is filled from the current user's trackers.
 * Choosing a device clears the sensor box and reloads it from the sensor service, each sensor
 * value encoded as "index|calculate". The quick-range box resets fromTime and toTime and rebuilds
 * the pickers, while the date and time pickers edit the two Dates in place. Every change rewrites
 * the four date and time labels. On confirm, one reused Condition is filled from the boxes and the
 * range.
 */
package com.bratara.ms03.ui.fragment.device_selector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.CalculateDefine;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class DeviceSingleSelector extends Fragment implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    public final static String DATEPICKER_TAG = "datepicker";
    public final static String TIMEPICKER_TAG = "timepicker";
    /**
     * Picker selector used by showDatePicker and showTimePicker. Any value other than
     * DATETIME_TYPE_FROM targets the end of the range.
     */
    public final static int DATETIME_TYPE_FROM = 0;
    public final static int DATETIME_TYPE_TO = 1;

    private DeviceSelectorListener listListener;
    private View currentView;
    private TextView tvFromDate;
    private TextView tvFromTime;
    private TextView tvToDate;
    private TextView tvToTime;
    private TextView btnConfirm;
    private SimpleCombobox cbDevice;
    private SimpleCombobox cbSmartTime;
    private SimpleCombobox cbSensor;
    private DatePickerDialog datePickerDialogFrom;
    private DatePickerDialog datePickerDialogTo;
    private TimePickerDialog timePickerDialogFrom;
    private TimePickerDialog timePickerDialogTo;
    /**
     * Mutable start and end of the range, created by initDateTime and changed in place by the
     * quick range and the pickers.
     */
    private Date fromTime;
    private Date toTime;
    private RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();
    /**
     * One instance, reused: each confirm overwrites its device, sensor, paging and time fields
     * before passing it on.
     */
    private Condition currentCondition = new Condition();

    public void setListListener(DeviceSelectorListener listListener) {
        this.listListener = listListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentView = inflater.inflate(R.layout.fragment_single_selector, null);
        initAllComponents();
        return currentView;
    }

    private void initAllComponents() {
        //日期时间控件
        tvFromDate = (TextView) currentView.findViewById(R.id.tv_from_date);
        tvFromTime = (TextView) currentView.findViewById(R.id.tv_from_time);
        tvToDate = (TextView) currentView.findViewById(R.id.tv_to_date);
        tvToTime = (TextView) currentView.findViewById(R.id.tv_to_time);
        btnConfirm = (TextView) currentView.findViewById(R.id.btn_confirm);
        tvFromDate.setOnClickListener(this);
        tvFromTime.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvToTime.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        cbDevice = (SimpleCombobox) currentView.findViewById(R.id.cb_device);
        cbSmartTime = (SimpleCombobox) currentView.findViewById(R.id.cb_smart_time);
        // The values "0" to "3" drive the branches in the listener below: today, yesterday, last 7
        // days and this month.
        cbSmartTime.setItems(new ArrayList<TextValueObject>() {{
            add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_today), "0"));
            add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_yestoday), "1"));
            add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_last_7days), "2"));
            add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_month), "3"));
        }});

        cbSmartTime.setListener(new SimpleCombobox.ComboboxListener() {
            @Override
            public void selectedListeners(TextValueObject item, View view) {
                // Each branch starts from today 00:00:00 to 23:59:59. "2" moves only the start
                // back 7 days, so on the 10th it gives the 3rd 00:00 to the 10th 23:59:59. "3"
                // moves the start to the 1st of the current month.
                String index = item.getValue();
                if (index.equals("0")) {
                    initDateTime();
                } else if (index.equals("1")) {
                    initDateTime();
                    // Date.setDate normalizes out-of-range days: on March 1, setDate(0) gives the
                    // last day of February.
                    fromTime.setDate(fromTime.getDate() - 1);
                    // The end time keeps 23:59:59 and moves back one day, with the same
                    // normalization across month boundaries.
                    toTime.setDate(toTime.getDate() - 1);
                } else if (index.equals("2")) {
                    initDateTime();
                    fromTime.setDate(fromTime.getDate() - 7);
                } else if (index.equals("3")) {
                    initDateTime();
                    fromTime.setDate(1);
                }
                // The pickers are recreated so they open on the new values. Edits made through the
                // pickers themselves do not recreate them.
                initDateTimePicker();
                updateDateTimeTextValue();
            }
        });

        //设置选择的设备名称
        List<TrackerInfo> trackerInfoList =
                MS03Application.getInstance().getCurrentUserInfo().getAllTrackers();
        List<TextValueObject> list = new ArrayList<TextValueObject>();
        for (int i = 0; i < trackerInfoList.size(); i++) {
            TrackerInfo trackerInfo = trackerInfoList.get(i);
            // The shown text is the tracker name, and the value is its Sssid, which the sensor
            // lookup and the Condition use as the imei.
            list.add(new TextValueObject(trackerInfo.getTrackerName(), trackerInfo.getSssid()));
        }
        cbDevice.setItems(list);
        cbSensor = (SimpleCombobox) currentView.findViewById(R.id.cb_sensor);

        //当选择设备后，查询设备所包含的传感器
        cbDevice.setListener(new SimpleCombobox.ComboboxListener() {
            @Override
            public void selectedListeners(TextValueObject item, View view) {
                String imei = item.getValue();
                // The previous device's sensors are cleared first, so a failed state or a failed
                // call leaves no sensor of another device selected.
                cbSensor.setItems(new ArrayList<TextValueObject>());
                cbSensor.setText("");
                cbSensor.setTag(null);
                restfulWCFServiceSensor.getDeviceSensorDefine(imei, new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<List<CalculateDefine>> resultInfo =
                                JsonTools.parseResultInfoList(result, CalculateDefine.class);
                        List<CalculateDefine> lst = resultInfo.getValue();
                        // When the state is false, the sensor box stays empty. Otherwise the first
                        // sensor is selected automatically, when there is one.
                        if (resultInfo.getState()) {
                            List<TextValueObject> list = new ArrayList<TextValueObject>();
                            for (int i = 0; i < lst.size(); i++) {
                                CalculateDefine calculateDefine = lst.get(i);
                                // The value joins index and calculate with a pipe, so index 3 with
                                // calculate X gives "3|X", which onClick splits back apart.
                                list.add(new TextValueObject(calculateDefine.getExpression(),
                                        calculateDefine.getIndex() + "|" + calculateDefine.getCalculate()));
                            }
                            cbSensor.setItems(list);
                            if (list.size() > 0)
                                cbSensor.setSelectedItem(list.get(0).getValue());
                        }
                    }

                    // On failure the sensor box stays in the cleared state set above.
                    @Override
                    public void callBackFailed() throws JSONException {
                    }
                });
            }
        });

        //日期时间
        initDateTime();
        initDateTimePicker();
        updateDateTimeTextValue();
    }

    private void initDateTime() {
        fromTime = new Date(System.currentTimeMillis());
        fromTime.setHours(0);
        fromTime.setMinutes(0);
        fromTime.setSeconds(0);

        toTime = new Date(System.currentTimeMillis());
        toTime.setHours(23);
        toTime.setMinutes(59);
        toTime.setSeconds(59);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Identity with the from dialog decides the target. Any other dialog edits toTime.
        if (datePickerDialog.equals(datePickerDialogFrom)) {
            // Setting the day to 1 first stops day overflow. Picking Feb 15 while the Date holds
            // Jan 31 would otherwise make setMonth roll into March before setDate(15). With day 1
            // it goes Feb 1, then Feb 15. The year is stored minus 1900, as Date expects.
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

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Whether the from dialog is currently added decides the target. Otherwise the end time
        // changes.
        if (timePickerDialogFrom.isAdded()) {
            // Seconds are left unchanged, so the end time keeps :59 from initDateTime.
            fromTime.setHours(hourOfDay);
            fromTime.setMinutes(minute);
        } else {
            toTime.setHours(hourOfDay);
            toTime.setMinutes(minute);
        }

        updateDateTimeTextValue();
    }

    private void updateDateTimeTextValue() {
        tvFromDate.setText(DateTools.date2String(fromTime, 0));
        tvFromTime.setText(DateTools.date2String(fromTime, 3));
        tvToDate.setText(DateTools.date2String(toTime, 0));
        tvToTime.setText(DateTools.date2String(toTime, 3));
    }

    private void initDateTimePicker() {
        // Date years are offset by 1900 and months start at 0, so the picker gets the calendar
        // year, and years outside 1985 to 2028 cannot be chosen.
        datePickerDialogFrom = DatePickerDialog.newInstance(this,
                fromTime.getYear() + 1900, fromTime.getMonth(), fromTime.getDate(), false);
        datePickerDialogFrom.setYearRange(1985, 2028);
        datePickerDialogFrom.setCloseOnSingleTapDay(true);

        datePickerDialogTo = DatePickerDialog.newInstance(this,
                toTime.getYear() + 1900, toTime.getMonth(), toTime.getDate(), false);
        datePickerDialogTo.setYearRange(1985, 2028);
        datePickerDialogTo.setCloseOnSingleTapDay(true);

        timePickerDialogFrom = TimePickerDialog.newInstance(this,
                fromTime.getHours(), fromTime.getMinutes(), false);

        timePickerDialogTo = TimePickerDialog.newInstance(this,
                toTime.getHours(), toTime.getMinutes(), false);
    }

    private void showDatePicker(int type) {
        if (type == DATETIME_TYPE_FROM) {
            datePickerDialogFrom.show(getFragmentManager(), DATEPICKER_TAG);
        } else {
            datePickerDialogTo.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    private void showTimePicker(int type) {
        if (type == DATETIME_TYPE_FROM) {
            timePickerDialogFrom.show(getFragmentManager(), DATEPICKER_TAG);
        } else {
            timePickerDialogTo.show(getFragmentManager(), DATEPICKER_TAG);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_confirm:
                if (listListener != null) {
                    currentCondition.setImei(cbDevice.getValue());

                    String value = cbSensor.getValue();
                    // The pipe is escaped because split takes a regex. "3|X" gives index 3 and
                    // calculate X. A value with no pipe, or with more than one, goes to the else
                    // branch: its first part becomes the index and calculate is empty.
                    String[] values = value.split("\\|");
                    if (values.length == 2) {
                        currentCondition.setSensorIndex(values[0]);
                        currentCondition.setCalculate(values[1]);
                    } else {
                        currentCondition.setSensorIndex(values[0]);
                        currentCondition.setCalculate("");
                    }

                    // Every confirm asks for the first page of 20 from index 0.
                    currentCondition.setPageSize(20);
                    currentCondition.setStartIndex(0);

                    currentCondition.setFromTime(fromTime);
                    currentCondition.setToTime(toTime);

                    listListener.doClickConfirmButtn(currentCondition);
                }
                break;
            case R.id.tv_from_date:
                showDatePicker(DATETIME_TYPE_FROM);
                break;
            case R.id.tv_from_time:
                showTimePicker(DATETIME_TYPE_FROM);
                break;
            case R.id.tv_to_date:
                showDatePicker(DATETIME_TYPE_TO);
                break;
            case R.id.tv_to_time:
                showTimePicker(DATETIME_TYPE_TO);
                break;
            default: {
                break;
            }
        }
    }

    /**
     * Receives the filled Condition when the confirm button is clicked and a listener is set.
     */
    public interface DeviceSelectorListener {
        void doClickConfirmButtn(Condition condition);
    }
}
