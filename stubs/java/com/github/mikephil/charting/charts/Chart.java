// Stand-in for MPAndroidChart's Chart (MPAndroidChart is not served here): a view that keeps its data
// and settings and draws them plainly; a tap selects the entry under it and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LegendRenderer;
import com.github.mikephil.charting.utils.Highlight;

/**
 * Touch goes only to tap selection here, with no drag, fling or gesture listeners as in
 * MPAndroidChart's Chart.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    /** Which paint setPaint replaces: the one of the text shown without data. */
    public static final int PAINT_INFO = 7;

    protected T data;
    protected Highlight highlight;
    /**
     * Stored but never drawn; MPAndroidChart's Chart draws the description text in a corner of the
     * view.
     */
    private String description;
    private String noDataTextDescription;
    private boolean highlightEnabled = true;
    private OnChartValueSelectedListener listener;
    private Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private final LegendRenderer legendRenderer = new LegendRenderer();
    private float downX, downY;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only PAINT_INFO is honoured and any other value is ignored; the library's Chart also
     * replaces the paints named by its other constants.
     */
    public void setPaint(Paint paint, int which) {
        if (which == PAINT_INFO) {
            infoPaint = paint;
        }
    }

    public Legend getLegend() {
        return legend;
    }

    public LegendRenderer getLegendRenderer() {
        return legendRenderer;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void clear() {
        data = null;
        highlight = null;
        invalidate();
    }

    /** Shown at once: the stand-in does not animate. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public String getXValue(int index) {
        return data.getXVals().get(index);
    }

    /** Selects the entry the highlight names (null: none) and tells the listener. */
    public void highlightTouch(Highlight h) {
        Entry entry = null;
        if (h != null && data != null && h.getDataSetIndex() < data.getDataSets().size()) {
            entry = data.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
        }
        highlight = entry == null ? null : h;
        if (listener != null) {
            if (entry == null) {
                listener.onNothingSelected();
            } else {
                listener.onValueSelected(entry, h.getDataSetIndex(), h);
            }
        }
        invalidate();
    }

    /** The entry a tap at this point selects, or null. */
    protected abstract Highlight getHighlightAt(float x, float y);

    protected abstract void drawData(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && highlightEnabled && !isEmpty()
                && Math.hypot(event.getX() - downX, event.getY() - downY) <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            highlightTouch(getHighlightAt(event.getX(), event.getY()));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isEmpty()) {
            drawData(canvas);
        } else if (noDataTextDescription != null) {
            canvas.drawText(noDataTextDescription, (getWidth() - infoPaint.measureText(noDataTextDescription)) / 2,
                    getHeight() / 2f, infoPaint);
        }
    }

    protected boolean isEmpty() {
        if (data != null) {
            for (DataSet set : data.getDataSets()) {
                if (!set.getYVals().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }
}
