/*
 * Lets the current account choose which alarm events it is notified of, with one switch per event
 * type. On create, it fetches the account's alarm settings to decide between adding and editing.
 * Only then does it fetch the event types, build a row for each one and turn on the switches whose
 * ids appear in the saved comma-separated id string. The confirm button joins the checked ids back
 * into a comma list and either creates a setting or writes the list into the loaded one. The
 * shared listener ll reports the save result and closes the page on success.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.EventType;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserAlarmSettingInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ManageAddAlarmContactActivity extends MS03BaseActivity {

    /**
     * Container of event rows. Each child is a horizontal LinearLayout whose child at index 1 is a
     * SwitchButton tagged with the event id as a string. eventsString and doSelectEventOptions
     * both rely on this layout, which createEventOption builds.
     */
    LinearLayout llEventOption;
    RestfulWCFServiceUser serviceUser=new RestfulWCFServiceUser();
    /**
     * The record being edited. It is set from the fetched list or from the "item" extra, and stays
     * null when no entry is found in ADD mode.
     */
    private UserAlarmSettingInfo alarmSettingInfo;
    /**
     * Stays 0, matching neither ADD nor EDIT, until the settings fetch succeeds and assigns it.
     */
    private int controlType;


    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made visible here, and hidden again if the event-type fetch fails.
        setRightOKButtomVisibility(View.VISIBLE);
        initAllComponent();
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    /**
     * Walks the rows in display order and joins the tags of checked switches with commas. For
     * example, rows tagged "3", "7" and "9" with 3 and 9 checked give "3,9". No checked switch
     * gives "".
     */
    private String eventsString() {
        String evenString = "";
        int childCount = llEventOption.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout llEvent = (LinearLayout) llEventOption.getChildAt(i);
            SwitchButton switchButton = (SwitchButton) llEvent.getChildAt(1);
            if (switchButton.isChecked()) {
                // The first checked id starts the string, so there is never a leading or trailing
                // comma.
                if (evenString.equals("")) {
                    evenString = switchButton.getTag().toString();
                } else {
                    evenString = evenString + "," + switchButton.getTag().toString();
                }
            }
        }
        return evenString;
    }

    /**
     * Only turns switches on, never off. A row is checked when its tag equals one of the given ids
     * exactly, so an id with spaces or with no matching row is ignored. For example,
     * "3,9".split(",") checks the rows tagged "3" and "9".
     */
    private void doSelectEventOptions(String[] selectEvents) {
        int childcount = llEventOption.getChildCount();
        for (int i = 0; i < childcount; i++) {
            LinearLayout ll = (LinearLayout) llEventOption.getChildAt(i);
            SwitchButton sw = (SwitchButton) ll.getChildAt(1);
            for (String event : selectEvents) {
                if (event.equals(sw.getTag().toString())) {
                    sw.setChecked(true);
                    break;
                }
            }
        }
    }

    /**
     * Save response handler shared by the add and edit calls. On a true state it shows a success
     * toast, returns RESULT_OK to the caller and finishes. Otherwise it shows a failure toast. The
     * progress shown by doClickRightButton is hidden on every path.
     */
    private HTTPRemote.CallbackListener ll= new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String results) throws JSONException {
            ResultInfo<String> resultInfo = JsonTools.parseResultInfo(results, String.class);
            if (resultInfo.getState()) {
                MessageTools.showSaveSucceedToast(ManageAddAlarmContactActivity.this);
                setResult(RESULT_OK);
                finish();
            } else {
                MessageTools.showSaveFailedToast(ManageAddAlarmContactActivity.this);
            }
            hideProgress();
        }

        @Override
        public void callBackFailed() throws JSONException {
            MessageTools.showSaveFailedToast(ManageAddAlarmContactActivity.this);
            hideProgress();
        }
    };

    @Override
    protected void doClickRightButton(View view) {
        // The progress shown here is hidden only by ll, once the request answers.
        showProgress();
        String eventString = eventsString();

        // ADD sends only the id string and a true flag. EDIT writes the ids into the loaded record
        // and sends the whole record, so its other fields go back as they were fetched.
        if (controlType == IManageControl.CONTROL_TYPE_ADD) {
            serviceUser.addNewUserAlarmSetting(eventString, true, ll);
        } else if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            alarmSettingInfo.setSendEventId(eventString);
            serviceUser.edidUserAlarmSetting(alarmSettingInfo, ll);
        }
    }

    /**
     * Builds one row: a label whose text comes from the string resource
     * SystemTools.getAlarmResourceId maps the event id to, and a switch inflated from
     * simple_switchbutton. Event id 12 gives the tag "12", which is the form eventsString joins
     * and doSelectEventOptions matches.
     */
    private LinearLayout createEventOption(int evenId) {

        int arrid = SystemTools.getAlarmResourceId(evenId);
        String eventName = getString(arrid);
        //-----布局部分----------------------------------------
        LinearLayout eventOptionLayout = new LinearLayout(this);
        // The label below reuses this same params object, so it too gets MATCH_PARENT width,
        // weight 1 and the margins set next.
        LinearLayout.LayoutParams eventOptionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        eventOptionLayout.setGravity(Gravity.CENTER_VERTICAL);
        eventOptionLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Converts 10dp to pixels for the screen density and uses it for both the margins and the
        // padding.
        int margines = SystemTools.dip2px(ManageAddAlarmContactActivity.this, 10);
        eventOptionLayoutParams.setMargins(margines, margines, margines, margines);
        eventOptionLayout.setBackground(getResources().getDrawable(R.drawable.shape_corner));
        eventOptionLayout.setPadding(margines, margines, margines, margines);
        eventOptionLayout.setLayoutParams(eventOptionLayoutParams);

        //事件名称
        TextView txtEventName = new TextView(ManageAddAlarmContactActivity.this);
        txtEventName.setLayoutParams(eventOptionLayoutParams);
        txtEventName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        txtEventName.setTextColor(getResources().getColor(R.color.black));
        txtEventName.setText(eventName);
        eventOptionLayout.addView(txtEventName);
        //开关按钮
        SwitchButton eventSwitch = (SwitchButton) View.inflate(ManageAddAlarmContactActivity.this, R.layout.simple_switchbutton, null);
        eventSwitch.setTag(evenId + "");
        // Added second, so the switch sits at index 1, where eventsString and doSelectEventOptions
        // read it.
        eventOptionLayout.addView(eventSwitch);

        return eventOptionLayout;
    }

    private void initAllComponent() {
        llEventOption = (LinearLayout)findViewById(R.id.ll_event_options);

        Condition condition = new Condition();
        // Queries by the current account. The returned list is still scanned below for the entry
        // whose account matches.
        condition.setKey(MS03Application.getInstance().getCurrentUserInfo().getUserAccount());
        new RestfulWCFServiceUser().getUserAlarmSettingList( condition, new HTTPRemote.CallbackListener() {

            @Override
            public void callBackSucceed(String results) throws JSONException {
                // ADD is the default. It switches to EDIT when the returned list holds an entry for
                // the current account, or when the list opened the page with a tapped row, and that
                // entry becomes the record to edit.
                controlType = IManageControl.CONTROL_TYPE_ADD;
                ReportInfo<UserAlarmSettingInfo> resultInfo = JsonTools.parseReportInfo(results, UserAlarmSettingInfo.class);
                if (resultInfo.isState()) {
                    List<UserAlarmSettingInfo> results1 = resultInfo.getValue();
                    // Stops at the first matching entry, so later duplicates for the same account
                    // are ignored.
                    for(UserAlarmSettingInfo item: results1){
                        if(item.getUserAccount().equals(MS03Application.getInstance().getCurrentUserInfo().getUserAccount())){
                            controlType=IManageControl.CONTROL_TYPE_EDIT;
                            alarmSettingInfo = item;
                            break;
                        }
                    }

                }
                // An "item" extra overrides whatever the search found. The mode comes from the
                // "controlType" extra and defaults to EDIT.
                if (getIntent().hasExtra("item")) {
                    controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
                    alarmSettingInfo = (UserAlarmSettingInfo) getIntent().getSerializableExtra("item");
                }

                // Fetched only after controlType and alarmSettingInfo are settled, so restoring
                // the switches below sees their final values. The outer failure handler is empty,
                // so if the settings fetch fails, no rows are ever built.
                serviceUser.getEventType(new HTTPRemote.CallbackListener(){

                    @Override
                    public void callBackSucceed(String results) throws JSONException {
                        ResultInfo<List<EventType>> resultInfo = JsonTools.parseResultInfoList(results, EventType.class);
                        if (resultInfo.getState()) {
                            List<EventType> value = resultInfo.getValue();
                            // Rows are added in server order, and that order is the order in which
                            // eventsString later joins the checked ids.
                            for (int i = 0; i < value.size(); i++) {
                                EventType item = value.get(i);
                                LinearLayout llEvent = createEventOption(item.getEventId());
                                llEventOption.addView(llEvent);
                            }
                        }

                        //初始化开关映射到界面

                        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
                            // A null id string leaves every switch off.
                            if (alarmSettingInfo.getSendEventId() != null) {
                                String[] selectevents = alarmSettingInfo.getSendEventId().split(",");
                                doSelectEventOptions(selectevents);
                            }
                        }
                    }
                    @Override
                    public void callBackFailed() throws JSONException {
                        // With no rows built there is nothing to save, so the confirm button is
                        // removed.
                        setRightOKButtomVisibility(View.GONE);
                    }
                });

            }

            @Override
            public void callBackFailed() throws JSONException {

            }


        });
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_alarm_email_setting;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_add_alarm_contact;
    }
}
