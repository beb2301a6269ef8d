// Stand-in for MPAndroidChart's LegendRenderer: holds the paint of the legend labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

public class LegendRenderer {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Paint getLabelPaint() {
        return labelPaint;
    }
}
