/*
 * Lets the user edit an authorization template or create a new one, as a set of swipeable
 * permission pages. onCreate reads the controlType extra and, in add mode, fills the account
 * combobox. It then asks the server for the function tree, and the reply builds one ListView page
 * per top-level function, collected in lst and shown through MyAdapter. The arrow buttons, the
 * page scroll listener and the two "all" switches share currentIndex to act on the visible page.
 * Confirm joins every page's selection into one template string, which is handed back to the
 * caller in edit mode or posted inside a new AuthInfo in add mode.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.manage.ManageAuthOptionAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.app.MS03Application;
import com.bratara.ms03.entity.AuthInfo;
import com.bratara.ms03.entity.FunctionTemplate;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.entity.UserInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.ui.widget.SwitchButton;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The "all inherit" and "all show" switches report to onCheckedChanged, and the arrow clicks
 * arrive through onClick.
 */
public class ManageAuthTemplateActivity extends MS03BaseActivity
        implements CompoundButton.OnCheckedChangeListener {

    private ViewPager vpOptions;
    /**
     * Index of the page the arrows, the scroll listener and the switches act on, starting at 0.
     */
    private int currentIndex = 0;
    private ImageView ivLeftSwitch;
    private ImageView ivRightSwitch;

    /**
     * Pages built from the server reply. The same list object is handed to MyAdapter, and it stays
     * empty until the reply arrives.
     */
    private List<View> lst = new ArrayList<>();

    private TextView tvTitle;

    private SwitchButton sbInherit;
    private SwitchButton sbUse;
    private SwitchButton sbAllInhreit;
    private SwitchButton sbAllShow;

    private SimpleCombobox cbAccount;
    private EditText edName;
    private EditText edRemarks;

    /**
     * Edit mode when equal to IManageControl.CONTROL_TYPE_EDIT, which is also the default when the
     * extra is missing. Any other value is treated as add mode.
     */
    private int controlType;

    private MyAdapter myAdapter;

    /**
     * Replaced by the intent's authInfo in edit mode. In add mode this instance is not read, and
     * confirm builds a fresh one.
     */
    private AuthInfo authInfo = new AuthInfo();

    private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

    private LinearLayout llPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        llPanel = (LinearLayout) findViewById(R.id.ll_panel);
        controlType = getIntent().getIntExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        sbAllInhreit = (SwitchButton) findViewById(R.id.sb_all_inhreit);
        sbInherit = (SwitchButton) findViewById(R.id.sb_inherit);
        sbUse = (SwitchButton) findViewById(R.id.sb_use);
        sbAllShow = (SwitchButton) findViewById(R.id.sb_all_show);
        edName = (EditText) findViewById(R.id.ed_name);
        edRemarks = (EditText) findViewById(R.id.ed_remark);
        sbAllInhreit.setOnCheckedChangeListener(this);
        sbAllShow.setOnCheckedChangeListener(this);
        cbAccount = (SimpleCombobox) findViewById(R.id.cb_account);
        vpOptions = (ViewPager) findViewById(R.id.vp_option);
        ivLeftSwitch = (ImageView) findViewById(R.id.iv_left_switch);
        ivRightSwitch = (ImageView) findViewById(R.id.iv_right_switch);
        ivLeftSwitch.setOnClickListener(this);
        ivRightSwitch.setOnClickListener(this);
        setRightOKButtomVisibility(View.VISIBLE);
        vpOptions.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs during page scrolls. The title and both "all" switches follow the page at
                // position, using the text stored in the page's tag. The size check skips calls
                // made before any page exists.
                if (lst.size() > 0) {
                    currentIndex = position;
                    ListView lv = (ListView) lst.get(position);
                    tvTitle.setText(lv.getTag().toString());
                    ManageAuthOptionAdapter manageAuthOptionAdapter = (ManageAuthOptionAdapter) lv.getAdapter();
                    sbAllInhreit.setChecked(manageAuthOptionAdapter.isInherit());
                    sbAllShow.setChecked(manageAuthOptionAdapter.isShow());
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Edit mode loads the stored template by its id and owning account and hides llPanel. Add
        // mode sends these initial values unchanged and lists the accounts to choose from.
        int templateId = 0;
        String account = "";
        if (IManageControl.CONTROL_TYPE_EDIT == controlType) {
            authInfo = (AuthInfo) getIntent().getSerializableExtra("authInfo");
            templateId = authInfo.getTemplateId();
            account = authInfo.getSetByUserAccount();
            llPanel.setVisibility(View.GONE);
        } else {
            // The current user is put first, followed by its child accounts. Each entry shows the
            // user name and carries the account as its value.
            List<UserInfo> userInfos = new ArrayList<>();
            UserInfo currentUserInfo = MS03Application.getInstance().getCurrentUserInfo();
            userInfos.addAll(currentUserInfo.getChilds());
            userInfos.add(0, currentUserInfo);
            List<TextValueObject> lstAccounts = new ArrayList<>();
            for (UserInfo userInfo : userInfos) {
                lstAccounts.add(new TextValueObject(userInfo.getUserName(), userInfo.getUserAccount()));
            }
            cbAccount.setItems(lstAccounts);
        }
        serviceUser.getAuthValue(this, templateId, account, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String state) throws JSONException {
                ResultInfo<List<FunctionTemplate>> resultInfo = JsonTools.parseResultInfoList(state, FunctionTemplate.class);
                if (resultInfo.getState()) {
                    // Only the first element of the returned list is read. Its children are the
                    // top-level functions.
                    List<FunctionTemplate> functionTemplates = resultInfo.getValue().get(0).getChildren();
                    for (int i = 0; i < functionTemplates.size(); i++) {
                        // The child with this function id is skipped. Every other child becomes a
                        // page with its own ManageAuthOptionAdapter over its sub-functions, tagged
                        // with its text for the title bar.
                        if (functionTemplates.get(i).getFunctionId() != 0x10102) {
                            ListView lv = (ListView) View.inflate(ManageAuthTemplateActivity.this, R.layout.view_auth_option, null);
                            lv.setAdapter(new ManageAuthOptionAdapter(ManageAuthTemplateActivity.this,
                                    functionTemplates.get(i).getChildren()));
                            lv.setTag(functionTemplates.get(i).getText());
                            lst.add(lv);
                        }
                    }
                    // The adapter is created once, after all pages are in lst.
                    myAdapter = new MyAdapter(lst);
                    vpOptions.setAdapter(myAdapter);
                }
            }

            // On failure no pages are built, so the pager stays empty and confirm keeps returning
            // early.
            @Override
            public void callBackFailed() throws JSONException {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Example with three pages at index 2: a right click makes the index 3, which is
            // clamped back to 2 without calling setCurrentItem.
            case R.id.iv_right_switch:
                currentIndex++;
                // Clamps at the last loaded page. No page change is requested when already there.
                if (currentIndex > lst.size() - 1) {
                    currentIndex = Math.max(0, lst.size() - 1);
                } else {
                    vpOptions.setCurrentItem(currentIndex);
                }
                break;
            case R.id.iv_left_switch:
                currentIndex--;
                // A left click at index 0 goes to -1 and is reset to 0. Otherwise the pager moves
                // one page back.
                if (currentIndex < 0) {
                    currentIndex = 0;
                } else {
                    vpOptions.setCurrentItem(currentIndex);
                }
                break;
        }
    }

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.confirm;
    }

    @Override
    protected void doClickRightButton(View btn_obj) {
        if (myAdapter == null) {
            return;
        }
        // Edit mode returns only the joined template string, as the "templateString" extra with
        // RESULT_OK, and then closes.
        if (controlType == IManageControl.CONTROL_TYPE_EDIT) {
            Intent intent = new Intent();
            // myAdapter is only set after a successful server reply, so confirming earlier does
            // nothing.
            intent.putExtra("templateString", myAdapter.getTemplateString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Add mode gathers the two switches, the name and remarks, the selected accounts and
            // the joined template string into a new AuthInfo. Both callbacks hide the progress
            // shown here.
            showProgress();
            AuthInfo newAuth = new AuthInfo();
            newAuth.setInUse(sbUse.isChecked());
            newAuth.setAutoInherit(sbInherit.isChecked());
            newAuth.setSetByUserAccount(MS03Application.getSecurityAccount());
            newAuth.setTemplateRemarks(edRemarks.getText().toString());
            newAuth.setSecurityUserAccounts(cbAccount.getSeletedStrings());
            newAuth.setTemplateStr(myAdapter.getTemplateString());
            newAuth.setTemplateName(edName.getText().toString());

            serviceUser.addNewAuth(newAuth, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String state) throws JSONException {
                    hideProgress();
                    ResultInfo<String> result = JsonTools.parseResultInfo(state, String.class);
                    // On success the result is set to RESULT_OK, but finish is not called here, so
                    // the screen stays open.
                    if (result.getState()) {
                        MessageTools.showAddSucceedToast(ManageAuthTemplateActivity.this);
                        setResult(RESULT_OK);
                    } else {
                        MessageTools.showAddFailedToast(ManageAuthTemplateActivity.this);
                    }
                }

                @Override
                public void callBackFailed() throws JSONException {
                    hideProgress();
                    MessageTools.showAddFailedToast(ManageAuthTemplateActivity.this);
                }
            });
        }
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        return R.string.system_setting_auth;
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        return R.layout.activity_manage_auth_template;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        // The switches act on the page at currentIndex. If this fires before any page is loaded,
        // lst is empty and nothing is changed.
        if (currentIndex >= lst.size()) {
            return;
        }
        // Only the adapter of the page at currentIndex receives the change.
        ListView lv = (ListView) lst.get(currentIndex);
        ManageAuthOptionAdapter manageAuthOptionAdapter = (ManageAuthOptionAdapter) lv.getAdapter();
        switch (id) {
            case R.id.sb_all_inhreit:
                manageAuthOptionAdapter.setAllInHerite(b);
                break;
            case R.id.sb_all_show:
                manageAuthOptionAdapter.setAllShow(b);
                break;
        }
    }

    /**
     * Serves the prebuilt views in viewLists instead of inflating pages. Each view is its own page
     * key, which is why isViewFromObject compares by identity.
     */
    class MyAdapter extends PagerAdapter {

        List<View> viewLists;

        public MyAdapter(List<View> viewLists) {
            this.viewLists = viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Detaches the view but keeps it in viewLists, so its adapter and selections survive and
         * the view can be added again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(viewLists.get(position));
        }

        /**
         * Adds the stored view at child index 0 of the pager and returns that view itself as the
         * key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }

        /**
         * Joins the selected string of each page, in page order, with "|": pages giving "A" and
         * "B" yield "A|B". While the result is still empty, the next value is taken without a
         * separator, so an empty first value leaves no leading "|".
         */
        public String getTemplateString() {
            String templateStr = "";

            for (View view : viewLists) {
                ListView lv = (ListView) view;
                ManageAuthOptionAdapter adapter = (ManageAuthOptionAdapter) lv.getAdapter();
                if (templateStr.equals("")) {
                    templateStr = adapter.getSelectedString();
                } else {
                    templateStr += "|" + adapter.getSelectedString();
                }
            }
            return templateStr;
        }
    }
}
