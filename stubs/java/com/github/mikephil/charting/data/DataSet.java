// Stand-in for MPAndroidChart's DataSet: the entries of one series, its label and colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
    private final List<Entry> yVals;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private float valueTextSize;

    public DataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /** The entry at an x index, or null. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry entry : yVals) {
            if (entry.getXIndex() == xIndex) {
                return entry;
            }
        }
        return null;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** The colour of the i-th entry, the colours taken in turn. */
    public int getColor(int index) {
        // With no colours set this stub gives opaque black; the library's DataSet starts with a
        // default colour in its list instead.
        return colors.isEmpty() ? 0xFF000000 : colors.get(index % colors.size());
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}
