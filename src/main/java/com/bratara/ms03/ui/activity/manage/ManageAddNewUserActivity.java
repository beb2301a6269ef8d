/*
 * Creates a child user account under the account given in the intent extra "userAccount". The
 * current user's year-count setting, read once in initAllComponent, decides how the child is
 * bounded: by a yearly tracker count, or by a tracker limit and expiry date. doClickRightButton
 * fills the new UserInfo to match and runs local checks before sending it to the user service. On
 * success it stores the account id returned by the server on the same object and appends it to the
 * parent's children in the cached user tree.
 */
package com.bratara.ms03.ui.activity.manage;

import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.MeiPicker;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class ManageAddNewUserActivity extends MS03BaseActivity {

    LabelEditText edUserAccount;
    LabelEditText edUserPassword;
    LabelEditText edUserPasswordConfirm;
    LabelEditText edUserName;
    LabelEditText edAddress;
    LabelEditText edUserEmail;
    LabelEditText edUserCellPhone;
    LabelEditText edUserTelephone;
    LabelEditText edLimit;
    LabelEditText edRemark;
    LabelEditText edExpire;
    MeiPicker mpYearCount;
    /**
     * Copied from the logged-in user when the form is built and read again on save, so both
     * methods agree on which fields apply.
     */
    boolean useYearCount;
    String userAccount;
    RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightOKButtomVisibility(View.VISIBLE);
        initAllComponent();
    }

    private void initAllComponent() {
        // Needs a current user in the application object, since isUseYearCount is called on it
        // directly.
        useYearCount = MS03Application.getInstance().getCurrentUserInfo().isUseYearCount();
        edUserAccount = (LabelEditText) findViewById(R.id.ed_useraccount);
        edUserName = (LabelEditText) findViewById(R.id.ed_username);
        edUserPassword = (LabelEditText) findViewById(R.id.ed_password);
        edUserPasswordConfirm = (LabelEditText) findViewById(R.id.ed_password_comfirm);
        edAddress = (LabelEditText) findViewById(R.id.ed_address);
        edUserCellPhone = (LabelEditText) findViewById(R.id.ed_cellphone);
        mpYearCount = (MeiPicker) findViewById(R.id.mp_yearcount);
        edExpire = (LabelEditText) findViewById(R.id.ed_expires);
        edUserEmail = (LabelEditText) findViewById(R.id.ed_email);
        edUserTelephone = (LabelEditText) findViewById(R.id.ed_telephone);
        edRemark = (LabelEditText) findViewById(R.id.ed_remark);
        edLimit = (LabelEditText) findViewById(R.id.ed_limit);
        // The limit field starts at "0" so that, if left alone, it parses as a valid limit of 0.0.
        edLimit.setContentText("0");
        userAccount = getIntent().getStringExtra("userAccount");
        // Only one scheme's inputs are made visible: the year-count row, or the limit and expiry
        // fields.
        if (useYearCount) {
            findViewById(R.id.ll_yearcount).setVisibility(View.VISIBLE);
        } else {
            edLimit.setVisibility(View.VISIBLE);
            edExpire.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View v) {
        showProgress();
        final UserInfo newOne = new UserInfo();
        newOne.setUserName(edUserName.getContentText().toString());
        newOne.setUserAccount(edUserAccount.getContentText().toString());
        newOne.setUserAddress(edAddress.getContentText().toString());
        newOne.setUserEmail(edUserEmail.getContentText().toString());
        newOne.setUserPassword(edUserPassword.getContentText().toString());
        newOne.setUserTelePhone(edUserTelephone.getContentText().toString());
        newOne.setUserCellPhone(edUserCellPhone.getContentText().toString());
        newOne.setUserName(edUserName.getContentText().toString());
        newOne.setUserRemark(edRemark.getContentText().toString());
        if (useYearCount) {
            // The year count also sets the day credit at 365 days per year, so 2 years gives 730.
            // The expiry is cleared and the limit is set to -999.0 instead of a real limit.
            newOne.setTrackerPerYear(mpYearCount.getNumberValue());
            newOne.setUserDayCredit(mpYearCount.getNumberValue() * 365);
            newOne.setUserExpiredTime(null);
            newOne.setUserTrackerLimit(-999.0);
        } else {
            // A cleared or non-numeric limit field is rejected as a parameter error.
            try {
                newOne.setUserTrackerLimit(Double.valueOf(edLimit.getContentText()));
            } catch (NumberFormatException e) {
                hideProgress();
                MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
                return;
            }
            newOne.setUserExpiredTime(edExpire.getSelectedDate());
        }
        // Account and password must be non-empty and the password must match its confirmation.
        // These checks run after the object is built, but a rejected form still sends no request.
        if (edUserAccount.getContentText().toString().equals("") || edUserPassword.getContentText().toString().equals("") ||
                !edUserPassword.getContentText().toString().equals(edUserPasswordConfirm.getContentText().toString())) {
            hideProgress();
            MessageTools.showToastTextShort(R.string.system_tips_params_error, this);
            return;
        }
        // The final newOne is captured by the callback, which sets the server's account id on it
        // and adds this same instance to the parent's children.
        serviceUser.addNewUser(newOne, userAccount, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                // The message is parsed to an int before the state is checked, so the reply must
                // carry a numeric message.
                int code = Integer.valueOf(resultInfo.getMessage());
                if (resultInfo.getState()) {
                    if (code == 1) {
                        //show succeed
                        UserInfo userInfo = MS03Application.getInstance().getCurrentUserInfo().findUserInfoByUserSecurityAccount(userAccount);
                        newOne.setUserAccountSec(resultInfo.getValue());
                        userInfo.getChilds().add(newOne);
                        // RESULT_OK is set before finish so the caller can refresh its list.
                        setResult(RESULT_OK);
                        finish();
                        MessageTools.showSaveSucceedToast(ManageAddNewUserActivity.this);
                    } else {
                        //show failed
                        MessageTools.showSaveFailedToast(ManageAddNewUserActivity.this);
                    }
                } else {
                    if (code == -2) {
                        MessageTools.showSaveFailedToast(ManageAddNewUserActivity.this);
                    } else if (code == -6) {
                        //limit
                        MessageTools.showToastTextShort(R.string.system_tips_over_year_count, ManageAddNewUserActivity.this);
                    }
                    MessageTools.showSaveFailedToast(ManageAddNewUserActivity.this);
                }
                // Progress is hidden after every branch of the reply, once the toasts are queued.
                hideProgress();

            }

            @Override
            public void callBackFailed() throws JSONException {
                //show failed
                MessageTools.showSaveFailedToast(ManageAddNewUserActivity.this);
                hideProgress();

            }
        });
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.manage_desc_account_manage_add_child;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_add_new_user;
    }
}
