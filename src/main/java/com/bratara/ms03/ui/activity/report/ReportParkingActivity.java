/*
 * Shows the parking report. The base screen takes its selector type, layout, title, report type
 * and adapter from this class and calls search, which fetches parking data from the vehicle
 * service. A true response state sends the parsed ParkingInfo page, its IMEI, hasMore flag and
 * current page to setListData together with the caller's refresh flag. Every other outcome only
 * ends the refresh.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.report.ReportBaseAdapter;
import com.bratara.ms03.adapter.report.ReportParkingAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ParkingInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportParkingActivity extends ReportBaseActivity {

    /**
     * One service instance, created with the activity and shared by every search call.
     */
    private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_parking;
    }

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_PARKING;
    }

    @Override
    protected ReportBaseAdapter createAdapter() {
        // The adapter starts with no data; rows arrive later through setListData.
        return new ReportParkingAdapter(this, null);
    }

    @Override
    protected void search(Condition c, final boolean refresh) {

        restfulWCFServiceVehicle.getParkingData(c, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultJsonStr) throws JSONException {
                ReportInfo<ParkingInfo> reportInfo = JsonTools.parseReportInfo(resultJsonStr, ParkingInfo.class);

                if (reportInfo.isState()) {
                    List<ParkingInfo> dataList = reportInfo.getValue();
                    try {
                        // The caller's refresh flag is passed on together with the page number
                        // from the response.
                        setListData(reportInfo.getImei(), dataList, refresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        // If setListData throws, the exception is dropped and only the refresh is
                        // ended.
                        completeRefresh();
                    }
                } else {
                    // State false: nothing is loaded and the refresh is ended.
                    completeRefresh();
                }

            }

            @Override
            public void callBackFailed() throws JSONException {
                // A failed request also ends the refresh, so every path out of search finishes it.
                completeRefresh();
            }
        });

    }

    @Override
    public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {

    }
}
