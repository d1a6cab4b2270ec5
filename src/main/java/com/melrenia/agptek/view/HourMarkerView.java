package com.melrenia.agptek.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.d.o;
import com.melrenia.agptek.R;

import java.text.DecimalFormat;

/**
 * 用戶自定义标记view
 */

public class HourMarkerView extends com.github.mikephil.charting.c.e {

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
    public void a(o e, com.github.mikephil.charting.g.d highlight) {
        // Keeps at least one integer digit and exactly one decimal, so 3 shows as "3.0" and 12.46
        // as "12.5".
        format = new DecimalFormat("######0.0");
        // A k takes its value from e(), any other entry from c(); both get the hour unit appended.
        if (e instanceof k) {
            k eBar = (k) e;
            popText.setText(format.format(eBar.e()) + context.getString(R.string.hour));
        } else
            popText.setText(format.format(e.c()) + context.getString(R.string.hour));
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
