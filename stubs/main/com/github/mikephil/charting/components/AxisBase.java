// Stand-in for MPAndroidChart's axis base: keeps what it is set.
package com.github.mikephil.charting.components;

public class AxisBase {
    boolean enabled = true;
    boolean drawGridLines = true;
    boolean drawLabels = true;
    int color;
    float textSize;

    /** Enables or disables the axis. */
    public void a(boolean enabled) { this.enabled = enabled; }

    /** Sets the label text size. */
    public void a(float size) { textSize = size; }

    /** Sets the axis line colour. */
    public void b(int color) { this.color = color; }

    /** Draws the grid lines or not. */
    public void c(boolean draw) { drawGridLines = draw; }

    /** Draws the labels or not. */
    public void e(boolean draw) { drawLabels = draw; }
}
