// Stand-in for MPAndroidChart's YAxis: the y axis settings of a chart.
package com.github.mikephil.charting.components;

/**
 * Nothing reads these settings; no y labels or grid lines are drawn.
 */
public class YAxis {
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private boolean drawGridLines = true;
    private int labelCount;

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }
}
