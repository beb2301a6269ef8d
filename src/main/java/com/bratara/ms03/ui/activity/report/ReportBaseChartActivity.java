/*
 * Adds per-device pie, bar or line charts on top of the base report screen. initViewPager builds
 * one chart per IMEI in the pager list, chosen by the view mode the subclass returns, and stores
 * it in the chart map for that kind; hideAllView then shows only the charts that match the mode.
 * Subclasses deliver results through setPieData or setLineData. setLineData also stores the page
 * numbers per IMEI, so switchPage can restore the shared pager when the user moves to another
 * device. In the sensor line mode, a combobox filled from the sensor service writes the chosen
 * sensor index and calculate into the shared currentCondtion and starts a new search.
 */
package com.bratara.ms03.ui.activity.report;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.bratara.ms03.R;
import com.bratara.ms03.api.HTTPRemote;
import com.bratara.ms03.api.RestfulWCFServiceSensor;
import com.bratara.ms03.entity.CalculateDefine;
import com.bratara.ms03.entity.Condition;
import com.bratara.ms03.entity.IChart;
import com.bratara.ms03.entity.MenuInfo;
import com.bratara.ms03.entity.ResultInfo;
import com.bratara.ms03.entity.TextValueObject;
import com.bratara.ms03.ui.widget.PagerView;
import com.bratara.ms03.ui.widget.SimpleCombobox;
import com.bratara.ms03.utils.JsonTools;
import com.bratara.ms03.utils.SystemTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public abstract class ReportBaseChartActivity extends ReportBaseActivity implements View.OnClickListener {

    /**
     * View mode codes returned by getCurrentViewMode. The line mode (2) and sensor line mode (4)
     * share the line chart, the pager and the per-IMEI paging state.
     */
    public static final int VIEWMODE_LIST = 0;
    public static final int VIEWMODE_PIE = 1;
    public static final int VIEWMODE_LINE = 2;
    public static final int VIEWMODE_BAR = 3;
    public static final int VIEWMODE_LINE_SENSOR = 4;


    /**
     * One pager serves every device. Its numbers come from the latest setLineData call or from
     * switchPage.
     */
    private PagerView pagerView;
    /**
     * Charts keyed by IMEI. init*Chart adds an entry only when viewList has a view for that IMEI,
     * and onClickCloseButton clears the pie and line maps.
     */
    private Map<String, PieChart> pieChartMap = new HashMap<>();
    private Map<String, BarChart> barChartMap = new HashMap<>();
    private Map<String, LineChart> lineChartMap = new HashMap<>();

    /**
     * Set once in initAllComponent. The view switch in onClick only changes which charts are
     * visible, so this field keeps the subclass's mode.
     */
    private int currentViewMode = VIEWMODE_LIST;
    /**
     * Per IMEI, a one-entry map from the key built in setLineData to the list of points on the
     * current page.
     */
    private Map<String, Map<String, List<IChart>>> lineDataMap = new HashMap<>();
    /**
     * IMEI to {current, total}, in that order. setPage takes (total, current), so switchPage reads
     * the pair swapped.
     */
    private Map<String, Integer[]> pageMap = new HashMap<>();

    /**
     * Read once in initAllComponent. It decides which chart initViewPager builds for each device.
     */
    protected abstract int getCurrentViewMode();

    protected abstract int[] getViewModeArray();

    @Override
    protected int getRightButtonIcon() {
        return R.drawable.ico_selcet_device;
    }

    @Override
    public ArrayList<MenuInfo> getMenuItem() {
        return null;
    }

    @Override
    protected void initAllComponent() {

        pagerView = (PagerView) this.findViewById(R.id.pv_control);
        // Both buttons move the page inside the shared currentCondtion and then search again with
        // isRefresh true, so the reply replaces the page on screen.
        pagerView.setListener(new PagerView.PagerListener() {
            @Override
            public void onClickNextButton() {
                currentCondtion.switch2NextPage();
                search(currentCondtion, true);
            }

            @Override
            public void onClickPreviousButton() {
                currentCondtion.switch2PreviousPage();
                search(currentCondtion, true);
            }
        });

        // The pie colours are picked by slice index, and they repeat when a pie has more slices
        // than reportColors has entries.
        String[] res_colors = getResources().getStringArray(R.array.reportColors);
        for (int i = 0; i < res_colors.length; i++) {
            String c = res_colors[i];
            colors.add(Color.parseColor(c));
        }
        // The mode and the colours are set before super.initAllComponent, so they are in place for
        // the initViewPager and switchPage calls that come later.
        currentViewMode = getCurrentViewMode();
        super.initAllComponent();
    }

    /**
     * ARGB ints parsed from the reportColors strings in their listed order. The list stays empty
     * until initAllComponent runs, and Color.parseColor throws on a string it cannot parse.
     */
    ArrayList<Integer> colors = new ArrayList<>();

    @Override
    protected void switchPage(String imei) {
        // The paging state only exists for the line modes. pageMap has an entry for an IMEI only
        // after setLineData has run for it, so the pager is left as is until that data arrives.
        if (currentViewMode == VIEWMODE_LINE || currentViewMode == VIEWMODE_LINE_SENSOR) {
            // The pair is stored as {current, total}. For example, {3, 10} becomes setPage(10, 3).
            Integer[] a = pageMap.get(imei);
            if (a != null) {
                pagerView.setPage(a[1], a[0]);
            }
        }
    }

    @Override
    protected void initViewPager(Map<String, String> pagerList, Condition condition) {
        super.initViewPager(pagerList, condition);
        // Only IMEIs that already have a view in viewList get a chart. List mode builds none.
        for (String imei : pagerList.keySet()) {
            if (currentViewMode == VIEWMODE_PIE) {
                initPieChart(imei);
            } else if (currentViewMode == VIEWMODE_BAR) {
                initBarChart(imei);
            } else if (currentViewMode == VIEWMODE_LINE || currentViewMode == VIEWMODE_LINE_SENSOR) {
                initLineChart(imei);
            }
        }
        // Runs after the charts are registered, so every new chart gets the visibility that
        // matches the mode.
        hideAllView(currentViewMode);
    }

    private void initSensorCombo(final String imei, final SimpleCombobox cbSensor) {
        cbSensor.setVisibility(View.VISIBLE);
        // item values are encoded as "index|calculate"
        cbSensor.setListener(new SimpleCombobox.ComboboxListener() {
            @Override
            public void selectedListeners(TextValueObject item, View view) {
                if (item != null && !item.getValue().equals("")) {
                    // The split limit of 2 keeps any further '|' inside the calculate part. For
                    // example, "5|sum" gives index "5" and calculate "sum". A value with no '|'
                    // would throw on [1], but the values built below always contain one.
                    currentCondtion.setSensorIndex(item.getValue().split("\\|", 2)[0]);
                    currentCondtion.setCalculate(item.getValue().split("\\|", 2)[1]);
                    search(currentCondtion, true);
                }
            }
        });
        // The reply arrives asynchronously. On failure, or when the state is false, the combobox
        // stays empty and no line search starts.
        new RestfulWCFServiceSensor().getDeviceSensorDefine(imei, new HTTPRemote.CallbackListener() {
            @Override
            public void callBackSucceed(String result) throws JSONException {
                ResultInfo<List<CalculateDefine>> resultInfo = JsonTools.parseResultInfoList(result, CalculateDefine.class);
                List<CalculateDefine> lst = resultInfo.getValue();
                if (resultInfo.getState()) {
                    List<TextValueObject> list = new ArrayList<>();
                    for (int i = 0; i < lst.size(); i++) {
                        CalculateDefine calculateDefine = lst.get(i);
                        // The combobox shows the expression text and carries "index|calculate" as
                        // its value, which the listener and the first-item selection below split
                        // apart.
                        list.add(new TextValueObject(calculateDefine.getExpression(), calculateDefine.getIndex() + "|" + calculateDefine.getCalculate()));
                    }
                    cbSensor.setItems(list);
                    // With no sensors defined, no line search is ever started for this device. Only
                    // the shown device's first sensor goes into the shared condition and searches;
                    // another device's reply just selects its own.
                    if (list.size() > 0) {
                        cbSensor.setSelectedItem(list.get(0).getValue());
                        if (imei.equals(currentCondtion.getImei())) {
                            currentCondtion.setSensorIndex(list.get(0).getValue().split("\\|", 2)[0]);
                            currentCondtion.setCalculate(list.get(0).getValue().split("\\|", 2)[1]);
                            search(currentCondtion, true);
                        }
                    }
                }
            }

            @Override
            public void callBackFailed() throws JSONException {
            }
        });

    }

    private void initLineChart(String imei) {
        if (viewList.containsKey(imei)) {
            View view = viewList.get(imei);
            // In chart modes, the list view plv_report is hidden.
            view.findViewById(R.id.plv_report).setVisibility(View.GONE);
            LineChart lineChart = (LineChart) view.findViewById(R.id.chart_line);
            SimpleCombobox simpleCombobox = (SimpleCombobox) view.findViewById(R.id.cb_sensor);
            if (currentViewMode == VIEWMODE_LINE_SENSOR) {
                view.findViewById(R.id.ll_sensor).setVisibility(View.VISIBLE);
                initSensorCombo(imei, simpleCombobox);
            }
            lineChartMap.put(imei, lineChart);
            lineChart.setDrawGridBackground(true);
            lineChart.setDescription("");
            lineChart.setHighlightEnabled(true);
            lineChart.setHighlightIndicatorEnabled(true);
            lineChart.setScaleEnabled(true);
            // The IMEI tag lets the listener find the device view without capturing a view
            // reference.
            lineChart.setTag(imei);
            lineChart.setSelected(true);
            lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    String imei = lineChart.getTag().toString();
                    float val = e.getVal();
                    int index = e.getXIndex();
                    String label = lineChart.getXValue(index);
                    View view = viewList.get(imei);
                    ((TextView) view.findViewById(R.id.tv_label)).setText(lineChart.getXValue(index));
                    ((TextView) view.findViewById(R.id.tv_value)).setText(val + "");
                }

                @Override
                public void onNothingSelected() {
                }
            });

            Paint p3 = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            p3.setColor(this.getResources().getColor(R.color.main_color));
            lineChart.setPaint(p3, 7);
            lineChart.setNoDataTextDescription(getString(R.string.rpt_desc_no_data));
            lineChart.setGridBackgroundColor(this.getResources().getColor(R.color.white));
            // An empty data object with no x labels stays on the chart until setLineData replaces
            // it.
            lineChart.setData(new LineData(new String[]{}));
            lineChart.invalidate();
            Legend l = lineChart.getLegend();
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setFormSize(6);
            l.setTextColor(Color.RED);
            l.setYEntrySpace(110);
            lineChart.animateX(2500);
        }
    }

    private void initBarChart(String imei) {
        if (viewList.containsKey(imei)) {
            View view = viewList.get(imei);

            // Bar charts are registered per IMEI, but hideAllView never changes their visibility,
            // and this method leaves plv_report as it is.
            BarChart barChart = (BarChart) view.findViewById(R.id.chart_bar);
            barChartMap.put(imei, barChart);
            barChart.setDrawBarShadow(true);
            barChart.setDrawValueAboveBar(true);
            barChart.setDescription("");
            barChart.setMaxVisibleValueCount(60);

            barChart.setPinchZoom(false);
            barChart.setDrawGridBackground(false);

            XAxis xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setSpaceBetweenLabels(2);
            xAxis.setTextSize(60);

            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setLabelCount(8);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            rightAxis.setLabelCount(8);
        }
    }

    private void initPieChart(final String imei) {
        if (viewList.containsKey(imei)) {
            View view = viewList.get(imei);
            // As for line charts, the list view is hidden in pie mode.
            view.findViewById(R.id.plv_report).setVisibility(View.GONE);

            PieChart pieChart = (PieChart) view.findViewById(R.id.chart_pie);
            pieChartMap.put(imei, pieChart);
            pieChart.setDrawHoleEnabled(true);
            pieChart.setDrawSliceText(false);
            pieChart.setUsePercentValues(true);

            pieChart.getLegendRenderer().getLabelPaint().setColor(this.getResources().getColor(R.color.main_color));

            pieChart.setDescription("");

            pieChart.setDrawCenterText(true);
            pieChart.setCenterTextColor(getResources().getColor(R.color.main_color));

            pieChart.setHoleColor(this.getResources().getColor(R.color.white));
            pieChart.setHoleRadius(40f);
            pieChart.setPadding(10, 10, 10, 10);

            pieChart.setRotationEnabled(true);

            final ArrayList<Entry> yVals1 = new ArrayList<Entry>();
            final ArrayList<String> xVals = new ArrayList<String>();

            // With empty lists, this clears the legend rows, shows the pie section, puts the
            // no-data text in the centre and calls completeRefresh. The chart is already in
            // pieChartMap, so that branch runs.
            setPieData(imei, xVals, yVals1);

            Legend l = pieChart.getLegend();
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_CENTER);
            l.setXEntrySpace(7f);
            l.setYEntrySpace(5f);

            l.setEnabled(false);
        }
    }

    protected boolean isExistChartData(Condition condition) {
        return false;
    }

    /**
     * Builds one clickable legend row per x label, then gives the pie its data. xVals and yVals1
     * are expected to be index-aligned. Colours repeat when there are more labels than
     * colours.
     */
    protected void setPieData(String imei, final ArrayList<String> xVals, ArrayList<Entry> yVals1) {
        hideProgress();
        View view = viewList.get(imei);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_pie_list);
        view.findViewById(R.id.ll_line_date).setVisibility(View.GONE);
        view.findViewById(R.id.sv_pie_date).setVisibility(View.VISIBLE);
        linearLayout.removeAllViews();

        for (int i = 0; i < xVals.size(); i++) {
            // Colour index wraps around. With 7 labels and 5 colours, labels 5 and 6 get colours 0
            // and 1. reportColors must not be empty whenever there are labels, or the modulo
            // divides by zero.
            linearLayout.addView(getPieDataLinearLayout(imei, xVals.get(i), colors.get(i % colors.size()), i));

        }

        if (pieChartMap.containsKey(imei)) {
            final PieChart pieChart = pieChartMap.get(imei);
            // The no-data text is set only for an empty set and cleared further down for a
            // non-empty one, so the centre never keeps stale text from an earlier reply.
            if (yVals1.size() == 0) {
                pieChart.setCenterText(getText(R.string.rpt_desc_no_data).toString());
            }
            PieDataSet set1 = new PieDataSet(yVals1, "");
            set1.setDrawValues(false);
            PieData data = new PieData(xVals, set1);

            data.setValueTextColor(getResources().getColor(R.color.white));
            pieChart.setData(data);

            pieChart.invalidate();
            // The slices use the same colors list as the legend rows, and the data set cycles it
            // by index, so slice i and row i share a colour.
            set1.setColors(colors);

            completeRefresh();
            if (yVals1.size() > 0) {
                pieChart.setCenterText("");
            }

            // Each call installs a new listener bound to this call's xVals, so a tapped slice
            // shows its label from the latest data.
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                    pieChart.setCenterText(xVals.get(e.getXIndex()));
                }

                @Override
                public void onNothingSelected() {
                    pieChart.setCenterText("");
                }
            });

        }
    }

    /**
     * Builds one legend row: a 20 dp colour square and a right-aligned label. The row and the
     * label share one layout params object with 10 px vertical margins.
     */
    private LinearLayout getPieDataLinearLayout(String imei, final String x, int color, final int index) {
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setTag(imei);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int size = SystemTools.dip2px(this, 20);
        View view = new View(this);
        LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(size, size);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 10, 0, 10);

        linearLayout.setLayoutParams(linearLayoutParams);
        view.setBackgroundColor(color);
        view.setLayoutParams(viewLayoutParams);
        linearLayout.addView(view);

        TextView textValue = new TextView(this);
        textValue.setLayoutParams(linearLayoutParams);
        textValue.setGravity(Gravity.RIGHT);
        textValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textValue.setTextColor(getResources().getColor(R.color.main_color));
        textValue.setText(x);
        linearLayout.addView(textValue);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chart is found through the row's IMEI tag, so the row works with whatever
                // chart pieChartMap holds when it is tapped. It highlights slice index in data set
                // 0.
                PieChart pieChart = pieChartMap.get(view.getTag().toString());
                pieChart.setCenterText(x);
                pieChart.highlightTouch(new Highlight(index, 0));
                pieChart.invalidate();
            }
        });

        return linearLayout;
    }

    /**
     * Receives one page of points for condition's IMEI. The shared pager is set to this reply's
     * page even if another device is on screen, and the pair is saved for switchPage.
     */
    public void setLineData(List<IChart> list, Condition condition, int total, int current) {
        pagerView.setPage(total, current);
        pageMap.put(condition.getImei(), new Integer[]{current, total});
        hideProgress();
        String imei = condition.getImei();
        View view = viewList.get(imei);
        view.setTag(R.id.tag_inited_view, true);
        // The date and value row appears only when there are points. The pie section is always
        // hidden here.
        view.findViewById(R.id.ll_line_date).setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.sv_pie_date).setVisibility(View.GONE);
        if (lineChartMap.containsKey(imei)) {
            ArrayList<String> labelArr = new ArrayList<>();
            ArrayList<Entry> valueArr = new ArrayList<>();
            Map<String, List<IChart>> map = new HashMap<>();
            String key = "";
            if (list.size() > 0) {
                // The key is the start time in milliseconds plus the last item's endValue. For
                // example, fromTime 1000 and endValue "X" give "1000,X", and an empty list gives
                // "". The map is created just above, so the put always runs and replaces this
                // IMEI's entry.
                key = condition.getFromTime().getTime() + "," + list.get(list.size() - 1).endValue();
            }
            if (!map.containsKey(key)) {
                map.put(key, list);
                lineDataMap.put(imei, map);
            }

            // i is the x index of each point, so labels and entries line up. The first point fills
            // the readout fields before the user selects anything.
            int i = 0;
            for (IChart t : list) {
                if (i == 0) {
                    ((TextView) view.findViewById(R.id.tv_label)).setText(t.getXValue());
                    ((TextView) view.findViewById(R.id.tv_value)).setText(t.getYValue() + "");
                }
                labelArr.add(t.getXValue());
                valueArr.add(new Entry(t.getYValue(), i++));
            }
            LineChart lineChart = lineChartMap.get(imei);
            // Clears the old data before the new set is built and applied.
            lineChart.clear();

            // Later calls set the final colours. The fill ends up holo blue and the highlight ends
            // up black.
            LineDataSet set1 = new LineDataSet(valueArr, getLineChartLabel());
            set1.setDrawCircles(true);
            set1.setDrawValues(false);
            set1.setHighLightColor(getResources().getColor(R.color.main_color));
            set1.setDrawFilled(true);
            set1.setDrawCubic(false);
            set1.setFillColor(getResources().getColor(R.color.red));
            set1.setColor(ColorTemplate.getHoloBlue());
            set1.setCircleColor(ColorTemplate.getHoloBlue());
            set1.setLineWidth(2f);
            set1.setCircleSize(0);
            set1.setFillAlpha(65);
            set1.setFillColor(ColorTemplate.getHoloBlue());
            set1.setValueTextSize(0f);
            set1.setHighLightColor(getResources().getColor(R.color.black));
            ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
            dataSets.add(set1);

            LineData data = new LineData(labelArr, dataSets);
            lineChart.animateX(2000);
            lineChart.animateY(2000);
            lineChart.setDoubleTapToZoomEnabled(false);
            lineChart.setData(data);
        }
    }

    /**
     * The pager and line charts show only in the two line modes, and pie charts only in pie mode.
     * In list mode both kinds are hidden. Bar charts are not touched.
     */
    private void hideAllView(int viewmode) {
        pagerView.setVisibility(viewmode == VIEWMODE_LINE || viewmode == VIEWMODE_LINE_SENSOR ? View.VISIBLE : View.GONE);
        Iterator<Map.Entry<String, LineChart>> iteratorLine = lineChartMap.entrySet().iterator();
        Iterator<Map.Entry<String, PieChart>> iteratorPie = pieChartMap.entrySet().iterator();
        while (iteratorLine.hasNext()) {
            iteratorLine.next().getValue().setVisibility(viewmode == VIEWMODE_LINE || viewmode == VIEWMODE_LINE_SENSOR ? View.VISIBLE : View.GONE);
        }
        while (iteratorPie.hasNext()) {
            iteratorPie.next().getValue().setVisibility(viewmode == VIEWMODE_PIE ? View.VISIBLE : View.GONE);
        }
    }

    protected String getLineYValueUnit() {

        return "";
    }

    /**
     * Label of the line data set, empty unless a subclass overrides it.
     */
    protected String getLineChartLabel() {

        return "";
    }

    @Override
    public void onClickCloseButton() {
        // The maps are cleared before the base class closes. Legend rows that look up a chart by
        // IMEI will find nothing afterwards.
        pieChartMap.clear();
        lineChartMap.clear();

        super.onClickCloseButton();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first. The cases then only change chart visibility, so
        // currentViewMode, and with it switchPage's paging, keeps the subclass's mode.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.drawable.list:
                hideAllView(VIEWMODE_LIST);
                break;
            case R.drawable.line:
                hideAllView(VIEWMODE_LINE);
                break;
            case R.drawable.pie:
                hideAllView(VIEWMODE_PIE);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContainerLayoutResId() {
        return R.layout.report_container_withchart;
    }

}
