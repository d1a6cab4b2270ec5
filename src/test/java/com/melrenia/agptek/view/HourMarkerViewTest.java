/*
 * Runs HourMarkerView under Robolectric and checks that refreshContent writes "3.0h" into its
 * heart_pop_text TextView, both for a plain Entry and for a CandleEntry.
 */
package com.melrenia.agptek.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.melrenia.agptek.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HourMarkerViewTest {
    @Test
    public void showsEntryValueWithHourUnit() {
        HourMarkerView marker = new HourMarkerView(RuntimeEnvironment.getApplication(), R.layout.hour_marker_view);
        TextView text = marker.findViewById(R.id.heart_pop_text);

        // Entry takes x then y, so this entry has x 3 and y 0.
        marker.refreshContent(new Entry(3f, 0), new Highlight(0, 0));
        assertEquals("3.0h", text.getText().toString());

        // CandleEntry takes x, shadow high, shadow low, open and close, so only the high is 3
        // here.
        marker.refreshContent(new CandleEntry(0, 3f, 1f, 2f, 2f), new Highlight(0, 0));
        assertEquals("3.0h", text.getText().toString());
    }
}
