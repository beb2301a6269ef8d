/*
 * Shows how often each event type occurred for a selected device, as a pie chart (the starting
 * mode) or as a list. search asks the event service for statistics. Each EventStatistics row
 * becomes a pie label of its name and percent, plus a chart Entry holding its event count. Both
 * the chart data and the raw rows go to the base chart activity, and the refresh is completed
 * after every response, successful or failed.
 */
package com.bratara.ms03.ui.activity.report;

import com.github.mikephil.charting.data.Entry;
import com.bratara.ms03.R;
import com.bratara.ms03.adapter.report.ReportBaseAdapter;
import com.bratara.ms03.adapter.report.ReportEventStatisticAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceEvent;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.EventStatistics;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.ui.fragment.device_selector.BaseDeviceSelectorFragment;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ReportEventStatisticActivity extends ReportBaseChartActivity {

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_event_statistics;
    }

    private RestfulWCFServiceEvent restfulWCFServiceEvent = new RestfulWCFServiceEvent();

    @Override
    protected void search(Condition condition, final boolean isRefresh) {
        restfulWCFServiceEvent.getEventStatistics(condition, new HTTPRemote.CallbackListener() {

            @Override
            public void callBackSucceed(String result) throws JSONException {

                ReportInfo<EventStatistics> reportInfo =null;
                String imei = "";
                List<EventStatistics> dataList = null;
                try {
                    reportInfo = JsonTools.parseReportInfo(result, EventStatistics.class);

                    imei = reportInfo.getImei();
                    dataList = reportInfo.getValue();

                    ArrayList<String> labelArr = new ArrayList<String>();
                    ArrayList<Entry> valueArr = new ArrayList<Entry>();

                    // xIndex numbers the entries 0, 1, 2 in list order, so each Entry lines up
                    // with the label at the same position in labelArr; the third row, for example,
                    // becomes label index 2 and Entry(eventTimes, 2).
                    int xIndex = 0;
                    for (EventStatistics eventTypeGroup : dataList) {
                        // The label is the event name followed by the server's percent value in
                        // parentheses.
                        labelArr.add(eventTypeGroup.getEventName() + "(" + eventTypeGroup.getPercent() + ")");
                        valueArr.add(new Entry(eventTypeGroup.getEventTimes(), xIndex++));
                    }
                    setPieData(imei,labelArr, valueArr);
                    // The list always receives the whole result as one refreshed page, with
                    // isRefresh true, no further pages and page 0, whatever isRefresh the caller
                    // passed.
                    setListData(imei,dataList,true,false,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the refresh indicator ends even when parsing or chart
                // building throws.
                completeRefresh();
            }

            @Override
            public void callBackFailed() throws JSONException {
                completeRefresh();
            }
        });
    }

    @Override
    protected ReportBaseAdapter createAdapter() {
        return new ReportEventStatisticAdapter(this, null);
    }

    @Override
    public void onItemChangeCheckState(String[] checkedItems, String itemId, boolean checkedState) {

    }

    @Override
    protected int getDeviceSelectorType() {
        return BaseDeviceSelectorFragment.SELECTORTYPE_REPORT;
    }

    @Override
    protected int getReportType() {
        return DeviceSelectorForReportFragment.REPORTTYPE_EVENT;
    }

    @Override
    protected int getCurrentViewMode() {
        // Opens in pie mode; getViewModeArray offers switching between list and pie.
        return VIEWMODE_PIE;
    }

    @Override
    protected int[] getViewModeArray() {
        return new int[]{VIEWMODE_LIST, VIEWMODE_PIE};
    }
}
