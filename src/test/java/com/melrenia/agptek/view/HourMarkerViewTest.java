package com.melrenia.agptek.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.github.mikephil.charting.d.k;
import com.github.mikephil.charting.d.o;
import com.github.mikephil.charting.g.d;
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

        marker.a(new o(3f, 0), new d(0, 0));
        assertEquals("3.0h", text.getText().toString());

        marker.a(new k(new float[]{1f, 2f}, 0), new d(0, 0));
        assertEquals("3.0h", text.getText().toString());
    }
}
