// Stand-in for MPAndroidChart's LineDataSet: a series drawn as a line.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * The circle, fill, cubic and highlight settings are stored but never read; LineChart draws only a
 * plain line.
 */
public class LineDataSet extends DataSet {
    private boolean drawCircles = true, drawFilled, drawCubic;
    private int highLightColor, fillColor, circleColor, fillAlpha;
    private float lineWidth = 1, circleSize;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public void setHighLightColor(int color) {
        highLightColor = color;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public void setDrawCubic(boolean cubic) {
        drawCubic = cubic;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleSize(float size) {
        circleSize = size;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }
}
