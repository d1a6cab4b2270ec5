/*
 * Compares dotted version strings, and downloads and installs a newer APK. isNewVersion needs only
 * the versionName read once in the constructor. download runs the network and file work on a new
 * thread, and hands every dialog change and the install to the caller's handler, so that handler
 * must run on the thread that owns the dialog. The posts always come in one order: the maximum,
 * then one progress update per chunk, then either dismiss and install, or dismiss alone on an
 * IOException.
 */
package com.melrenia.agptek.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the server's app version against this app's and downloads and installs a newer APK.
 */
public class ApkDownloader {

    private final Context context;
    private final String versionName;

    /** Throws when the app's own package info cannot be read. */
    public ApkDownloader(Context context) throws PackageManager.NameNotFoundException {
        this.context = context;
        this.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * True when server is a higher dotted version than the app's versionName, compared number by
     * number with missing parts as 0: "1.1" against "1.0" is newer, "1.0" and "1.0.0" are not. An
     * empty or null server version is never newer.
     */
    public boolean isNewVersion(String server) {
        if (server == null || server.equals("")) return false;
        String[] serverParts = server.split("\\.");
        String[] appParts = versionName.split("\\.");
        for (int i = 0; i < Math.max(serverParts.length, appParts.length); i++) {
            // Parts compare as numbers, not text: server "1.2" against app "1.10" compares 2 with
            // 10 and returns false. A non-numeric part such as "1b" makes parseInt throw, and that
            // exception reaches the caller.
            int s = i < serverParts.length ? Integer.parseInt(serverParts[i].trim()) : 0;
            int a = i < appParts.length ? Integer.parseInt(appParts[i].trim()) : 0;
            // The first unequal part decides, so later parts are never looked at: "2.0" beats
            // "1.9.9".
            if (s != a) return s > a;
        }
        return false;
    }

    /**
     * Downloads url on a background thread into update.apk under the app's external files dir
     * (its cache dir when there is none), showing the bytes received on dialog. When done, the
     * dialog is closed and the package installer opened; on failure the dialog is just closed.
     * UI work is posted to handler as runnables, so its handleMessage gets no messages.
     */
    public void download(final String url, final ProgressDialog dialog, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                File dir = context.getExternalFilesDir(null);
                if (dir == null) dir = context.getCacheDir();
                final File apk = new File(dir, "update.apk");
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Reading the length makes the connection send the request. The value is -1
                    // when the response gives no length, and it is passed to setMax as it is.
                    final int length = connection.getContentLength();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.setMax(length);
                        }
                    });
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    // The file is copied in 8192-byte chunks, and each chunk posts one progress
                    // update, so a 1 MB file queues about 128 runnables on the handler.
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        total += read;
                        // The running total is copied into a final local so each runnable shows
                        // its own chunk's total rather than a later one.
                        final int progress = total;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.setProgress(progress);
                            }
                        });
                    }
                    // The streams are closed before the install is posted, so the file is fully
                    // written when the installer opens it.
                    out.close();
                    in.close();
                    connection.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (IOException e) {
                    // Any IOException from connecting, reading or writing lands here. The dialog
                    // then closes and no install is started.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required when context is not an Activity; starting an activity from a plain
        // context without it throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
