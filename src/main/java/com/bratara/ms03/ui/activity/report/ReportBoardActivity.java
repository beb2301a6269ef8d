/*
 * Shows the GPRS message report as a paged list. search asks the vehicle service for messages
 * matching the condition, parses the reply into ReportInfo of GPRSMessageInfo and passes the page
 * to setListData. Tapping a row opens ShowMapActivity with that message.
 */
package com.bratara.ms03.ui.activity.report;

import android.content.Intent;
import android.util.Log;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportBoardAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.GPRSMessageInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.activity.ShowMapActivity;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportBoardActivity extends ReportBaseActivity {

    /**
     * Also sent as the "type" extra, so ShowMapActivity receives "ReportBoard" from this screen.
     */
    public static final String TAG = "ReportBoard";

    RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_A1_GPRS_MESSAGE;
    }

    @Override
    public void onItemChangeCheckState(String[] items, String allDeviceId, boolean isAll) {
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_gprs_message;
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ReportBoardAdapter(this, null);
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }

    @Override
    protected void search(final Condition condition, final boolean isRefresh) {
        // isRefresh is passed through unchanged. The IMEI, hasMore and page number passed to
        // setListData come from the reply, not from the condition.
        restfulWCFServiceVehicle.getGPRSMessage(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<GPRSMessageInfo> gprsMessageInfoReportInfo = JsonTools.parseReportInfo(result, GPRSMessageInfo.class);
                // When the state is false, completeRefresh is called so the refresh
                // indicator stops.
                if (gprsMessageInfoReportInfo.isState()) {
                    List<GPRSMessageInfo> dataList = gprsMessageInfoReportInfo.getValue();
                    try {
                        setListData(gprsMessageInfoReportInfo.getImei(), dataList, isRefresh, gprsMessageInfoReportInfo.isHasMore(), gprsMessageInfoReportInfo.getCurrentPage());
                    } catch (Exception e) {
                        completeRefresh();
                        Log.e("Setting list error", "Failed");
                    }
                } else {
                    completeRefresh();
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                Log.e("Search error", "Failed");
                completeRefresh();
            }
        });

    }

    @Override
    protected void doClickReportItem(Object data) {
        GPRSMessageInfo gprsMessageInfo = (GPRSMessageInfo) data;
        Intent intent = new Intent(this, ShowMapActivity.class);
        // The message goes into the intent as an extra, which only compiles because
        // GPRSMessageInfo is Serializable or Parcelable.
        intent.putExtra("info", gprsMessageInfo);
        intent.putExtra("type", TAG);
        startActivity(intent);
    }

}
