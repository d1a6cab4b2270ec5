/*
 * Runnable that calls HomeActivity.sendCommandIfReady, so that call can be posted to a Handler and
 * run later.
 */
package com.melrenia.agptek;

class SendCommandRunnable implements Runnable {

    final HomeActivity activity;

    SendCommandRunnable(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.sendCommandIfReady();
    }
}
