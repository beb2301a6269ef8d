// Stand-in for MPAndroidChart's ChartData: the x labels and data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The value text colour is stored but never read, since no values are drawn.
 */
public abstract class ChartData<T extends DataSet> {
    private final List<String> xVals;
    private final List<T> dataSets;
    private int valueTextColor;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }
}
