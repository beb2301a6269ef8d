/*
 * Changes the password of either a user or a tracker passed in the intent. The confirm menu item
 * checks the three fields and that the two new entries match. For a user it asks the server to
 * validate the old password and only then calls changePassword; for a tracker it sends the change
 * at once. Both paths end in the shared callbackListener, which on success updates the passed
 * object, stores the login password when it belongs to the signed-in account, and finishes.
 */
package com.bratara.ms03.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceTracker;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TrackerInfo;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;

import java.util.ArrayList;

import org.json.JSONException;

public class PasswordActivity extends MS03BaseActivity {

    private SettingTools settingTools;
    private LabelEditText etOldPassword;
    private LabelEditText etNewPassword;
    private LabelEditText edNewPasswordAgain;
    /**
     * Cleared only when the old-password check request fails.
     */
    private boolean valid = false;
    private UserInfo currentUserInfo;
    private TrackerInfo currentTrackerInfo;
    private RestfulWCFServiceUser restfulWCFServiceUser = new RestfulWCFServiceUser();
    private RestfulWCFServiceTracker restfulWCFServiceTracker = new RestfulWCFServiceTracker();
    /**
     * Shared result handler for both the user and the tracker change requests; the parsed state
     * flag alone decides success or failure.
     */
    private HTTPRemote.CallbackListener callbackListener = new HTTPRemote.CallbackListener() {
        @Override
        public void callBackSucceed(String result) throws JSONException {
            ResultInfo resultInfo = JsonTools.parseObject(result, ResultInfo.class);
            if (resultInfo.getState()) {
                MessageTools.showSaveSucceedToast(PasswordActivity.this);
                if(currentTrackerInfo != null) {
                    // The confirm field's text is used; it equals the new-password field because
                    // the request is only sent after the two were found equal.
                    currentTrackerInfo.setTrackerPassword(edNewPasswordAgain.getContentText().toString());
                    finish();
                } else  {
                    // Reached only when no tracker was passed, so currentUserInfo must then be
                    // non-null.
                    // Only one's own new password is the saved login password, not a sub-user's.
                    if (currentUserInfo.getUserAccountSec().equals(MS03Application.getSecurityAccount()))
                        settingTools.setStringShared("login_password",edNewPasswordAgain.getContentText().toString());
                    // Updates the user object read from the intent so it holds the new password.
                    currentUserInfo.setUserPassword(edNewPasswordAgain.getContentText().toString());
                    finish();
                }
            } else {
                MessageTools.showSaveFailedToast(PasswordActivity.this);
            }
        }

        @Override
        public void callBackFailed() throws JSONException {
            MessageTools.showSaveFailedToast(PasswordActivity.this);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingTools = new SettingTools(this);
        // Either extra may be absent; the click handler uses currentUserInfo when it is present
        // and the tracker only otherwise, so a user wins when both are passed.
        currentUserInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        currentTrackerInfo = (TrackerInfo) getIntent().getSerializableExtra("trackerInfo");
        etOldPassword = (LabelEditText) findViewById(R.id.et_orgin_pas);
        etNewPassword = (LabelEditText) findViewById(R.id.et_new_pas);
        edNewPasswordAgain = (LabelEditText) findViewById(R.id.et_new_pas_confirm);
    }

    @Override
    protected int getLeftButtonIcon() {
        return R.drawable.return_2;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_user_password;
    }

    @Override
    protected int getTitleResource() {
        return R.string.setting_user_password;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        // Filled in an instance initializer of an anonymous ArrayList subclass, the list holds a
        // single confirm item.
        ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>() {{
            add(new MenuInfo(R.drawable.confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All three fields must pass their own validity check, otherwise the click
                    // does nothing and shows no message.
                    if (edNewPasswordAgain.isValid() && etNewPassword.isValid() && etOldPassword.isValid()) {
                        if (edNewPasswordAgain.getContentText().toString().equals(etNewPassword.getContentText().toString())) {
                            // User path: two requests in order, first the old-password check, then
                            // changePassword only if the server reports the old password as valid.
                            if (currentUserInfo != null) {
                                restfulWCFServiceUser.validOldPassword(etOldPassword.getContentText().toString(), new HTTPRemote.CallbackListener() {
                                    @Override
                                    public void callBackSucceed(String result) throws JSONException {
                                        ResultInfo resultInfo = JsonTools.parseObject(result, ResultInfo.class);
                                        if (resultInfo.getState()) {
                                            // Sends the old password again together with the new
                                            // one; the outcome is handled by callbackListener.
                                            restfulWCFServiceUser.changePassword(currentUserInfo.getUserAccountSec(), etOldPassword.getContentText().toString(),
                                                    edNewPasswordAgain.getContentText().toString(), callbackListener);
                                        } else {
                                            MessageTools.showToastTextShort(R.string.setting_user_password_invalid, PasswordActivity.this);
                                        }
                                    }

                                    @Override
                                    public void callBackFailed() throws JSONException {
                                        // A failed check request shows no message; only the flag
                                        // is cleared.
                                        valid = false;
                                    }
                                });
                            } else {
                                // Tracker path: there is no separate old-password check. The
                                // tracker is identified by its sssid and the server decides, with
                                // the result going to callbackListener.
                                restfulWCFServiceTracker.changePassword(currentTrackerInfo.getSssid(), etOldPassword.getContentText().toString(), edNewPasswordAgain.getContentText().toString(), callbackListener);
                            }
                        } else {
                            // Shown when the new password and its repeat differ, for example
                            // "abc1" against "abc2"; nothing is sent.
                            MessageTools.showToastTextShort(R.string.setting_user_password_input_different, PasswordActivity.this);
                        }
                    }
                }
            }));
        }};
        return menuList;
    }
}
