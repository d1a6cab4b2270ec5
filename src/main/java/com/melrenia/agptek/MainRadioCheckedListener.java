/*
 * Maps a checked bottom tab to a pager page and a tab index, moves the pager, then lights the tab.
 * It does the reverse of HomePageChangeListener's mapping.
 */
package com.melrenia.agptek;

import android.widget.RadioGroup;

/**
 * Moves the pager to the checked tab's page and lights the tab. The home tab opens the measure
 * page (5) in home page mode 0; the sport tab opens the Google Maps page (4) when Google Maps is
 * used.
 */
class MainRadioCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final HomeActivity activity;

    MainRadioCheckedListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int tab;
        int page;
        if (checkedId == R.id.report_form) {
            tab = 0;
            // For example, mode 0 gives page 5, which HomePageChangeListener maps back to tab 0
            // when that page is selected.
            page = this.activity.homeSettings.getHomePageMode() == 0 ? 5 : 0;
        } else if (checkedId == R.id.sport_form) {
            tab = 1;
            page = this.activity.shouldUseDefaultLocation() ? 4 : 1;
        } else if (checkedId == R.id.friend_form) {
            tab = 2;
            page = 2;
        } else {
            tab = 3;
            page = 3;
        }
        this.activity.viewPager.setPage(page, false);
        this.activity.selectTab(tab);
    }
}
