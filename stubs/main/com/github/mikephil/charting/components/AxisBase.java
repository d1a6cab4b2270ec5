// Stand-in for MPAndroidChart's axis base: keeps what it is set.
package com.github.mikephil.charting.components;

public class AxisBase {
    boolean enabled = true;
    boolean drawGridLines = true;
    boolean drawLabels = true;
    int axisLineColor;
    float axisLineWidth;

    /** Shows the axis or not. */
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setAxisLineWidth(float width) { axisLineWidth = width; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }

    public void setDrawLabels(boolean draw) { drawLabels = draw; }
}
