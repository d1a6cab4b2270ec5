// Stand-in for MPAndroidChart's BarChart (a renderer, not rebuilt): keeps its BarData and what it
// is set, and draws one plain bar per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Only plain bars are drawn: axes, legend, description, grid background, borders, shadows, value
 * labels and touch or zoom settings are stored but never used. MPAndroidChart draws and handles
 * all of these.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint();
    private BarData data;
    private String description = "";
    private String noDataTextDescription = "";
    private boolean drawBorders, drawGridBackground, touchEnabled, dragEnabled, scaleEnabled,
            scaleYEnabled, doubleTapToZoomEnabled, pinchZoom, drawBarShadow;
    private int gridBackgroundColor;
    private final float[] offsets = new float[4];
    private int animationMillis;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    public void setDescription(String text) { description = text; }
    public void setNoDataTextDescription(String text) { noDataTextDescription = text; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    /** Extra offsets left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsets[0] = left;
        offsets[1] = top;
        offsets[2] = right;
        offsets[3] = bottom;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() { return data; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public Legend getLegend() { return legend; }

    /** Animates the bars' heights over the given milliseconds; here it only redraws. */
    public void animateY(int millis) {
        animationMillis = millis;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data nothing is drawn, while MPAndroidChart shows its no-data text.
        if (data == null) return;
        float max = 0;
        int count = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
                count = Math.max(count, entry.getXIndex() + 1);
            }
        }
        if (max <= 0 || count == 0) return;
        float width = getWidth() - offsets[0] - offsets[2];
        float height = getHeight() - offsets[1] - offsets[3];
        float slot = width / count;
        for (BarDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getEntries()) {
                // Each x index gets an equal slot with a bar 60% wide and 20% margin, whatever the
                // set's bar space percent says.
                float left = offsets[0] + entry.getXIndex() * slot + slot * 0.2f;
                // The largest value fills the height above a zero baseline, not MPAndroidChart's
                // computed y-axis range. For example, values 2 and 4 in a 300 px plot give bars
                // 150 and 300 px tall.
                float top = offsets[1] + height * (1 - entry.getVal() / max);
                canvas.drawRect(left, top, left + slot * 0.6f, offsets[1] + height, paint);
            }
        }
    }
}
