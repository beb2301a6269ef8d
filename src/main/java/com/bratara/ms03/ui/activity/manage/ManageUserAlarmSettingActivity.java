/*
 * Lists the user's alarm contact settings from RestfulWCFServiceUser through the paged list base.
 * search forwards each page to setListViewData and keeps the last refresh condition in this
 * class's own currentCondition. onActivityResult reuses that condition to reload after the contact
 * page returns OK. The same ManageAddAlarmContactActivity serves adding, through the base add
 * menu, and editing, from a row tap with controlType set to edit. Removing a row sends a delete
 * request straight away and drops every comma-separated id the server returns.
 */
package com.bratara.ms03.ui.activity.manage;

import android.content.Intent;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageBaseAdapter;
import com.bratara.ms03.adapter.manage.ManageEmailAlarmSettingAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserAlarmSettingInfo;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;

import java.util.List;

import org.json.JSONException;

/**
 * 报警列表activity
 */
public class ManageUserAlarmSettingActivity extends ManageSimpleListActivity {
    /**
     * Separate from the base's currentCondtion; it is first set by the base's initial refresh
     * search during onCreate, so it is filled before any activity result arrives.
     */
    private Condition currentCondition;
    private RestfulWCFServiceUser restfulWCFServiceUser = new RestfulWCFServiceUser();

    @Override
    protected int getTitleResource() {
        return R.string.manage_alarm_email_setting;
    }

    @Override
    public void doClickItem(Object item) {
        Intent intent = new Intent(this, ManageAddAlarmContactActivity.class);
        // The row is cast to UserAlarmSettingInfo, the type held by the adapter from getAdapter.
        intent.putExtra("item", (UserAlarmSettingInfo) item);
        intent.putExtra("controlType", IManageControl.CONTROL_TYPE_EDIT);
        startActivityForResult(intent, IManageControl.CONTROL_TYPE_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result refreshes whatever the request code, so both add and edit returns reload
        // the list.
        if (resultCode == RESULT_OK) {
            search(currentCondition, true);
        }
    }

    @Override
    public void search(Condition condition, final boolean isRefresh) {
        // Only a refresh's condition is kept: a next page's would make the reload show that page alone.
        if (isRefresh) currentCondition = condition;
        restfulWCFServiceUser.getUserAlarmSettingList(condition, new HTTPRemote.CallbackListener() {

            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<UserAlarmSettingInfo> reportInfo = JsonTools.parseReportInfo(result, UserAlarmSettingInfo.class);
                // Only a true state reaches setListViewData.
                if (reportInfo.isState()) {
                    List<UserAlarmSettingInfo> rfidInfoList = reportInfo.getValue();
                    try {
                        setListViewData(rfidInfoList, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void callBackFailed() throws JSONException {

            }
        });
    }

    @Override
    protected MBaseAdapter getAdapter() {
        ManageEmailAlarmSettingAdapter alarmSettingAdapter = new ManageEmailAlarmSettingAdapter(this, null);
        alarmSettingAdapter.setListeners(new ManageBaseAdapter.ManageListeners<UserAlarmSettingInfo>() {
            @Override
            public void doClickRemoveItem(final UserAlarmSettingInfo item) {
                // The item's string form is what the service receives, and no confirmation is
                // asked first.
                restfulWCFServiceUser.removeUserAlarmSetting(item.toString(), new HTTPRemote.CallbackListener() {
                    @Override
                    public void callBackSucceed(String result) throws JSONException {
                        ResultInfo<String> resultInfo = JsonTools.parseResultInfo(result, String.class);
                        if(resultInfo.getState()){
                            // The returned value may hold several ids joined by commas, and each
                            // one is removed from the adapter.
                            removeItems(resultInfo.getValue().split(","));
                        }else{
                            MessageTools.showDeleteFailedToast(ManageUserAlarmSettingActivity.this);
                        }
                    }

                    @Override
                    public void callBackFailed() throws JSONException {
                        MessageTools.showDeleteFailedToast(ManageUserAlarmSettingActivity.this);
                    }
                });
            }
        });
        return alarmSettingAdapter;
    }

    @Override
    public Class getAddPage() {
        return ManageAddAlarmContactActivity.class;
    }
}
