// Stand-in for MPAndroidChart's MarkerView: the base of a chart's marker view; inflates the given layout into itself.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Refreshes the marker's content for the entry under the highlight. */
    public abstract void refreshContent(Entry entry, Highlight highlight);

    public abstract int getXOffset();

    public abstract int getYOffset();
}
