/*
 * Turns a day-list choice into a fixed date plus the time 0800, then applies them.
 */
package com.melrenia.agptek.test;

import android.content.DialogInterface;

class DayPickerListener implements DialogInterface.OnClickListener {

    final TestActivity activity;

    DayPickerListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // Day is the item index plus 3 after a "0", so item 0 gives "03" and item 4 gives "07".
        String dayStr = "0" + (which + 3);

        activity.dateText.setText("201809" + dayStr);
        activity.timeText.setText("0800");

        activity.applyDateTime();
    }
}
