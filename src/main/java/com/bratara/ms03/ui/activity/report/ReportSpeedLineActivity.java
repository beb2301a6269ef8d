/*
 * Shows the speed trend report, switchable between a list and a line chart. onCreate hides the
 * right-hand title button. Each search fixes the page size at 50 and fetches speed data only when
 * the base class holds no chart data yet for that condition. A successful reply's header values go
 * to setLineData together with a copy of the condition and a page count derived from the total.
 */
package com.bratara.ms03.ui.activity.report;

import android.os.Bundle;
import android.view.View;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportSpeedLineAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.SpeedInfo;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.JsonTools;

import org.json.JSONException;

/**
 * 速度趋势
 */
public class ReportSpeedLineActivity extends ReportBaseChartActivity {

    private RestfulWCFServiceVehicle restfulWCFServiceVehicle =
            new RestfulWCFServiceVehicle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏右侧按钮
        setRightButtomVisibility(View.GONE);

    }

    @Override
    protected int getCurrentViewMode() {
        return VIEWMODE_LINE;
    }

    @Override
    protected int[] getViewModeArray() {
        // The two modes the user can switch between. getCurrentViewMode opens the line chart
        // first.
        return new int[]{VIEWMODE_LIST, VIEWMODE_LINE};
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_speed_trend;
    }

    @Override
    public void onItemChangeCheckState(String[] checkedIds, String checkName, boolean isSelectedAll) {

    }

    @Override
    protected MBaseAdapter createAdapter() {
        // The list adapter starts with no data; rows arrive through the base class.
        return new ReportSpeedLineAdapter(this, null);
    }

    @Override
    protected int getReportType() {
        // Tells the report device selector which report type it serves.
        return DeviceSelectorForReportFragment.REPORTTYPE_SPEED_LINE;
    }

    @Override
    protected String getLineYValueUnit() {
        // Chooses between the two speed unit strings from the odometer unit type, to label the
        // chart's y values.
        return FormatTools.getOdoUnitType() == "km" ? getString(R.string.unit_kmh) : getString(R.string.unit_mih);
    }

    @Override
    protected void search(final Condition condition, boolean isRefresh) {
        // The page size is fixed before the cache check and the request, so the server paging and
        // the page count below both use 50.
        condition.setPageSize(50);

        // When chart data for this condition already exists, no request is sent and the stored
        // chart is kept.
        if (!isExistChartData(condition)) {
            restfulWCFServiceVehicle.getSpeedLineData(condition, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String resultContent) throws JSONException {
                    ReportInfo<SpeedInfo> reportInfo = JsonTools.parseReportInfo(resultContent, SpeedInfo.class);
                    if (reportInfo.isState()) {
                        try {
                            // The condition is cloned so later edits to the shared condition do
                            // not alter the stored chart page. A partial last page counts: 120
                            // points / 50 gives 3.
                            setLineData(reportInfo.getHeaderValue(), condition.clone(), (reportInfo.getTotalCount() + condition.getPageSize() - 1) / condition.getPageSize(), reportInfo.getCurrentPage());
                        } catch (Exception e) {
                            // A failure while building the chart is only printed, and the refresh
                            // still completes below.
                            e.printStackTrace();
                        }
                    }
                    completeRefresh();
                }

                @Override
                public void callBackFailed() throws JSONException {
                    // Failure ends the refresh and hides progress; the chart is left unchanged.
                    completeRefresh();
                    hideProgress();
                }
            });
        }
    }
}
