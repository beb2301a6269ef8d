/*
 * Attaches an existing tracker, identified by IMEI, password and SIM number, to the account given
 * in the intent extra "fatherAccount". doClickRightButton checks the three fields and sends them
 * to the tracker service. On success it appends the TrackerInfo returned by the server to that
 * account in the cached user tree, then finishes with RESULT_OK.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class ManageAddOldDeviceActivity extends MS03BaseActivity {

    private LabelEditText edImei;
    private LabelEditText edPassword;
    private LabelEditText edSim;

    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();

    /**
     * Codes are carried as the numeric text of the result message. Only 1 and -2 get their own
     * handling; every other value falls to the generic add-failed toast.
     */
    private final int CODE_ERROR = -1;
    private final int CODE_SUCCEED = 1;
    private final int CODE_FAILED = 0;
    private final int CODE_RELATION_EXISTED = -2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponent();
    }

    private void initAllComponent() {
        setRightOKButtomVisibility(View.VISIBLE);
        edImei = (LabelEditText) findViewById(R.id.ed_device_id);
        edPassword = (LabelEditText) findViewById(R.id.ed_device_password);
        edSim = (LabelEditText) findViewById(R.id.ed_device_sim);
    }

    @Override
    protected void doClickRightButton(View v) {
        // Invalid fields stop the save before the progress indicator starts, so no hideProgress is
        // needed on this path.
        if (!(edImei.isValid() && edPassword.isValid() && edSim.isValid())) {
            return;
        }
        showProgress();
        String imei = edImei.getContentText().toString();
        String password = edPassword.getContentText().toString();
        String sim = edSim.getContentText().toString();
        final String fatherAccount = getIntent().getStringExtra("fatherAccount");

        restfulWCFServiceTracker.addOld(fatherAccount, imei, password, sim, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String sResult) throws JSONException {
                hideProgress();
                // The reply's value is decoded as a full TrackerInfo, so the cached list receives
                // the server's own record rather than a copy of the form.
                ResultInfo<TrackerInfo> resultInfo = JsonTools.parseResultInfo(sResult, TrackerInfo.class);
                if (resultInfo.getState()) {
                    // Here the code is parsed only when the state is true. A false state goes
                    // straight to the failure toast, whatever its message says.
                    int code = Integer.valueOf(resultInfo.getMessage());
                    if (code == CODE_SUCCEED) {
                        UserInfo pUserInfo = MS03Application.getInstance().getCurrentUserInfo()
                                .findUserInfoByUserSecurityAccount(fatherAccount);
                        pUserInfo.getTrackers().add(resultInfo.getValue());
                        MessageTools.showAddSucceedToast(getBaseContext());
                        // RESULT_OK is set before finish so the caller sees the change.
                        setResult(RESULT_OK);
                        finish();
                    } else if (code == CODE_RELATION_EXISTED) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_existed_device,
                                getBaseContext());
                    } else {
                        MessageTools.showAddFailedToast(getBaseContext());
                    }
                } else {
                    MessageTools.showAddFailedToast(getBaseContext());
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
                // A transport failure leaves the form open with its input for another try.
                MessageTools.showAddFailedToast(getBaseContext());
            }
        });
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_desc_account_manage_add_existed_device;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_add_old_device;
    }
}
