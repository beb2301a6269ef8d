/*
 * Shows how a device's driving is split across speed bands as a pie chart, with a list mode also
 * offered. search fetches the band totals and, on success, first sums all totals. It then builds
 * one label and one entry per band in reply order. Each label holds the band converted to the
 * current unit and its percentage share. The entries carry the raw totals indexed by position, so
 * label i matches entry i. setPieData receives the labels, the entries and the device IMEI from
 * the reply.
 */
package com.bratara.ms03.ui.activity.report;

import android.os.Bundle;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.bratara.ms03.R;
import com.bratara.ms03.adapter.MBaseAdapter;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceVehicle;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.ReportInfo;
import com.bratara.ms03.entity.SpeedDistributing;
import com.bratara.ms03.ui.fragment.device_selector.DeviceSelectorForReportFragment;
import com.bratara.ms03.utils.FormatTools;
import com.bratara.ms03.utils.JsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 速度占比
 */
public class ReportSpeedPieActivity extends ReportBaseChartActivity {

    private RestfulWCFServiceVehicle restfulWCFServiceVehicle = new RestfulWCFServiceVehicle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏右侧按钮
        setRightButtomVisibility(View.GONE);
    }

    @Override
    protected int[] getViewModeArray() {
        // Offers list and pie modes; getCurrentViewMode opens the pie first.
        return new int[]{VIEWMODE_LIST, VIEWMODE_PIE};
    }

    @Override
    protected int getCurrentViewMode() {
        return VIEWMODE_PIE;
    }

    @Override
    protected int getTitleResource() {
        return R.string.rpt_desc_speed_classify;
    }

    @Override
    public void onItemChangeCheckState(String[] checkedIds, String checkName, boolean isSelectedAll) {

    }

    @Override
    protected MBaseAdapter createAdapter() {
        // No adapter is created; only the pie data is set here.
        return null;
    }

    @Override
    protected int getReportType() {
        // Tells the report device selector which report type it serves.
        return DeviceSelectorForReportFragment.REPORTTYPE_SPEED_PIE;
    }

    @Override
    protected void search(final Condition condition, boolean isRefresh) {
        restfulWCFServiceVehicle.getSpeedPieData(condition, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String resultContent) throws JSONException {
                ReportInfo<SpeedDistributing> reportInfo = JsonTools.parseReportInfo(resultContent, SpeedDistributing.class);
                if (reportInfo.isState()) {
                    // The reply's IMEI is passed with the chart data so the pie can be tied to its
                    // device.
                    String mImei = reportInfo.getImei();
                    List<SpeedDistributing> mlist = reportInfo.getValue();
                    ArrayList<String> xVals = new ArrayList<String>();//饼形图标签
                    ArrayList<Entry> datas = new ArrayList<Entry>();//饼形图数据
                    float d1;
                    int val = 0;
                    int mVals = 0;
                    // First pass: the sum of all band totals, used as the denominator for each
                    // share. Example: totals 30 and 10 give 40.
                    for (SpeedDistributing speedDistributing : mlist) {
                        val = speedDistributing.getTotal();
                        mVals += val;
                    }
                    int i = 0;
                    for (SpeedDistributing speedDistributing : mlist) {
                        float val1 = (float) speedDistributing.getTotal();
                        // Float division gives each band's share. 30 of 40 gives 0.75, shown after
                        // scaling as 75 through decimalFormator. An empty list skips both loops,
                        // while all-zero totals give 0/0, which is NaN.
                        d1 = (val1 / mVals);
                        String tStr = speedDistributing.getSpeedSegment();

                        // 将 "a-bkm/h" 形式的速度区间换算成当前单位
                        String[] segments = tStr.split("km/h");
                        String str = tStr;
                        if (segments.length > 0) {
                            String[] bounds = segments[0].split("-");
                            // A segment holding non-numeric bounds throws here,
                            // outside the try block, and aborts the whole callback.
                            if (bounds.length >= 2) {
                                str = FormatTools.getUnitString(Double.valueOf(bounds[0]), 0) + "-"
                                        + FormatTools.getUnitString(Double.valueOf(bounds[1]), 0);
                            }
                        }

                        xVals.add(str + "(" +
                                FormatTools.decimalFormator(d1 * 100) + "%)");

                        // The x index follows the loop order, matching the position of the label
                        // just added to xVals.
                        datas.add(new Entry(speedDistributing.getTotal(), i++));
                    }
                    try {
                        // Exceptions from drawing the pie are ignored, so completeRefresh still
                        // runs after it.
                        setPieData(mImei, xVals, datas);
                    } catch (Exception e) {

                    }
                    completeRefresh();
                } else {
                    // A reply whose state is false only ends the refresh, leaving the previous pie
                    // in place.
                    completeRefresh();
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
                // A failed request ends the refresh; no progress indicator is touched here.
                completeRefresh();
            }
        });
    }
}
