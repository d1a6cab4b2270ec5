package com.melrenia.agptek.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.agptek.R;

import java.text.DecimalFormat;

/**
 * 用戶自定义标记view
 */

public class HourMarkerView extends MarkerView {

    private TextView popText;
    private Context context;
    private DecimalFormat format;

    public HourMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        this.context = context;

        //初始化控件
        popText = (TextView) findViewById(R.id.heart_pop_text);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Keeps at least one integer digit and exactly one decimal, so 3 shows as "3.0" and 12.46
        // as "12.5".
        format = new DecimalFormat("######0.0");
        // A CandleEntry shows its high, any other entry its value; both get the hour unit appended.
        if (e instanceof CandleEntry) {
            CandleEntry candleEntry = (CandleEntry) e;
            popText.setText(format.format(candleEntry.getHigh()) + context.getString(R.string.hour));
        } else
            popText.setText(format.format(e.getVal()) + context.getString(R.string.hour));
    }

    /**
     * A 120px-wide marker shifts left by 60.
     */
    @Override
    public int getXOffset() {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset() {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
