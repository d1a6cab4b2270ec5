/*
 * Builds a first-of-month date from the chosen month item, sets the time to 0800 and applies both.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class MonthPickerListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    MonthPickerListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Items are zero-based: item 8 gives month 9, padded to "09"; item 10 gives "11".
        int month = which + 1;
        String monthStr = month < 10 ? "0" + month : month + "";

        activity.dateText.setText("2018" + monthStr + "01");
        activity.timeText.setText("0800");

        activity.applyDateTime();
    }
}
