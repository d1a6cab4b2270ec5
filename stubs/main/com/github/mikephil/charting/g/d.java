// Stand-in for MPAndroidChart's highlight: the highlighted x index and data set.
package com.github.mikephil.charting.g;

public class d {
    private final int xIndex;
    private final int dataSetIndex;

    public d(int xIndex, int dataSetIndex) {
        this.xIndex = xIndex;
        this.dataSetIndex = dataSetIndex;
    }
}
