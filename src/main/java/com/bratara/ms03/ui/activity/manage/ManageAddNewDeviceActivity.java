/*
 * Lets the user register a new tracker under the account given in the intent extra "userAccount".
 * initAllComponent binds the form fields and loads the tracker types into the type selector in the
 * background. doClickRightButton then reads the form and sends a SimpleTrackerInfo to the tracker
 * service. When the server reports success, it appends a matching TrackerInfo to that account in
 * the application's cached user tree and finishes with RESULT_OK. The save needs the type list to
 * have loaded, since the selected type value is parsed as an integer before any request is sent.
 */
package com.bratara.ms03.ui.activity.manage;

import android.support.v4.app.Fragment;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.SimpleTrackerInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.TrackerTypeInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseFragmentActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.MeiPicker;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class ManageAddNewDeviceActivity extends MS03BaseFragmentActivity {

    private LabelEditText edImei;
    private LabelEditText edName;
    private LabelEditText edSim;
    private LabelEditText edPassword;
    private LabelEditText cbType;
    private MeiPicker meiPickerDate;

    /**
     * One service instance serves both the type-list request and the add request of this screen.
     */
    private RestfulWCFServiceTracker serviceTracker = new RestfulWCFServiceTracker();

    /**
     * Codes arrive as the numeric text of the result message. 1 counts as success only when the
     * result state is true, while 0, 3, -2 and -4 are only told apart when the state is false.
     */
    private final int CODE_RESULT_SUCCEED = 1;
    private final int CODE_RESULT_FAILED = 0;
    private final int CODE_RESULT_RELATION_EXISTED = 3;
    private final int CODE_RESULT_TRACKER_EXISTED = -2;
    private final int CODE_RESULT_OVER_LIMIT = -4;

    @Override
    protected void doClickRightButton(View v) {
        // Every later exit calls hideProgress, including the type-parse failure and both
        // callbacks, so the indicator is not left running.
        showProgress();
        final SimpleTrackerInfo trackerInfo = new SimpleTrackerInfo();
        ///get imei
        String imei = edImei.getContentText().toString();
        String trackerName = edName.getContentText().toString();
        String simNo = edSim.getContentText().toString();
        String password = edPassword.getContentText().toString();
        // The same account string is sent with the request and later used to find the owning user
        // in the cached tree.
        final String userAccount = getIntent().getStringExtra("userAccount");
        // Fails the save if the type list has not loaded yet or no type is selected, because the
        // selected value is parsed as an integer before any request is made.
        int trackerType;
        try {
            trackerType = Integer.valueOf(cbType.getSelectValue());
        } catch (NumberFormatException e) {
            hideProgress();
            MessageTools.showSaveFailedToast(getBaseContext());
            return;
        }
        Date expiredDate = meiPickerDate.getDate();
        trackerInfo.setSnImeiId(imei);
        trackerInfo.setTrackerExpiredTime(expiredDate);
        trackerInfo.setTrackerName(trackerName);
        trackerInfo.setTrackerSimNumber(simNo);
        trackerInfo.setTrackerTypeId(trackerType);
        trackerInfo.setTrackerPassword(password);
        serviceTracker.addNew(trackerInfo, userAccount, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String sResult) throws JSONException {
                hideProgress();
                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(sResult, String.class);
                // The message is parsed before the state is looked at, so both success and failure
                // replies must carry a numeric message, or Integer.valueOf throws here.
                int code = Integer.valueOf(resultInfo.getMessage());
                if (resultInfo.getState()) {
                    if (code == CODE_RESULT_SUCCEED) {
                        // get current account info object
                        UserInfo userInfo =
                                MS03Application.getInstance().getCurrentUserInfo();
                        // When the account is not in the cached tree, the local list is left
                        // untouched, but the activity still reports RESULT_OK and closes.
                        UserInfo pUserInfo = userInfo.findUserInfoByUserSecurityAccount(userAccount);
                        if (pUserInfo != null) {
                            // Copies the fields sent to the server into a full TrackerInfo and
                            // adds the id the server returned in the result value, so the cached
                            // list matches the stored tracker without a reload.
                            TrackerInfo newTracker = new TrackerInfo();
                            newTracker.setSnImeiId(trackerInfo.getSnImeiId());
                            newTracker.setTrackerTypeId(trackerInfo.getTrackerTypeId());
                            newTracker.setTrackerName(trackerInfo.getTrackerName());
                            newTracker.setTrackerSimNumber(trackerInfo.getTrackerSimNumber());
                            newTracker.setTrackerPassword(trackerInfo.getTrackerPassword());
                            newTracker.setTrackerExpiredTime(trackerInfo.getTrackerExpiredTime());
                            newTracker.setSssid(resultInfo.getValue());
                            pUserInfo.getTrackers().add(newTracker);
                        }
                        // The result is set before finish so the calling screen receives
                        // RESULT_OK. The toast uses the base context so it can still appear after
                        // the activity closes.
                        setResult(RESULT_OK);
                        finish();
                        MessageTools.showAddSucceedToast(getBaseContext());
                    } else {
                        MessageTools.showSaveFailedToast(getBaseContext());
                    }
                } else {
                    // Each known failure code gets its own message. For example, a reply with
                    // state false and message "-4" shows the over-limit text, and "-2" shows the
                    // tracker-existed text.
                    if (code == CODE_RESULT_OVER_LIMIT) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_over_limit,
                                getBaseContext());
                    } else if (code == CODE_RESULT_TRACKER_EXISTED) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_tracker_existed,
                                getBaseContext());
                    } else if (code == CODE_RESULT_RELATION_EXISTED) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_relation_existed,
                                getBaseContext());
                    } else if (code == CODE_RESULT_FAILED) {
                        MessageTools.showSaveFailedToast(getBaseContext());
                    } else {
                        // Codes outside the known set fall back to the generic save-failed toast.
                        MessageTools.showSaveFailedToast(getBaseContext());
                    }
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
                MessageTools.showSaveFailedToast(getBaseContext());
            }
        });
    }

    @Override
    protected void initAllComponent() {

        super.initAllComponent();
        // Shows the base class's right button, whose clicks are handled by doClickRightButton.
        setRightOKButtomVisibility(View.VISIBLE);
        edImei = (LabelEditText) findViewById(R.id.ed_device_id);
        edPassword = (LabelEditText) findViewById(R.id.ed_device_password);
        edName = (LabelEditText) findViewById(R.id.ed_device_name);
        meiPickerDate = (MeiPicker) findViewById(R.id.mp_expiredtime);
        edSim = (LabelEditText) findViewById(R.id.ed_device_sim);
        cbType = (LabelEditText) findViewById(R.id.cb_device_type);
        // The type list loads in the background. Until it returns, the selector holds no data and
        // a save attempt fails at the type parse.
        serviceTracker.getTypeList(new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<TrackerTypeInfo>> resultInfo =
                        JsonTools.parseResultInfoList(result, TrackerTypeInfo.class);
                if (resultInfo.getState()) {
                    List<TrackerTypeInfo> list = resultInfo.getValue();
                    List<TextValueObject> data = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each type becomes a text/value pair whose value is the id as a string. A
                        // type with id 5 yields value "5", which doClickRightButton turns back
                        // into 5 with Integer.valueOf.
                        data.add(new TextValueObject(list.get(i).getTrackerTypeName(),
                                list.get(i).getTrackerTypeId() + ""));
                    }
                    cbType.setSpinnerData(data);
                }
            }

            // On network failure nothing is shown and the selector stays empty, so saving ends in
            // the save-failed toast.
            @Override
            public void callBackFailed() throws JSONException {

            }
        });


    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_desc_account_manage_add_device;
    }

    @Override
    protected int getContentViewResourceId() {
        return R.layout.activity_manage_add_new_device;
    }

    @Override
    protected Fragment getDefaultContainerFragment() {
        // No fragment is hosted; the form comes from the content layout alone.
        return null;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }
}
