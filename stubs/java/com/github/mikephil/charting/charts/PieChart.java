// Stand-in for MPAndroidChart's PieChart: the entries of the first data set as slices clockwise from
// three o'clock, in the data set's colours, with a hole and a centre text; a tap selects the slice
// under it, which is drawn a little larger.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

/**
 * Slice text, percent values and rotation are stored but never read, so no labels or values are
 * drawn on the slices and dragging does not turn the pie, unlike MPAndroidChart's PieChart, which
 * labels its slices and can be rotated by touch.
 */
public class PieChart extends Chart<PieData> {
    private boolean drawHoleEnabled = true, drawSliceText = true, usePercentValues, drawCenterText = true;
    private boolean rotationEnabled = true;
    private int holeColor = Color.WHITE;
    /** Radius of the hole, in percent of the pie's. */
    private float holeRadius = 50;
    private String centerText;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHoleEnabled = enabled;
    }

    public void setDrawSliceText(boolean draw) {
        drawSliceText = draw;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawCenterText(boolean draw) {
        drawCenterText = draw;
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float radius() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2.2f;
    }

    private float total(List<Entry> entries) {
        float total = 0;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        return total;
    }

    @Override
    protected Highlight getHighlightAt(float x, float y) {
        float dx = x - centerX(), dy = y - centerY();
        double distance = Math.hypot(dx, dy);
        if (distance > radius() || drawHoleEnabled && distance < radius() * holeRadius / 100) {
            return null;
        }
        // Angles here count clockwise from three o'clock, where drawArc starts at zero; the
        // library's pie starts at its rotation angle, 270 by default, so its first slice begins at
        // twelve o'clock.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        List<Entry> entries = data.getDataSets().get(0).getYVals();
        float total = total(entries), start = 0;
        for (Entry entry : entries) {
            start += entry.getVal() / total * 360;
            if (angle < start) {
                return new Highlight(entry.getXIndex(), 0);
            }
        }
        return null;
    }

    @Override
    protected void drawData(Canvas canvas) {
        PieDataSet set = data.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        float total = total(entries), start = 0, x = centerX(), y = centerY(), radius = radius();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360;
            float r = highlight != null && highlight.getXIndex() == entries.get(i).getXIndex() ? radius * 1.1f : radius;
            paint.setColor(set.getColor(i));
            canvas.drawArc(new RectF(x - r, y - r, x + r, y + r), start, sweep, true, paint);
            start += sweep;
        }
        if (drawHoleEnabled) {
            paint.setColor(holeColor);
            canvas.drawCircle(x, y, radius * holeRadius / 100, paint);
        }
        if (drawCenterText && centerText != null) {
            canvas.drawText(centerText, x - centerTextPaint.measureText(centerText) / 2, y, centerTextPaint);
        }
    }
}
