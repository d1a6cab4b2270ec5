// Stand-in for MPAndroidChart's CandleEntry: a candle at an x index; only its high is kept.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;

    /** Its value is the middle of high and low; open and close are not kept. */
    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
