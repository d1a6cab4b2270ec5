// Stand-in for MPAndroidChart's chart entry: a value at an x index.
package com.github.mikephil.charting.d;

public class o {
    private final float value;
    private final int xIndex;

    public o(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    /** The entry's value. */
    public float c() { return value; }
}
