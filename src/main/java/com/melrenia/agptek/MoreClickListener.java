/*
 * Click listener that hands the clicked view to HomeActivity.showPopup and does nothing else.
 */
package com.melrenia.agptek;

import android.view.View;

class MoreClickListener implements View.OnClickListener {

    final HomeActivity activity;

    MoreClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showPopup(v);
    }
}
