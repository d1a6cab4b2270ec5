// Stand-in for MPAndroidChart's Legend: keeps what it is set.
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private float formSize;
    private int textColor;
    private boolean enabled = true;

    public void setForm(LegendForm form) { this.form = form; }

    /** Sets the form size. */
    public void a(float size) { formSize = size; }

    /** Sets the text colour. */
    public void c(int color) { textColor = color; }

    /** Shows the legend or not. */
    public void e(boolean enabled) { this.enabled = enabled; }
}
