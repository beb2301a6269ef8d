/*
 * Shows the sensor average report as a paged list. initAllComponent creates the settings helper
 * that search later reads, so it must run before any search. Each search marks the condition as
 * Fahrenheit or not from the stored temperature unit, then asks the sensor service for averages. A
 * successful reply is parsed into rows and handed to the base class's list paging, and either
 * reply ends the pull-to-refresh.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportSensorAvgAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.SensorAverageInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SettingTools;

import java.util.List;

import org.json.JSONException;

/**
 * 传感器平均值
 */
public class ReportSensorAverageActivity extends ReportBaseActivity {

    /**
     * 传感器平均值服务
     */
    private RestfulWCFServiceSensor restfulWCFServiceSensor = new RestfulWCFServiceSensor();

    /**
     * 设置工具,用于读取温度单位
     */
    private SettingTools settingTools;

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_sensor_avg;
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
        // search reads this helper on every query, so it must exist before the first search call.
        settingTools = new SettingTools(this);
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ReportSensorAvgAdapter(this, null);
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_normal;
    }

    @Override
    protected void search(Condition condition, boolean isRefresh) {
        //是否华氏度
        boolean b = settingTools.getStringSharedWithDefault("app_system_unit_temp", "cd").equals("fd");
        // Only the stored value "fd" turns Fahrenheit on; a missing setting falls back to "cd",
        // and any other value leaves it off.
        condition.setFahrenheit(b);
        restfulWCFServiceSensor.getSensorAvgData(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultContent) throws JSONException {
                ReportInfo<SensorAverageInfo> reportInfo = JsonTools.parseReportInfo(resultContent, SensorAverageInfo.class);
                if (reportInfo.isState()) {
                    List<SensorAverageInfo> list = reportInfo.getValue();
                    try {
                        // The paging flag and current page come from the reply itself. Anything
                        // thrown while filling the list is caught, so completeRefresh below still
                        // runs.
                        setListData(list, isRefresh, reportInfo.isHasMore(), reportInfo.getCurrentPage());
                    } catch (Exception e) {
                        System.out.println("error from sensoravg list");
                    }
                }
                // Runs whether or not the reply's state is true, so the refresh indicator stops
                // even when no rows are shown.
                completeRefresh();
            }

            @Override
            public void callBackFailed() throws JSONException {
                // A failed request hides progress and ends the refresh without changing the list.
                hideProgress();
                completeRefresh();
            }
        });
    }


    /**
     * Check changes in the device selector need no action here, because search receives the
     * condition directly.
     */
    @Override
    public void onItemChangeCheckState(String[] checkedIds, String checkName, boolean isSelectedAll) {

    }

    @Override
    protected int getDeviceSelectorType() {
        // Selects the report selector type without a pager.
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT_NO_PAGER;
    }
}
