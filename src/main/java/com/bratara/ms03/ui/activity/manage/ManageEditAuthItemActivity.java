/*
 * Edits one authority template that arrives as the "authInfo" extra. The form's name, remarks,
 * inherit switch and account spinner are filled from that object, and the confirm button copies
 * the widgets back into the same object before sending it through the user service. The spinner
 * lists the logged-in user first, then that user's children. The template text is edited on a
 * separate screen opened from the detail link. That screen's result only replaces the template
 * string on the held object, so the text reaches the server with the next confirm.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.AuthInfo;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.LabelEditText;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ManageEditAuthItemActivity extends MS03BaseActivity {


    private LabelEditText cbAccount;
    private SwitchButton sbInherit;
    private LabelEditText edName;
    private LabelEditText edRemark;
    private RestfulWCFServiceUser serviceUser;
    /**
     * The one object shared by the form, the detail screen and the save call. It is changed in
     * place, so values copied in before a failed save are still on it when the user confirms
     * again.
     */
    private AuthInfo authInfo;


    public ManageEditAuthItemActivity() {
        this.serviceUser = new RestfulWCFServiceUser();
    }

    @Override
    protected int getTitleResource() {
        return R.string.system_setting_auth_edit;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_edit_auth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRightOKButtomVisibility(View.VISIBLE);
        initAllComponents();
    }

    private void initAllComponents() {
        // The caller must supply the template under "authInfo", because every widget below is
        // filled from it.
        authInfo = (AuthInfo) getIntent().getSerializableExtra("authInfo");
        edName = (LabelEditText) findViewById(R.id.ed_name);
        edRemark = (LabelEditText) findViewById(R.id.ed_remark);
        cbAccount = (LabelEditText) findViewById(R.id.cb_account);
        sbInherit = (SwitchButton) findViewById(R.id.sb_inherit);
        findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });


        sbInherit.setChecked(authInfo.isAutoInherit());
        edName.setContentText(authInfo.getTemplateName());
        edRemark.setContentText(authInfo.getTemplateRemarks());

        // The current user is inserted at index 0 after the children are added, so it heads the
        // list. For example, a user with children A and B gives [current, A, B].
        List<UserInfo> userInfos = new ArrayList<UserInfo>();
        UserInfo currentUser = MS03Application.getInstance().getCurrentUserInfo();
        userInfos.addAll(currentUser.getChilds());
        userInfos.add(0, currentUser);
        List<TextValueObject> lst = new ArrayList<TextValueObject>();
        for (UserInfo userInfo : userInfos) {
            // Each entry shows the user name and carries the account as its value, and the
            // selection below is made from the template's stored account.
            lst.add(new TextValueObject(userInfo.getUserName(), userInfo.getUserAccount()));
        }
        cbAccount.setSpinnerData(lst);
        cbAccount.setSelectedByName(authInfo.getUserAccount());
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View view) {
        // The widgets are written back before the request starts. The chosen spinner value goes to
        // the security accounts, while the form was filled from the template's user account.
        authInfo.setAutoInherit(sbInherit.isChecked());
        authInfo.setTemplateRemarks(edRemark.getContentText().toString());
        authInfo.setTemplateName(edName.getContentText().toString());
        authInfo.setSecurityUserAccounts(cbAccount.getSelectValue());
        showProgress();
        serviceUser.editAuth(authInfo, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                // The progress indicator is hidden on both outcomes; the activity stays open
                // either way, unlike the sensor editor, and a save lets the list reload on return.
                hideProgress();
                ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                if (resultInfo.getState()) {
                    MessageTools.showSaveSucceedToast(ManageEditAuthItemActivity.this);
                    setResult(RESULT_OK);
                } else {
                    MessageTools.showSaveFailedToast(ManageEditAuthItemActivity.this);
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                hideProgress();
                MessageTools.showSaveFailedToast(ManageEditAuthItemActivity.this);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked because showDetail is the only screen started for a
        // result here. When the result is RESULT_OK, the template screen must return
        // "templateString".
        if (resultCode == RESULT_OK) {
            String authTemplateString = data.getStringExtra("templateString");
            authInfo.setTemplateStr(authTemplateString);
        }
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    private void showDetail() {
        Intent intent = new Intent(this, ManageAuthTemplateActivity.class);
        // The whole template is passed in, and the request code reuses CONTROL_TYPE_EDIT.
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        intent.putExtra("authInfo", authInfo);
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
    }


}
