/*
 * Lists alarm events for the device chosen in the report selector by supplying event-specific
 * pieces to ReportBaseActivity: the container layout, title, adapter, selector type and report
 * type. When the base calls search with a Condition, the event service is queried and the parsed
 * page of AlarmInfo rows is handed to setListData, together with the refresh flag, the server's
 * has-more flag and its current page number. Tapping a row opens ReportEventDetailActivity with
 * that row's AlarmInfo under the "alarmInfo" extra.
 */
package com.bratara.ms03.ui.activity.report;

import android.content.Intent;
import android.util.Log;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.report.ReportBaseAdapter;
import com.bratara.ms03.adapter.report.ReportEventAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.entity.AlarmInfo;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportEventActivity extends ReportBaseActivity {

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_event;
    }

    private final String TAG = "ReportEventActivity:";
    /**
     * One service instance per activity, reused for every search, including later page loads.
     */
    private RestfulWCFServiceEvent restfulWCFServiceEvent = new RestfulWCFServiceEvent();

    /**
     * Any parse or list error in the success callback is caught and printed, so a bad response
     * leaves the list unchanged instead of crashing; a failed request is logged and ends the refresh.
     */
    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        restfulWCFServiceEvent.readEvent(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<AlarmInfo> reportInfo =null;
                String imei = "";
                List<AlarmInfo> dataList = null;
                int page = 0;
                try {
                    reportInfo = JsonTools.parseReportInfo(result, AlarmInfo.class);
                    imei = reportInfo.getImei();
                    dataList = reportInfo.getValue();
                    page = reportInfo.getCurrentPage();
                    // isRefresh is passed through unchanged from the search call, while the
                    // has-more flag and the page number come from the server's response.
                    setListData(imei,dataList,isRefresh,reportInfo.isHasMore(),page);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                Log.e(TAG, "Failed to load event data");
                completeRefresh();
            }
        });
    }

    @Override
    protected ReportBaseAdapter createAdapter() {
        return new ReportEventAdapter(this, null);
    }

    @Override
    public void onItemChangeCheckState(String[] checkedItems, String itemId, boolean checkedState) {

    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    protected void doClickReportItem(Object data) {
        // The cast relies on each row being one of the AlarmInfo objects handed to setListData in
        // search.
        AlarmInfo alarmInfo = (AlarmInfo) data;
        Intent intent = new Intent(this,ReportEventDetailActivity.class);
        // The key must match the "alarmInfo" extra that ReportEventDetailActivity reads with
        // getSerializableExtra, so AlarmInfo has to be Serializable.
        intent.putExtra("alarmInfo",alarmInfo);
        startActivity(intent);
    }

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_EVENT;
    }
}
