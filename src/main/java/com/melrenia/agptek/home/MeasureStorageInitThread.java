/*
 * Background thread that builds MeasureFragment's ApkDownloader and then posts message 2 to
 * downloadHandler. If construction throws, the message is never sent and no update is offered.
 */
package com.melrenia.agptek.home;

import com.melrenia.agptek.update.ApkDownloader;

class MeasureStorageInitThread extends Thread {
    final MeasureFragment fragment;

    MeasureStorageInitThread(final MeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            this.fragment.apkDownloader = new ApkDownloader(this.fragment.context);
            this.fragment.downloadHandler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
