/*
 * Shows a one-off summary of the logged-in account, with no search or paging. onCreate binds four
 * text views and shows a progress dialog before making a single statistics request. On a
 * successful reply, each view is filled with label:value lines joined by newlines. The lines cover
 * account details, child account counts, device counts and how many devices were online within set
 * time windows. Either callback dismisses the dialog, and a failure leaves the views with their
 * layout text.
 */
package com.bratara.ms03.ui.activity.report;

import android.os.Bundle;
import android.widget.TextView;

import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceUser;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.UserStatisticsInfo;
import com.bratara.ms03.ui.activity.MS03BaseActivity;
import com.bratara.ms03.ui.widget.DefineProgressDialog;
import com.bratara.ms03.utils.DateTools;
import com.bratara.ms03.utils.JsonTools;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * A standalone screen built on the app's base activity, not on the report base classes used by the
 * other reports.
 */
public class ReportUserStatisticsActivity extends MS03BaseActivity {
    private RestfulWCFServiceUser serviceUser = new RestfulWCFServiceUser();

    /**
     * Shown before the request and dismissed in both callbacks, so it never outlives the call.
     */
    private DefineProgressDialog progressDialog;

    private TextView tvBase;
    private TextView tvChildren;
    private TextView tvDevice;
    private TextView tvDeviceStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // findViewById returns null when the layout has no view with that id, and the setText
        // calls below would then throw.
        tvBase = (TextView) findViewById(R.id.tv_base);
        tvChildren = (TextView) findViewById(R.id.tv_child);
        tvDevice = (TextView) findViewById(R.id.tv_device);
        tvDeviceStatus = (TextView) findViewById(R.id.tv_device_status);

        progressDialog = new DefineProgressDialog(this);
        progressDialog.show();
        // The request is made once, on creation; nothing here reloads the statistics later.
        serviceUser.getStatistics(new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultContent) throws JSONException {
                // The dialog is dismissed before parsing, so it closes even if parseResultInfo
                // throws JSONException.
                progressDialog.dismiss();
                ResultInfo<UserStatisticsInfo> resultInfo = JsonTools.parseResultInfo(resultContent, UserStatisticsInfo.class);
                // When the state is false, no view is updated and no message is shown.
                if (resultInfo.getState()) {
                    UserStatisticsInfo statisticsInfo = resultInfo.getValue();

                    // Account details. The last login time is formatted by DateTools.date2String
                    // with format code 2.
                    tvBase.setText(getString(R.string.rpt_statistics_user_account) + ":"
                            + statisticsInfo.getUserAccount() + "\n"
                            + getString(R.string.rpt_statistics_user_name) + ":"
                            + statisticsInfo.getUserName() + "\n"
                            + getString(R.string.rpt_statistics_login_times) + ":"
                            + statisticsInfo.getLoginTimes() + "\n"
                            + getString(R.string.rpt_statistics_last_login_ip) + ":"
                            + statisticsInfo.getLastloginip() + "\n"
                            + getString(R.string.rpt_statistics_last_login_time) + ":"
                            + DateTools.date2String(statisticsInfo.getLastLoginTime(), 2));

                    // Child account totals: all, active and expired.
                    tvChildren.setText(getString(R.string.rpt_statistics_child_count) + ":"
                            + statisticsInfo.getChildsCount() + "\n"
                            + getString(R.string.rpt_statistics_child_act_count) + ":"
                            + statisticsInfo.getActiveChildsCount() + "\n"
                            + getString(R.string.rpt_statistics_child_expired_count) + ":"
                            + statisticsInfo.getExpiredChildsCount());

                    // Device totals for this account and for its child accounts, each with its
                    // active count.
                    tvDevice.setText(getString(R.string.rpt_statistics_device_count) + ":"
                            + statisticsInfo.getTrackerCount() + "\n"
                            + getString(R.string.rpt_statistics_device_act_count) + ":"
                            + statisticsInfo.getActiveTrackerCount() + "\n"
                            + getString(R.string.rpt_statistics_child_device_count) + ":"
                            + statisticsInfo.getChildsTrackerCount() + "\n"
                            + getString(R.string.rpt_statistics_child_device_act_count) + ":"
                            + statisticsInfo.getActiveChildsTrackerCount());

                    // Devices online within widening windows: 5, 30 and 60 minutes, then 1 and 15
                    // days.
                    tvDeviceStatus.setText(getString(R.string.rpt_statistics_device_onlie_in_5m) + ":"
                            + statisticsInfo.getOnlineIn5m() + "\n"
                            + getString(R.string.rpt_statistics_device_onlie_in_30m) + ":"
                            + statisticsInfo.getOnlineIn30m() + "\n"
                            + getString(R.string.rpt_statistics_device_onlie_in_60m) + ":"
                            + statisticsInfo.getOnlineIn60m() + "\n"
                            + getString(R.string.rpt_statistics_device_onlie_in_1day) + ":"
                            + statisticsInfo.getOnlineIn1Day() + "\n"
                            + getString(R.string.rpt_statistics_device_onlie_in_15day) + ":"
                            + statisticsInfo.getOnlineIn15Day());
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // Failure only closes the dialog; the user sees no error text.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected int getContentViewLayoutResourceId() {
        // The layout that holds the four text views looked up in onCreate.
        return R.layout.activity_report_user_statistics;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected int getTitleResource() {
        // Title string for the statistics screen.
        return R.string.rpt_desc_statistical;
    }
}
