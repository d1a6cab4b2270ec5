// Stand-in for MPAndroidChart's YAxis: keeps what it is set.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
