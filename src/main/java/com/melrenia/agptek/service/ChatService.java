/*
 * Takes chat message JSON delivered by Intent, passes it to ChatMessageHandler as a Message with
 * what 1, and keeps its own records in preferences. The full log and the unread list both go
 * through append, which reads the whole stored string, adds one line and writes it back, so each
 * key grows with every message. notifier is set only in onCreate, so any use before the service is
 * created finds it null.
 */
package com.melrenia.agptek.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.melrenia.agptek.bean.ChatInfo;
import com.melrenia.agptek.table.NotificationHelper;
import com.melrenia.agptek.table.PrefUtils;

/**
 * Receives chat messages: an Intent's "message" extra (the message JSON) goes to the handler,
 * which stores it, broadcasts it or keeps it as unread, and notifies.
 */
public class ChatService extends Service {

    final ChatMessageHandler handler = new ChatMessageHandler(this);
    final ChatStore chatStore = new ChatStore();
    NotificationHelper notifier;
    /** Whether the chat screen shows; it then takes messages by broadcast. */
    boolean isChatVisible;

    /** Every received message, one JSON per line, under "chat_messages". */
    class ChatStore {
        void save(ChatInfo info) {
            append("chat_messages", new Gson().toJson(info));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notifier = new NotificationHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("message") != null) {
            // The Message obj is the raw JSON string; the handler gets it later from its queue,
            // not within this call.
            handler.obtainMessage(1, intent.getStringExtra("message")).sendToTarget();
        }
        // Not sticky: if the process is killed, the service is not restarted without a new Intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Keeps a message the chat screen has not shown, one JSON per line, under "unread_messages". */
    void storeUnreadMessage(String message) {
        append("unread_messages", message);
    }

    String getLocalUserName() {
        return PrefUtils.getString(this, "username", "");
    }

    private void append(String key, String line) {
        String saved = PrefUtils.getString(this, key, "");
        // The empty check keeps the first line from starting with a newline: saved "" and line "a"
        // give "a", then line "b" gives "a\nb".
        PrefUtils.putString(this, key, saved.isEmpty() ? line : saved + "\n" + line);
    }
}
