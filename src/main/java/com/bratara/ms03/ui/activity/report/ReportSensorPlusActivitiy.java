/*
 * Shows sensor statistics as a line chart with no list view. search records the condition and only
 * queries when a sensor is chosen. It then sets the Fahrenheit flag from the stored temperature
 * unit and fetches sensor data. The reply's header values, the condition and a page count derived
 * from the total go to the base class's setLineData. Progress is shown before the request, and
 * both callbacks hide it and end the refresh.
 */
package com.bratara.ms03.ui.activity.report;

import android.support.v4.widget.DrawerLayout;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.CalculateUnderTime;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSingleSelector;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.MessageTools;
import com.bratara.ms03.utils.SettingTools;

import org.json.JSONException;

/**
 * 传感器统计
 */
public class ReportSensorPlusActivitiy extends ReportBaseChartActivity {

    private RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();
    private DeviceSingleSelector singleSelector = new DeviceSingleSelector();
    /**
     * Holds the last condition passed to search, kept even when no query follows because no sensor
     * is chosen.
     */
    private Condition currentCondition;

    private DrawerLayout dlReportSensor;
    private SettingTools settingTools;

    @Override
    protected void initAllComponent() {
        super.initAllComponent();

        // Created after the base setup; search reads the temperature unit through it.
        settingTools = new SettingTools(this);
    }

    @Override
    protected int getCurrentViewMode() {
        // Starts in the sensor line chart mode.
        return VIEWMODE_LINE_SENSOR;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_sensor;
    }

    @Override
    public void onItemChangeCheckState(String[] checkedIds, String checkName, boolean isSelectedAll) {

    }

    @Override
    protected int[] getViewModeArray() {
        // An empty mode array offers no other view modes to switch to.
        return new int[0];
    }

    @Override
    protected MBaseAdapter createAdapter() {
        // No list adapter, since the report is only drawn as a chart.
        return null;
    }

    @Override
    protected void search(Condition condition, boolean isRefresh) {
        currentCondition = condition;
        // 未选择传感器时不查询
        if (condition.getSensorIndex() != null && !condition.getSensorIndex().equals("")) {
            // Progress is shown only when a request is actually sent; an empty or null sensor
            // index returns without showing it.
            showProgress();
            // Stored value "fd" means Fahrenheit.
            boolean b = settingTools.getStringSharedWithDefault("app_system_unit_temp",
                    "cd").equals("fd");
            condition.setFahrenheit(b);

            restfulWCFServiceSensor.getSensorData(condition, new HTTPRemote.CallbackListener() {
                @Override
                public void callBackSucceed(String resultContent) throws JSONException {
                    ReportInfo<CalculateUnderTime> reportInfo = JsonTools.parseReportInfo(resultContent, CalculateUnderTime.class);
                    // Example: a total of 120 with a page size of 50 gives (120 + 49) / 50 = 3
                    // pages. A page size of 0 would make the division throw ArithmeticException,
                    // which the catch below turns into an error toast.
                    if (reportInfo.isState()) {
                        try {
                            // The pager takes pages, as in the speed trend report: the total
                            // count divided by the page size, a partial last page included.
                            setLineData(reportInfo.getHeaderValue(), condition, (reportInfo.getTotalCount() + condition.getPageSize() - 1) / condition.getPageSize(), reportInfo.getCurrentPage());
                        } catch (Exception e) {
                            // Any failure while building the chart shows a generic error toast
                            // instead of the chart.
                            MessageTools.showErrorToast(ReportSensorPlusActivitiy.this);

                        }
                    }
                    // Progress is hidden and the refresh ended even when the reply's state is
                    // false.
                    hideProgress();
                    completeRefresh();
                }

                @Override
                public void callBackFailed() throws JSONException {
                    hideProgress();
                    completeRefresh();
                }
            });
        }
    }
}
