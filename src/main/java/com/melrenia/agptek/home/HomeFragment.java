package com.melrenia.agptek.home;

/**
 * The home page under the name HomeActivity and the home helpers use; it is MeasureFragment.
 */
public class HomeFragment extends MeasureFragment {
}
