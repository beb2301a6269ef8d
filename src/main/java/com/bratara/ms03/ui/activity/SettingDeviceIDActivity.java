/*
 * Lets the user replace a tracker's IMEI. The current IMEI from the intent's TrackerInfo is shown.
 * The OK button checks that the new entry is at least 15 characters long and matches its repeat,
 * then calls updateImei with the tracker's sssid. On success, both the intent's tracker and the
 * application's stored tracker take the new IMEI and the sssid returned by the server. The
 * activity then returns RESULT_OK with the old sssid and the new IMEI, and a progress indicator
 * covers the request.
 */
package com.bratara.ms03.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class SettingDeviceIDActivity extends MS03BaseActivity{
    /**
     * Read from the intent and required, since initAllComponents dereferences it at once.
     */
    private TrackerInfo trackerInfo;
    private RestfulWCFServiceTracker serviceTracker = new RestfulWCFServiceTracker();
    private LabelEditText edOrginImei;
    private LabelEditText edNewImei;
    private LabelEditText edAgainImei;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponents();

    }

    private void initAllComponents(){
        setRightOKButtomVisibility(View.VISIBLE);
        trackerInfo = (TrackerInfo) this.getIntent().getSerializableExtra("trackerInfo");
        edOrginImei = (LabelEditText)findViewById(R.id.led_orginimei);
        // This field only displays the current IMEI; its text is never read when saving.
        edOrginImei.setContentText(trackerInfo.getSnImeiId());
        edNewImei = (LabelEditText)findViewById(R.id.led_newimei);
        edAgainImei = (LabelEditText)findViewById(R.id.led_imeiagain);
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected int getTitleResource() {
        return R.string.setting_tracker_id;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_setting_deviceid;
    }

    @Override
    protected void doClickRightButton(View rightButton) {
        // send update IMEI ID request
        final String newImei = edNewImei.getContentText().toString();
        String againImei = edAgainImei.getContentText().toString();
        // Only a minimum length is enforced: a 14-character entry shows the length error, while 15
        // or more characters pass whatever they contain.
        if(newImei.length() < 15){
            MessageTools.showToastTextShort(R.string.system_tips_imei_length_error, this);
        } else if (!newImei.equals(againImei)) {
            MessageTools.showToastTextShort(R.string.system_tips_imei_no_match, this);
        } else {
            showProgress();
            serviceTracker.updateImei(trackerInfo.getSssid(), newImei, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String result) throws JSONException {
                    // The value returned is the tracker's new sssid, which is stored on both
                    // tracker objects below.
                    ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                    if(resultInfo.getState()){
                        MessageTools.showSaveSucceedToast(getBaseContext());
                        // Looks up the application's own tracker by the old sssid before it is
                        // overwritten; it is a separate object from the one obtained from the
                        // intent, so both are updated.
                        TrackerInfo trackInfo = MS03Application.getInstance().getCurrentUserInfo().getDeviceInfoByImei(trackerInfo.getSssid());
                        Intent intent = new Intent();
                        // Read before setSssid, so "oldImei" holds the old sssid the caller knows.
                        intent.putExtra("oldImei", trackerInfo.getSssid());
                        trackerInfo.setSnImeiId(newImei);
                        trackerInfo.setSssid(resultInfo.getValue());
                        trackInfo.setSnImeiId(newImei);
                        trackInfo.setSssid(resultInfo.getValue());
                        intent.putExtra("newImei", newImei);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        MessageTools.showSaveFailedToast(getBaseContext());
                    }
                    // Runs in both branches, so the progress indicator is hidden whether the save
                    // succeeded or not.
                    hideProgress();

                }

                @Override
                public void callBackFailed() throws JSONException {
                    // A transport failure shows the same toast as a rejected update; no field is
                    // changed.
                    MessageTools.showSaveFailedToast(getBaseContext());
                    hideProgress();
                }
            });

        }
    }
}
