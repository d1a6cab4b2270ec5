/*
 * Writes the picked time into timeText as four digits, hours then minutes, both zero-padded.
 */
package com.melrenia.agptek.test;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimePickedListener implements TimePickerDialog.OnTimeSetListener {

    final TestActivity activity;

    TimePickedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // hourOfDay runs 0 to 23, so 7:05 gives "0705" and 19:30 gives "1930".
        String hourStr = hourOfDay < 10 ? "0" + String.valueOf(hourOfDay) : String.valueOf(hourOfDay);
        String minuteStr = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);

        activity.timeText.setText(hourStr + minuteStr);
    }
}
