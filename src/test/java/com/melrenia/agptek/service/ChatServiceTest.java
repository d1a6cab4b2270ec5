/*
 * Drives ChatService through two incoming chat messages and checks where each lands. The first
 * arrives while the chat is not visible, so it must become the unread message and no broadcast may
 * go out. After isChatVisible is set, the second must be broadcast to the open chat and must leave
 * the unread entry alone. Both must reach the stored chat history, and each posts its own
 * notification.
 */
package com.melrenia.agptek.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melrenia.agptek.table.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void messagesAreStoredRoutedAndNotified() {
        String first = "{\"c_from_nme\":\"Ann\",\"c_message\":\"hi\",\"c_from\":\"u2\"}";
        String second = "{\"c_from_nme\":\"Bob\",\"c_message\":\"yo\",\"c_from\":\"u3\"}";
        // create() then startCommand(0, 1) delivers the first message through onStartCommand, the
        // same path the second message takes below.
        ChatService chat = Robolectric.buildService(ChatService.class, new Intent().putExtra("message", first))
                .create().startCommand(0, 1).get();
        // Idling the main looper runs whatever the service posted there, so the stores and
        // broadcasts are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, PrefUtils.getString(context, "unread_messages", ""));
        assertEquals(0, shadowOf(context).getBroadcastIntents().size());

        // Setting the flag directly puts the service on its visible-chat path for the next
        // message.
        chat.isChatVisible = true;
        chat.onStartCommand(new Intent().putExtra("message", second), 0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, PrefUtils.getString(context, "unread_messages", ""));
        Intent received = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals("com.android.action_msg_receive", received.getAction());
        assertEquals(second, received.getStringExtra("message"));

        String stored = PrefUtils.getString(context, "chat_messages", "");
        assertTrue(stored.contains("\"c_message\":\"hi\"") && stored.contains("\"c_message\":\"yo\""));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
