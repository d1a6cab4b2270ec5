/*
 * Stores the picked date as the year, two-digit month and two-digit day in dateValue, then calls
 * refreshView(false) instead of writing a view itself.
 */
package com.melrenia.agptek.test;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class StartDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final TestActivity activity;

    StartDatePickedListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String yearStr = String.valueOf(year);

        // monthOfYear is zero-based in DatePicker; 11 with day 9 yields "12" and "09".
        int month = monthOfYear + 1;
        String monthStr = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);

        String dayStr = dayOfMonth < 10 ? "0" + String.valueOf(dayOfMonth) : String.valueOf(dayOfMonth);

        activity.dateValue = yearStr + monthStr + dayStr;
        activity.refreshView(false);
    }
}
