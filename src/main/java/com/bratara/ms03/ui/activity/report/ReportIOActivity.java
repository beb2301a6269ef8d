/*
 * Shows the IO status report. It supplies the title, adapter, layout and selector settings that
 * the base report screen asks for, and it answers the base class's search requests. search keeps a
 * clone of the condition in currentCondition. Unless no device name is set, it passes that clone
 * to searchData, which requests the IO status list from the vehicle service. Each returned record
 * gets the condition's trueExp, falseExp and a reverse flag before the list goes to setListData
 * with the response's IMEI, paging values and the caller's refresh flag.
 */
package com.bratara.ms03.ui.activity.report;

import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.adapter.report.ReportIOAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.IOStatusInfo;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.List;

import org.json.JSONException;

public class ReportIOActivity extends ReportBaseActivity {

    /**
     * Clone of the most recent condition given to search; searchData receives this stored object
     * rather than the caller's c.
     */
    private Condition currentCondition;

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_io_state;
    }

    @Override
    protected MBaseAdapter createAdapter() {
        return new ReportIOAdapter(this, null);
    }

    @Override
    public void onItemChangeCheckState(String[] items, String itemValue, boolean state) {

    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_IO;
    }

    @Override
    protected void initAllComponent() {
        super.initAllComponent();
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_io_status;

    }

    @Override
    protected void search(Condition c, boolean refresh) {

        try {
            // If cloning throws, the exception is only printed and currentCondition keeps its
            // previous value.
            currentCondition = c.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty device name means there is nothing to query, so no request is sent and the
        // progress and refresh are ended right away.
        if (c.getByName().equals("")) {
            hideProgress();
            completeRefresh();
        } else {
            searchData(currentCondition, refresh);
        }
    }

    private void searchData(final Condition condition, final boolean refresh) {

        // Progress is shown before the asynchronous request; the callbacks below end the refresh
        // when the reply arrives.
        showProgress();

        final RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

        restfulWCFServiceVehicle.getIOStatusList(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultJsonStr) throws JSONException {
                ReportInfo<IOStatusInfo> listReportInfo = JsonTools.parseReportInfo(resultJsonStr,IOStatusInfo.class);

                if (listReportInfo.isState()) {
                    List<IOStatusInfo> result = listReportInfo.getValue();
                    // Every record in the page is given the same condition values, so the adapter
                    // can render each IO state from the record alone.
                    for (IOStatusInfo ioStatusInfo : result) {
                        ioStatusInfo.setTrueExp(condition.getTrueExp());
                        ioStatusInfo.setFalseExp(condition.getFalseExp());
                        // reverse is true only when controlTypeID is 0; for example, 0 gives true
                        // and 1 gives false.
                        ioStatusInfo.setReverse(condition.getControlTypeID() == 0);
                    }
                    try {
                        setListData(listReportInfo.getImei(), result, refresh, listReportInfo.isHasMore(), listReportInfo.getCurrentPage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether the response state was true or false and whether setListData threw,
                // so every successful reply ends the refresh.
                completeRefresh();
            }

            @Override
            public void callBackFailed() throws JSONException {
                completeRefresh();
            }
        });
    }
}
