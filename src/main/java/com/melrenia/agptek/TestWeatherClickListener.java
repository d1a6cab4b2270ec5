/*
 * Click listener that starts HomeActivity.goWeatherUpdate each time its view is tapped, whichever
 * view that is.
 */
package com.melrenia.agptek;

import android.view.View;

class TestWeatherClickListener implements View.OnClickListener {

    final HomeActivity activity;

    TestWeatherClickListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.goWeatherUpdate();
    }
}
