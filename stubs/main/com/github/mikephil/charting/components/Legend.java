// Stand-in for MPAndroidChart's Legend: keeps what it is set.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize;
    private int textColor;
    private boolean enabled = true;

    public void setForm(LegendForm form) { this.form = form; }

    public void setFormSize(float size) { formSize = size; }

    public void setTextColor(int color) { textColor = color; }

    /** Shows the legend or not. */
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
