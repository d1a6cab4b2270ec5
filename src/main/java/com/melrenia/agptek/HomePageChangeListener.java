/*
 * Keeps the bottom tabs in step with the pager when the user swipes, by mapping the selected page
 * to a tab index for selectTab.
 */
package com.melrenia.agptek;

import android.support.v4.view.ViewPager;

/**
 * Lights the tab of the page shown: pages 0 and 5 are the home tab, 1 and 4 the sport tab.
 */
class HomePageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final HomeActivity activity;

    HomePageChangeListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Pages 2 and 3 pass through unchanged.
        if (position == 5) position = 0;
        if (position == 4) position = 1;
        this.activity.selectTab(position);
    }
}
