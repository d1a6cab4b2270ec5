/*
 * Builds and posts notifications through the system NotificationManager. Every notification starts
 * from newBuilder, which on Android O and later first registers the "agptek" channel, named after
 * the app, and builds on it; older versions use the builder without a channel. show keeps a single
 * general notification in place, while showNotification keeps one per chat sender.
 */
package com.melrenia.agptek.table;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.melrenia.agptek.R;

/**
 * Posts the app's notifications on one channel.
 */
public class NotificationHelper {

    /**
     * Fixed ids: all general notifications share 1, and chat notifications use 2 and are told
     * apart by their tag.
     */
    private static final String CHANNEL_ID = "agptek";
    private static final int NOTIFY_ID = 1;
    private static final int CHAT_NOTIFY_ID = 2;

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification.Builder newBuilder() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every build; creating a channel that already exists with the same values
            // does nothing, so calls after the first change nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            return new Notification.Builder(context, CHANNEL_ID);
        }
        return new Notification.Builder(context);
    }

    public void show(String title, String text) {
        Notification notification = newBuilder()
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .build();
        // The id is the same every time, so a new show replaces the previous one.
        manager.notify(NOTIFY_ID, notification);
    }

    /**
     * A chat message from fromName to the local user localName. Each sender (from) has its own
     * notification, replaced by that sender's next message.
     */
    public void showNotification(String fromName, String localName, String message, String from) {
        Notification notification = newBuilder()
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(fromName)
                .setContentText(message)
                .setSubText(localName)
                .setAutoCancel(true)
                .build();
        // The key is the tag from together with id 2. A new message from the same sender replaces
        // that sender's last one, different senders stay side by side, and none of them replaces
        // show's notification, which has no tag.
        manager.notify(from, CHAT_NOTIFY_ID, notification);
    }
}
