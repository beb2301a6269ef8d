/*
 * Lets the user pick devices, a time range and report-specific filters, then packs them into a
 * Condition for a report query. The constructors fix the report type and the show mode, and seed
 * fromTime and toTime to cover today. Once the device list has loaded, finishedLoadDeviceList
 * inflates the shared time panel and, depending on the report type, one extra filter panel,
 * assigning only that panel's widgets. The smart-time combobox and the date and time picker
 * callbacks all change the same fromTime and toTime objects, and getCondition reads whichever
 * filter widgets exist. The device tree adapter is built lazily from the current user's account
 * hierarchy.
 */
package com.bratara.ms03.ui.fragment.device_selector;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.bratara.ms03.R;
import com.bratara.ms03.adapter.SimpleTrackerListAdapter;
import com.bratara.ms03.adapter.SimpleTreeAdapter;
import com.bratara.ms03.adapter.TrackerBaseAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.EventType;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TreeNodeInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.ui.widget.tree.TreeListViewAdapter;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.EEP2Helper;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class DeviceSelectorForReportFragment extends BaseDeviceSelectorFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    private LinearLayout conditionPanel;
    /**
     * Starts true because the condition panel is visible once inflated. toggleConditionPanel flips
     * it on every hide or show.
     */
    private boolean showConditionPanel = true;

    /**
     * Stays REPORTTYPE_NONE for instances made by the no-argument or String constructors, so those
     * never inflate the condition panels.
     */
    private int type = REPORTTYPE_NONE;
    private TextView tvFromDate;
    private TextView tvFromTime;
    private TextView tvToDate;
    private TextView tvToTime;
    private LinearLayout llDevicePanel;
    private SimpleCombobox cbSmartTime;

    /**
     * The report range. The smart-time listener, the picker callbacks and getCondition all use
     * these same objects, and they are changed in place rather than replaced.
     */
    private Date fromTime;
    private Date toTime;

    public static final int DATETIME_TYPE_FROM = 0;
    public static final int DATETIME_TYPE_TO = 1;

    /**
     * initDateTimePicker rebuilds these four dialogs whenever the range is reset, so each one
     * opens on the current values. onDateSet tells the two date dialogs apart by comparing with
     * datePickerDialogFrom.
     */
    private DatePickerDialog datePickerDialogFrom;
    private DatePickerDialog datePickerDialogTo;
    private TimePickerDialog timePickerDialogFrom;
    private TimePickerDialog timePickerDialogTo;

    private SimpleCombobox cbEvenType;
    private SwitchButton switchButtonFilter;

    private EditText edSpeedValue;
    private SimpleCombobox cbSpeedCompare;

    private SimpleCombobox cbParkingInterval;

    private SimpleCombobox cbExpTrueFalse;

    private SimpleCombobox cbMessageMethod;

    private EditText edParkingTime;
    private EditText edStartSpeed;

    /**
     * Copied into every Condition. Only the two-argument constructor can set it to false.
     */
    private boolean doPager = true;


    public static final int REPORTTYPE_NORMAL = -1;
    public static final int REPORTTYPE_NONE = -2;//当为这个的时候，隐藏时间选择panel
    public static final int REPORTTYPE_HISTORY = 0;
    public static final int REPORTTYPE_EVENT = 1;
    public static final int REPORTTYPE_SPEED_LINE = 2;
    public static final int REPORTTYPE_PARKING = 3;
    public static final int REPORTTYPE_TRAVAL = 4;
    public static final int REPORTTYPE_JOURNEY = 5;
    public static final int REPORTTYPE_IO = 5;
    public static final int REPORTTYPE_SENSOR = 6;
    public static final int REPORTTYPE_PIC = 6;
    public static final int REPORTTYPE_A1_GPRS_MESSAGE = 7;
    public static final int REPORTTYPE_RFID = 8;
    public static final int REPORTTYPE_CONTROL_LOG = 9;
    public static final int REPORTTYPE_CONTROL_STATISTIC=10;
    public static final int REPORTTYPE_SPEED_PIE = 200;
    public static final int REPORTTYPE_DRIVER_IO = 11;
    private RestfulWCFServiceEvent restfulWCFServiceEvent = new RestfulWCFServiceEvent();
    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();

    public static final String SHEARED_TAG = "com.bratara.ms03.action.sp_report_device_selector";

    /**
     * Holds a value only when the String constructor sets it. While it equals "", getTreeAdapter
     * builds its key from SHEARED_TAG and the security account instead.
     */
    private String tempSharedTag = "";


    /**
     * llDevicePanel is assigned only in finishedLoadDeviceList when the type is not
     * REPORTTYPE_NONE, so this works only after that has run.
     */
    public void setDevicePanelVisiable(int vis) {
        llDevicePanel.setVisibility(vis);
    }

    /**
     * type keeps its REPORTTYPE_NONE default here, so finishedLoadDeviceList hides the condition
     * button for this instance.
     */
    public DeviceSelectorForReportFragment() {
        super(SHOWMODE_TREE);
        this.initDateTime();
        this.initDateTimePicker();
    }

    /**
     * Picks the show mode from the report type: REPORTTYPE_CONTROL_LOG gives SHOWMODE_NONE,
     * REPORTTYPE_DRIVER_IO gives SHOWMODE_TREE_WITH_DRIVER, and every other type gives
     * SHOWMODE_TREE. It writes showMode directly instead of passing it to a super constructor.
     */
    @SuppressLint("ValidFragment")
    public DeviceSelectorForReportFragment(int type) {
        // show mode depends on the report type
        int mode = SHOWMODE_TREE;
        if (type == REPORTTYPE_CONTROL_LOG) {
            mode = SHOWMODE_NONE;
        } else if (type == REPORTTYPE_DRIVER_IO) {
            mode = SHOWMODE_TREE_WITH_DRIVER;
        }
        this.showMode = mode;
        this.type = type;
        this.initDateTime();
        this.initDateTimePicker();
    }
    /**
     * Uses the same type-to-mode mapping as the one-argument constructor, and also lets the caller
     * turn paging off in the Condition.
     */
    @SuppressLint("ValidFragment")
    public DeviceSelectorForReportFragment(int type,boolean doPager) {
        int mode = SHOWMODE_TREE;
        if (type == REPORTTYPE_CONTROL_LOG) {
            mode = SHOWMODE_NONE;
        } else if (type == REPORTTYPE_DRIVER_IO) {
            mode = SHOWMODE_TREE_WITH_DRIVER;
        }
        this.showMode = mode;
        this.type = type;
        this.doPager = doPager;
        this.initDateTime();
        this.initDateTimePicker();
    }

    /**
     * The tag replaces the account-based key that getTreeAdapter passes to the tree adapter. type
     * remains REPORTTYPE_NONE.
     */
    @SuppressLint("ValidFragment")
    public DeviceSelectorForReportFragment(String tag) {
        super(SHOWMODE_TREE);
        this.tempSharedTag = tag;
        this.initDateTime();
        this.initDateTimePicker();
    }


    /**
     * Sets the default range to today 00:00:00 through today 23:59:59. Both constructors and the
     * smart-time listener call it to reset before applying their own offsets.
     */
    private void initDateTime() {
        this.fromTime = new Date(System.currentTimeMillis());
        this.fromTime.setHours(0);
        this.fromTime.setMinutes(0);
        this.fromTime.setSeconds(0);
        this.toTime = new Date(System.currentTimeMillis());
        this.toTime.setHours(23);
        this.toTime.setMinutes(59);
        this.toTime.setSeconds(59);
    }

    private void initDateTimePicker() {
        // Date.getYear counts years from 1900, so 1900 is added back. The month is already
        // zero-based, as the picker takes it.
        this.datePickerDialogFrom = DatePickerDialog.newInstance(this, this.fromTime.getYear() + 1900, this.fromTime.getMonth(), this.fromTime.getDate(), false);
        this.datePickerDialogFrom.setYearRange(1985, 2028);
        this.datePickerDialogFrom.setCloseOnSingleTapDay(true);

        this.datePickerDialogTo = DatePickerDialog.newInstance(this, this.toTime.getYear() + 1900, this.toTime.getMonth(), this.toTime.getDate(), false);
        this.datePickerDialogTo.setYearRange(1985, 2028);
        this.datePickerDialogTo.setCloseOnSingleTapDay(true);

        this.timePickerDialogFrom = TimePickerDialog.newInstance(this, this.fromTime.getHours(), this.fromTime.getMinutes(), false);
        this.timePickerDialogTo = TimePickerDialog.newInstance(this, this.toTime.getHours(), this.toTime.getMinutes(), false);
    }

    @Override
    public Condition getCondition() {
        // Starts from fixed defaults of page size 20, speed 0 and ">=". The widget checks below
        // override these only for the filter panel that finishedLoadDeviceList inflated.
        Condition condition = new Condition();

        condition.setFromTime(this.fromTime);
        condition.setToTime(this.toTime);

        condition.setImeiArray(this.getImeiArray());
        condition.setDoPager(this.doPager);
        condition.setPageSize(20);
        condition.setSpeed(0);

        condition.setCompareExpression(">=");

        // Joins the selected event values with commas. For example, selected values "3" and "7"
        // give "3,7", and no selection gives "".
        if (this.cbEvenType != null) {
            List<TextValueObject> TextValueObjectList = this.cbEvenType.getSelectedItems();
            String eventType = "";
            for (TextValueObject item : TextValueObjectList) {
                if (eventType.equals("")) {
                    eventType = item.getValue().toString();
                } else {
                    eventType += "," + item.getValue().toString();
                }
            }
            condition.setEventType(eventType);
        }

        if (this.cbSpeedCompare != null) {
            condition.setCompareExpression(this.cbSpeedCompare.getValue());
        }
        if (this.edSpeedValue != null && this.edSpeedValue.getText().length() > 0) {
            // An empty field keeps the default speed. Integer.valueOf throws NumberFormatException
            // when the field is not numeric, and nothing here catches it.
            condition.setSpeed(Integer.valueOf(this.edSpeedValue.getText().toString()));
        }
        // The interval value is a minute count between 3 and 1439, as built in the parking branch.
        if (this.cbParkingInterval != null) {

            condition.setParkingTime(Integer.valueOf(this.cbParkingInterval.getValue()));

        }
        // Checked after the interval combobox, so a non-empty parking-time field wins over it.
        if (this.edParkingTime != null && this.edParkingTime.getText().length() > 0) {
            condition.setParkingTime(Integer.valueOf(this.edParkingTime.getText().toString()));
        }
        if (this.switchButtonFilter != null) {
            condition.setFilter(this.switchButtonFilter.isChecked());

        }
        // Checked after edSpeedValue, so a non-empty start speed replaces any speed set above.
        if (this.edStartSpeed != null && this.edStartSpeed.getText().length() > 0) {
            condition.setSpeed(Integer.valueOf(this.edStartSpeed.getText().toString()));
        }
        condition.setTimeZone(480);
        condition.setMile(false);
        condition.setStartIndex(0);
        // The security account is set only when a current user exists. Otherwise the Condition
        // leaves it unset.
        UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            condition.setSecurityAccount(userInfo.getUserAccountSec());
        }
        return condition;
    }

    private SimpleTrackerListAdapter simpleTrackerListAdapter;

    @Override
    public TrackerBaseAdapter getListAdapter() {
        // Created once on first request and reused after that. The second argument passed is null.
        if (simpleTrackerListAdapter == null) {
            simpleTrackerListAdapter = new SimpleTrackerListAdapter(this.getActivity(), null);
        }
        return simpleTrackerListAdapter;
    }

    private void showDatePicker(int type) {
        // Any value other than DATETIME_TYPE_FROM opens the dialog for the end of the range.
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

    /**
     * conditionPanel exists only after finishedLoadDeviceList has inflated it. The first call
     * hides the panel, because showConditionPanel starts true.
     */
    private void toggleConditionPanel() {
        conditionPanel.setVisibility(this.showConditionPanel ? View.GONE : View.VISIBLE);
        this.showConditionPanel = !this.showConditionPanel;
    }

    @Override
    protected void doClickConditionButton() {
        // With REPORTTYPE_NONE the condition panel is never inflated, so toggling is skipped.
        if (this.type != REPORTTYPE_NONE) {
            this.toggleConditionPanel();
        }
    }

    @Override
    public void finishedLoadDeviceList() {
        // For REPORTTYPE_NONE it hides the condition button, notifies the listener, and returns
        // without inflating either ViewStub.
        if (this.type == REPORTTYPE_NONE) {
            this.btnCondition.setVisibility(View.GONE);
            if (deviceListListener != null)
                this.deviceListListener.onFinishedLoadDeviceList();
            return;
        }
        // A ViewStub can be inflated only once, and this method inflates it for every type except
        // REPORTTYPE_NONE.
        ViewStub viewStub = (ViewStub) this.currentView.findViewById(R.id.vs_conditon_panel);
        viewStub.setLayoutResource(R.layout.panel_condition);
        viewStub.inflate();

        conditionPanel = (LinearLayout) this.currentView.findViewById(R.id.ll_all_condition);

        tvFromDate = (TextView) this.currentView.findViewById(R.id.tv_from_date);
        tvFromTime = (TextView) this.currentView.findViewById(R.id.tv_from_time);
        tvToDate = (TextView) this.currentView.findViewById(R.id.tv_to_date);
        tvToTime = (TextView) this.currentView.findViewById(R.id.tv_to_time);

        cbSmartTime = (SimpleCombobox) currentView.findViewById(R.id.cb_smart_time);
        // The values "0" to "4" are the keys the listener below switches on: today, yesterday,
        // last 7 days, this month, and custom ("4").
        cbSmartTime.setItems(new ArrayList<TextValueObject>() {
            {
                add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_define), "4"));
                add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_today), "0"));
                add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_yestoday), "1"));
                add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_last_7days), "2"));
                add(new TextValueObject(getString(R.string.device_selector_condition_easy_time_month), "3"));
            }
        });
        // Selects "0", which matches the today range already set by initDateTime in the
        // constructor.
        cbSmartTime.setSelectedItem("0");
        cbSmartTime.setListener(new SimpleCombobox.ComboboxListener() {
            @Override
            public void selectedListeners(TextValueObject item, View ancholar) {
                // The manual date and time row is hidden for every choice. Only the custom branch
                // shows it again.
                currentView.findViewById(R.id.ll_time_select).setVisibility(View.GONE);
                String index = item.getValue();
                if (index.equals("0")) {
                    //今天
                    initDateTime();
                } else if (index.equals("1")) {
                    //昨天
                    initDateTime();
                    // java.util.Date normalizes day values, so on the 1st, day 0 rolls back to the
                    // last day of the previous month. The range becomes yesterday 00:00:00 to
                    // yesterday 23:59:59.
                    fromTime.setDate(fromTime.getDate() - 1);
                    toTime.setDate(toTime.getDate() - 1);
                } else if (index.equals("2")) {
                    //最近7天
                    initDateTime();
                    // Only the start moves back. On the 10th, for example, the range runs from the
                    // 3rd at 00:00:00 to the 10th at 23:59:59.
                    fromTime.setDate(fromTime.getDate() - 7);
                } else if (index.equals("3")) {
                    //本月
                    initDateTime();
                    // Runs from the 1st of this month at 00:00:00 to today at 23:59:59.
                    fromTime.setDate(1);
                } else if (index.equals("4")) {
                    //自定义
                    currentView.findViewById(R.id.ll_time_select).setVisibility(View.VISIBLE);
                }
                // Rebuilt so the pickers open on the range just computed. The custom choice keeps
                // the times it already had.
                initDateTimePicker();
                updateDateTimeTextValue();
            }
        });
        tvFromDate.setOnClickListener(this);
        tvFromTime.setOnClickListener(this);
        tvToDate.setOnClickListener(this);
        tvToTime.setOnClickListener(this);
        updateDateTimeTextValue();


        ViewStub viewStubOther = (ViewStub) this.currentView.findViewById(R.id.vs_conditon_panel_other);
        // Inflates one extra panel at most and assigns only that panel's widgets. The widgets for
        // every other type stay null, which is what getCondition checks.
        if (this.type == REPORTTYPE_EVENT) {
            viewStubOther.setLayoutResource(R.layout.panel_condition_other_event);
            viewStubOther.inflate();
            this.cbEvenType = (SimpleCombobox) this.currentView.findViewById(R.id.cb_event);
            // The event types load asynchronously, so cbEvenType has no items until
            // callBackSucceed runs.
            restfulWCFServiceEvent.readAllEventType(MS03Application.getSecurityAccount(), this.getActivity(), "", false, false, "GPRS", false, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {
                    ResultInfo<List<EventType>> resultInfo = JsonTools.parseResultInfoList(result, EventType.class);
                    // When the result state is false, the combobox is left without items and no
                    // message is shown.
                    if (resultInfo.getState()) {
                        List<TextValueObject> items = new ArrayList<TextValueObject>();
                        List<EventType> list = resultInfo.getValue();
                        for (EventType eventType : list) {
                            String label = eventType.getEventName();
                            int value = eventType.getEventId();
                            // The label is the event name and the value is the event id as a
                            // string, which getCondition joins into the event-type filter.
                            items.add(new TextValueObject(label, value + ""));
                        }
                        cbEvenType.setItems(items);
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {
                    // A failed request shows a toast, and the event combobox keeps no items.
                    MessageTools.showSaveFailedToast(DeviceSelectorForReportFragment.this.getActivity());
                }
            });
        } else if (this.type == REPORTTYPE_HISTORY) {
            viewStubOther.setLayoutResource(R.layout.panel_condition_other_history);
            viewStubOther.inflate();
            this.switchButtonFilter = (SwitchButton) this.currentView.findViewById(R.id.sw_filter);
        } else if (this.type == REPORTTYPE_SPEED_LINE) {
            viewStubOther.setLayoutResource(R.layout.panel_condition_other_speed);
            viewStubOther.inflate();
            this.cbSpeedCompare = (SimpleCombobox) this.currentView.findViewById(R.id.cb_speed_compare);
            this.cbSpeedCompare.setItems(new ArrayList<TextValueObject>() {
                {
                    add(new TextValueObject(">=", ">="));
                    add(new TextValueObject("<=", "<="));
                }
            });
            this.cbSpeedCompare.setSelectedItem(">=");
            this.edSpeedValue = (EditText) this.currentView.findViewById(R.id.ed_speed_value);

        } else if (this.type == REPORTTYPE_PARKING) {
            viewStubOther.setLayoutResource(R.layout.panel_condition_other_parking);
            viewStubOther.inflate();
            this.cbParkingInterval = (SimpleCombobox) this.currentView.findViewById(R.id.cb_parking_interval);

            List<TextValueObject> list = new ArrayList<TextValueObject>();
            // Lists minute counts from 3 to 1439. Each label splits the count into hours and
            // minutes: for example, 75 passes 1 and 15 to padLeft with width 2, and the value
            // stays "75".
            for (int i = 3; i <= 1439; i++) {
                String hours = EEP2Helper.padLeft("0", (i / 60) + "", 2);
                String mins = EEP2Helper.padLeft("0", (i % 60) + "", 2);
                list.add(new TextValueObject(hours + ":" + mins, i + ""));
            }
            this.cbParkingInterval.setItems(list);
            // The default is the first entry, a value of 3.
            this.cbParkingInterval.setSelectedItem("3");//默认三分钟
        } else if (REPORTTYPE_TRAVAL == this.type) {
            viewStubOther.setLayoutResource(R.layout.panel_condition_other_traval);
            viewStubOther.inflate();
            this.edStartSpeed = (EditText) this.currentView.findViewById(R.id.ed_start_speed);
            this.edParkingTime = (EditText) this.currentView.findViewById(R.id.ed_parking_time);
        } else if (this.type == REPORTTYPE_JOURNEY) {
        } else if (this.type == REPORTTYPE_DRIVER_IO) {
        }


        // The only place llDevicePanel is assigned, so setDevicePanelVisiable depends on this
        // method having reached this line.
        this.llDevicePanel = (LinearLayout) this.currentView.findViewById(R.id.ll_deviceList);

        // The listener is notified only after every panel and widget above has been set up.
        if (deviceListListener != null)
            this.deviceListListener.onFinishedLoadDeviceList();
    }

    private void updateDateTimeTextValue() {
        // DateTools.date2String is called with 0 for the date labels and 1 for the time labels.
        this.tvFromDate.setText(DateTools.date2String(this.fromTime, 0));
        this.tvFromTime.setText(DateTools.date2String(this.fromTime, 1));
        this.tvToDate.setText(DateTools.date2String(this.toTime, 0));
        this.tvToTime.setText(DateTools.date2String(this.toTime, 1));
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first. Views other than the four date and time labels
        // then fall through to the default case.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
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

            default:
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Any dialog other than datePickerDialogFrom is treated as the end-date dialog.
        if (datePickerDialog.equals(datePickerDialogFrom)) {
            // Setting the day to 1 first stops overflow when the year and month change. For
            // example, with Jan 31, picking Feb 15 without this would set the month to February on
            // day 31, roll over to March, and end on March 15.
            this.fromTime.setDate(1);
            this.fromTime.setYear(year - 1900);
            this.fromTime.setMonth(month);
            this.fromTime.setDate(day);
        } else {
            this.toTime.setDate(1);
            this.toTime.setYear(year - 1900);
            this.toTime.setMonth(month);
            this.toTime.setDate(day);
        }
        updateDateTimeTextValue();
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // The start time is updated only while timePickerDialogFrom is attached to a fragment
        // manager. Otherwise the end time is updated.
        if (timePickerDialogFrom.isAdded()) {
            // Only hours and minutes change, so seconds keep the values set by initDateTime: :00
            // on the start time and :59 on the end time.
            this.fromTime.setHours(hourOfDay);
            this.fromTime.setMinutes(minute);
        } else {
            this.toTime.setHours(hourOfDay);
            this.toTime.setMinutes(minute);
        }
        updateDateTimeTextValue();
    }

    private SimpleTreeAdapter<TreeNodeInfo> treeListAdapter;

    @Override
    public TreeListViewAdapter getTreeAdapter() {
        // Any exception stops the build and returns null. If it is thrown before treeListAdapter
        // is assigned, for example by a null current user reaching getTreeList, the next call
        // tries again.
        SimpleTreeAdapter<TreeNodeInfo> adapter = null;
        try {
            if (treeListAdapter == null) {
                UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo();
                // Walking the user tree with getTreeList sets each tracker's father account before
                // the adapter is built.
                this.getTreeList(userInfo, true);

                // The last argument is tempSharedTag when it is set. Otherwise it is SHEARED_TAG,
                // an underscore and the current security account, which gives each account its own
                // key.
                this.treeListAdapter = new SimpleTreeAdapter<TreeNodeInfo>(this.getUserDeviceListView(), this.getActivity(),
                        1, false, tempSharedTag.equals("") ? (SHEARED_TAG + "_" + MS03Application.getSecurityAccount()) : tempSharedTag);
                // checkSingle is read only here, so setCheckSingle has to be called before the
                // first getTreeAdapter call to take effect.
                this.treeListAdapter.setCheckSingle(this.checkSingle);
                this.treeListAdapter.setItemListener(new SimpleTreeAdapter.ItemListener() {
                    @Override
                    public void checkChange(boolean isChecked, String[] trackerIds, String checkedSssid) {
                        // Passes each check change on to the listener, if one is set, with the
                        // tracker ids and the checked sssid.
                        if (deviceListListener != null) {
                            deviceListListener.onItemChangeCheckState(trackerIds, checkedSssid, isChecked);
                        }
                    }
                });
            }
            adapter = this.treeListAdapter;
        } catch (Exception ex) {

        }

        return adapter;
    }


    /**
     * Returns a depth-first list: the optional root node, then each child user followed by that
     * child's whole subtree, then this user's own trackers. Every node's parent is the account of
     * the user being walked, and getChilds and getTrackers must not return null.
     */
    private List<TreeNodeInfo> getTreeList(UserInfo parent, boolean isRoot) {
        List<TreeNodeInfo> treeNodeList = new ArrayList<TreeNodeInfo>();
        String pid = parent.getUserAccountSec();
        List<UserInfo> userInfos = parent.getChilds();
        if (isRoot) {
            // The root node's id and parent are both the user's own account. User nodes carry the
            // constant 70000, and tracker nodes below use 70001.
            TreeNodeInfo nodeRoot = new TreeNodeInfo(parent.getUserAccountSec(), pid, parent.getUserName(), 70000, 0);
            treeNodeList.add(nodeRoot);
        }
        int size = userInfos.size();
        for (int i = 0; i < size; i++) {
            UserInfo child = userInfos.get(i);
            // Each child user node is added before the recursive call, so a child always comes
            // ahead of its descendants.
            TreeNodeInfo node = new TreeNodeInfo(child.getUserAccountSec(), pid, child.getUserName(), 70000, 0);
            treeNodeList.add(node);
            treeNodeList.addAll(getTreeList(child, false));
        }

        List<TrackerInfo> trackerInfos = parent.getTrackers();
        size = trackerInfos.size();
        for (int i = 0; i < size; i++) {
            TrackerInfo trackerInfo = trackerInfos.get(i);
            // This changes the TrackerInfo objects held by the user, so the change outlives the
            // returned list.
            trackerInfo.setFatherAccount(pid);
            // Tracker nodes use the sssid as their id and the device state as their last value,
            // while user nodes pass 0 there.
            TreeNodeInfo node = new TreeNodeInfo(trackerInfo.getSssid(), pid, trackerInfo.getTrackerName(), 70001, trackerInfo.getDeviceState());
            treeNodeList.add(node);
        }

        return treeNodeList;
    }

    private boolean checkSingle = false;

    /**
     * Only stores the flag. An adapter already built by getTreeAdapter keeps the value it was
     * created with.
     */
    public void setCheckSingle(boolean checkSingle) {
        this.checkSingle = checkSingle;
    }

    public void updateTreeAdapter() {
        try {
            // Before getTreeAdapter has built the adapter, treeListAdapter is null, so this throws
            // and only prints the stack trace.
            this.treeListAdapter.updateTree();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
