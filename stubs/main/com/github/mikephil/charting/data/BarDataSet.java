// Stand-in for MPAndroidChart's BarDataSet: the entries and the styling it is given.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private float barSpacePercent;
    private int color = 0xFF888888;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;
    private int highlightColor;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<BarEntry> getEntries() { return entries; }
    public int getColor() { return color; }

    /** Space between bars, in percent. */
    public void setBarSpacePercent(float percent) { barSpacePercent = percent; }

    public void setColor(int color) { this.color = color; }

    /** Draws the values above the bars or not. */
    public void setDrawValues(boolean draw) { drawValues = draw; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public void setHighLightColor(int color) { highlightColor = color; }
}
