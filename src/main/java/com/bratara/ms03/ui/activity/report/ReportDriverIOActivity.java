/*
 * Shows the driver IO status report as a paged list. search fetches the driver RFID records for
 * the condition, copies the condition's true and false expressions onto each record, and passes
 * the page to setListData keyed by the condition's driver ids. completeRefresh runs after each
 * reply, whether it succeeds, fails or fails to parse.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportDriverIOAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.DriverIOStatusInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportDriverIOActivity extends ReportBaseActivity {

    private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_driver_io;
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ReportDriverIOAdapter(this, null);
    }

    @Override
    public void onItemChangeCheckState(String[] items, String allDeviceId, boolean isAll) {

    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_DRIVER_IO;
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_io_status;
    }

    @Override
    protected void search(final Condition condition, final boolean isRefresh) {
        restfulWCFServiceVehicle.getVehicleDriverRFIDList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ReportInfo<DriverIOStatusInfo> resultInfo = JsonTools.parseReportInfo(result, DriverIOStatusInfo.class);
                if (resultInfo.isState()) {
                    List<DriverIOStatusInfo> value = resultInfo.getValue();
                    try {
                        List<DriverIOStatusInfo> list = value;
                        for (DriverIOStatusInfo driverIOStatusInfo : list) {
                            // Each record gets the condition's expressions, so a row carries them
                            // without going back to the condition.
                            driverIOStatusInfo.setTrueExp(condition.getTrueExp());
                            driverIOStatusInfo.setFalseExp(condition.getFalseExp());
                        }
                        // The list key is the condition's driver ids, not an IMEI from the reply.
                        // hasMore and the page number come from the reply.
                        setListData(condition.getDriverIds(), list, isRefresh, resultInfo.isHasMore(), resultInfo.getCurrentPage());
                    } catch (Exception e) {
                        // Any exception, including one from a null list in the loop, is only
                        // printed. The page stays as it was and completeRefresh still runs.
                        e.printStackTrace();
                    }
                }
                // Runs whether the state is true or false, so the refresh indicator always stops
                // once a reply arrives.
                completeRefresh();
            }

            @Override
            public void callBackFailed() throws JSONException {
                completeRefresh();
            }
        });
    }
}
