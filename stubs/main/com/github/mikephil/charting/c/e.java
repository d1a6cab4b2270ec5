// Stand-in for MPAndroidChart's marker view base: inflates the given layout into itself.
package com.github.mikephil.charting.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.d.o;

public abstract class e extends RelativeLayout {
    public e(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    /** Refreshes the marker's content for the entry under the highlight. */
    public abstract void a(o entry, com.github.mikephil.charting.g.d highlight);

    public abstract int getXOffset();

    public abstract int getYOffset();
}
