// Stand-in for MPAndroidChart's BarData: x labels and data sets.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData {
    private final List<String> xValues;
    private final List<BarDataSet> dataSets;

    /**
     * Only keeps both lists, unlike MPAndroidChart's BarData, which also works out the y-value
     * range of its sets when it is built.
     */
    public BarData(List<String> xValues, List<BarDataSet> dataSets) {
        this.xValues = xValues;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() { return xValues; }
    public List<BarDataSet> getDataSets() { return dataSets; }
}
