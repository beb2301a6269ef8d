// Stand-in for MPAndroidChart's XAxis: the x axis settings of a chart.
package com.github.mikephil.charting.components;

/**
 * Nothing reads these settings here; the library's XAxis steers its drawn labels and grid lines.
 */
public class XAxis {
    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;
    private int spaceBetweenLabels;
    private float textSize;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public enum XAxisPosition {
        TOP, BOTTOM
    }
}
