// Stand-in for MPAndroidChart's stacked bar entry: the values of a stack at an x index.
package com.github.mikephil.charting.d;

public class k extends o {
    private final float[] values;

    public k(float[] values, int xIndex) {
        super(values[values.length - 1], xIndex);
        this.values = values;
    }

    /** The sum of the stack's values. */
    public float e() {
        float sum = 0;
        for (float v : values) sum += v;
        return sum;
    }
}
