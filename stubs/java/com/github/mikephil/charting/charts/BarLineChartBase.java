// Stand-in for MPAndroidChart's BarLineChartBase: a chart of values over x indices, spread evenly
// across the view inside its padding; a tap selects the entry of the nearest x index.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Highlight;

/**
 * The scale, pinch-zoom and double-tap flags are stored but never read, so this stub neither zooms
 * nor pans, while MPAndroidChart's chart does both by touch. The axes and the maximum visible
 * value count keep their settings, but no axis labels, grid lines or value labels are drawn.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean highlightIndicatorEnabled = true;
    private boolean scaleEnabled = true, pinchZoom, doubleTapToZoomEnabled = true;
    private int maxVisibleValueCount = 100;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawGridBackground(boolean draw) {
        drawGridBackground = draw;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicatorEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    protected float xPosition(int xIndex) {
        int count = data.getXVals().size();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (count > 1 ? xIndex * width / (count - 1) : 0);
    }

    protected float yPosition(float value) {
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float range = yMax > yMin ? yMax - yMin : 1;
        return getPaddingTop() + height - (value - yMin) / range * height;
    }

    @Override
    protected Highlight getHighlightAt(float x, float y) {
        int count = data.getXVals().size();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        int xIndex = count > 1 ? Math.round((x - getPaddingLeft()) * (count - 1) / width) : 0;
        for (int i = 0; i < data.getDataSets().size(); i++) {
            if (data.getDataSets().get(i).getEntryForXIndex(xIndex) != null) {
                return new Highlight(xIndex, i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom(), paint);
        }
        if (!isEmpty()) {
            yMin = 0;
            yMax = 0;
            for (DataSet set : data.getDataSets()) {
                for (Entry entry : set.getYVals()) {
                    yMin = Math.min(yMin, entry.getVal());
                    yMax = Math.max(yMax, entry.getVal());
                }
            }
        }
        super.onDraw(canvas);
        if (highlight != null && highlightIndicatorEnabled && !isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1);
            float x = xPosition(highlight.getXIndex());
            canvas.drawLine(x, getPaddingTop(), x, getHeight() - getPaddingBottom(), paint);
        }
    }
}
