/*
 * Links an existing user account, proven by its account name and password, as a child of the
 * account given in the intent extra "fatherAccount". doClickRightButton validates both fields and
 * calls the user service. On success it appends the UserInfo returned by the server to that
 * parent's children in the cached user tree, then finishes with RESULT_OK. Each failure code in
 * the reply message maps to its own toast.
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
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;

import org.json.JSONException;

public class ManageAddOldUserActivity extends MS03BaseActivity {

    private LabelEditText edUserAccount;
    private LabelEditText edUserPassword;

    private RestfulWCFServiceUser restfulWCFServiceUser = new RestfulWCFServiceUser();

    /**
     * Values of the numeric result message: -1 and -4 both lead to the relation-existed text, -2
     * to the wrong-account-or-password text, and -3 to relation-failed. Any unlisted code gets the
     * generic save-failed toast.
     */
    private final int RESULT_CODE_EXITED = -1;
    private final int RESULT_CODE_RELTAION_EXISTED = -4;
    private final int RESULT_CODE_RELATION_FAILED = -3;
    private final int RESULT_CODE_WRONG_PASSWORD = -2;
    private final int RESULT_CODE_SUCCEED = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAllComponent();
    }

    private void initAllComponent() {
        setRightOKButtomVisibility(View.VISIBLE);
        edUserAccount = (LabelEditText) findViewById(R.id.ed_useraccount);
        edUserPassword = (LabelEditText) findViewById(R.id.ed_password);

    }

    @Override
    protected void doClickRightButton(View v) {
        // Field values and the intent extra are read before validation, but nothing is sent unless
        // both fields pass isValid.
        String userAccount = edUserAccount.getContentText().toString();
        String userPassword = edUserPassword.getContentText().toString();
        final String fatherAccount = getIntent().getStringExtra("fatherAccount");
        if (!(edUserAccount.isValid() && edUserPassword.isValid())) {
            return;
        }
        //show progress
        showProgress();
        restfulWCFServiceUser.addOldUser(fatherAccount, userAccount, userPassword, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String sResult) throws JSONException {
                hideProgress();
                // The reply's value is decoded as a UserInfo, so the child added locally is the
                // server's record of the linked account.
                ResultInfo<UserInfo> resultInfo = JsonTools.parseResultInfo(sResult, UserInfo.class);
                if (resultInfo.getState()) {
                    // The code is parsed only when the state is true; a false state always ends in
                    // the save-failed toast.
                    int code = Integer.valueOf(resultInfo.getMessage());
                    if (code == RESULT_CODE_SUCCEED) {
                        // The result is set before the local tree is updated and the activity
                        // closed, so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        UserInfo pUserInfo = MS03Application.getInstance().getCurrentUserInfo()
                                .findUserInfoByUserSecurityAccount(fatherAccount);
                        pUserInfo.getChilds().add(resultInfo.getValue());
                        MessageTools.showSaveSucceedToast(ManageAddOldUserActivity.this);
                        finish();
                    } else if (code == RESULT_CODE_WRONG_PASSWORD) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_wrong_account_or_password,
                                ManageAddOldUserActivity.this);
                    } else if (code == RESULT_CODE_EXITED) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_relation_existed,
                                ManageAddOldUserActivity.this);
                    } else if (code == RESULT_CODE_RELTAION_EXISTED) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_relation_existed,
                                ManageAddOldUserActivity.this);
                    } else if (code == RESULT_CODE_RELATION_FAILED) {
                        MessageTools.showToastTextShort(R.string.manage_desc_account_manage_add_relation_failed,
                                ManageAddOldUserActivity.this);
                    } else {
                        MessageTools.showSaveFailedToast(ManageAddOldUserActivity.this);
                    }
                } else {
                    MessageTools.showSaveFailedToast(ManageAddOldUserActivity.this);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                MessageTools.showSaveFailedToast(ManageAddOldUserActivity.this);
                hideProgress();
            }
        });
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
        return R.string.manage_desc_account_manage_add_existed_child;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_add_old_user;
    }
}
