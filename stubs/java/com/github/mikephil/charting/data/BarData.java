// Stand-in for MPAndroidChart's BarData (the app only names it as the data type of a BarChart).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Takes plain DataSet lists, where the library's BarData takes BarDataSet ones.
 */
public class BarData extends ChartData<DataSet> {

    public BarData(List<String> xVals, List<DataSet> dataSets) {
        super(xVals, dataSets);
    }
}
