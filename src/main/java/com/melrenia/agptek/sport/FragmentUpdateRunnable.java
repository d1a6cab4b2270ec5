/*
 * Calls the fragment's startLocation when run, for use wherever a Runnable is accepted.
 */
package com.melrenia.agptek.sport;

class FragmentUpdateRunnable implements Runnable {

    final GpsSportFragment fragment;

    FragmentUpdateRunnable(GpsSportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.startLocation();
    }
}
