/*
 * ViewPager subclass for the home screen that adds setPage as a plain wrapper over setCurrentItem.
 */
package com.melrenia.agptek.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home screen's page container.
 */
public class MyViewPager extends ViewPager {

    /**
     * Layout inflation calls this two-argument constructor.
     */
    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows page item, scrolling to it when smooth is true. */
    public void setPage(int item, boolean smooth) {
        setCurrentItem(item, smooth);
    }
}
