/*
 * Pager adapter that serves fragments from a caller-supplied list, one page per list index.
 */
package com.melrenia.agptek.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public HomePagerAdapter(final FragmentManager fragmentManager, final List<Fragment> fragmentList) {
        super(fragmentManager);
        // The list is kept by reference, not copied, so later changes by the caller change what
        // getItem and getCount return.
        this.fragments = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
