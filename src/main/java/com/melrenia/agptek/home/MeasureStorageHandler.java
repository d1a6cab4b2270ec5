/*
 * Receives messages for MeasureFragment. Message 2, sent by MeasureStorageInitThread once
 * apkDownloader exists, may show the update dialog. Message 1 reloads the homepage for userId and
 * today's date from DateUtils. Other message codes are ignored.
 */
package com.melrenia.agptek.home;

import android.os.Handler;
import android.os.Message;

import com.melrenia.agptek.table.DateUtils;
import com.melrenia.agptek.table.PermissionHelper;

class MeasureStorageHandler extends Handler {
    final MeasureFragment fragment;

    MeasureStorageHandler(final MeasureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Downloader ready: offer the update if the server version is newer
                if (this.fragment.apkDownloader.isNewVersion(this.fragment.latestVersion))
                    if (PermissionHelper.hasStoragePermission(this.fragment.getActivity())) {
                        this.fragment.showUpdateDialog();
                        System.out.println("SD卡权限 已获取");
                    } else {
                        System.out.println("SD卡权限 未获取");
                    }
                break;
            case 1:
                this.fragment.requestHomepage(this.fragment.userId, DateUtils.getCurrentDate());
                break;
        }
    }
}
