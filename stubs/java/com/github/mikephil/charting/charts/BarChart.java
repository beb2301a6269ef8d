// Stand-in for MPAndroidChart's BarChart: each entry drawn as a bar from zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

/**
 * The shadow and value-above-bar flags are stored but never read here, and no value labels are
 * drawn; MPAndroidChart's BarChart draws bar shadows and value labels by these flags.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow, drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean draw) {
        drawBarShadow = draw;
    }

    public void setDrawValueAboveBar(boolean draw) {
        drawValueAboveBar = draw;
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float half = (getWidth() - getPaddingLeft() - getPaddingRight()) / (2f * Math.max(1, data.getXVals().size()));
        for (DataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getYVals().size(); i++) {
                Entry entry = set.getYVals().get(i);
                float x = xPosition(entry.getXIndex());
                paint.setColor(set.getColor(i));
                canvas.drawRect(x - half / 2, Math.min(yPosition(entry.getVal()), yPosition(0)), x + half / 2,
                        Math.max(yPosition(entry.getVal()), yPosition(0)), paint);
            }
        }
    }
}
