/*
 * Background thread that creates HomeFragment's ApkDownloader and then posts message 2 to
 * downloadHandler. If creation throws, the message is never posted.
 */
package com.melrenia.agptek.home;

import com.melrenia.agptek.update.ApkDownloader;

class StorageInitThread extends Thread {
    final HomeFragment fragment;

    StorageInitThread(final HomeFragment fragment) {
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
