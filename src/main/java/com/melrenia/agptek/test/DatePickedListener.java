/*
 * Writes the picked date into dateText as the year followed by a two-digit month and two-digit
 * day.
 */
package com.melrenia.agptek.test;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DatePickedListener implements DatePickerDialog.OnDateSetListener {

    final TestActivity activity;

    DatePickedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String yearStr = String.valueOf(year);

        // DatePicker months start at 0, hence the +1; monthOfYear 2 with day 5 gives "03" and
        // "05".
        int month = monthOfYear + 1;
        String monthStr = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);

        String dayStr = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

        activity.dateText.setText(yearStr + monthStr + dayStr);
    }
}
