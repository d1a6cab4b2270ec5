/*
 * Turns chat events delivered as Handler messages into broadcasts and stored state on the owning
 * ChatService. Messages with what 0 and 2 only broadcast send success or failure. Message 1
 * carries a JSON string that is parsed, saved to chatStore, and then either broadcast to a visible
 * chat or kept as unread. It is always followed by a notification.
 */
package com.melrenia.agptek.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.melrenia.agptek.bean.ChatInfo;
import com.melrenia.agptek.table.JsonParser;

class ChatMessageHandler extends Handler {

    final ChatService chatService;

    ChatMessageHandler(ChatService service) {
        this.chatService = service;
    }

    @Override
    public void handleMessage(Message msg) {
        Intent intent = new Intent();
        switch (msg.what) {
            case 0: {
                intent.setAction("com.android.action_msg_send_success");
                this.chatService.sendBroadcast(intent);
                break;
            }
            case 1: {
                // msg.obj must be the raw JSON String of a ChatInfo. That same string is reused
                // below for the broadcast extra and for the unread store.
                ChatInfo info = JsonParser.fromJson(((String) msg.obj), ChatInfo.class);
                this.chatService.chatStore.save(info);
                if (this.chatService.isChatVisible) {
                    intent.setAction("com.android.action_msg_receive");
                    intent.putExtra("message", ((String) msg.obj));
                    this.chatService.sendBroadcast(intent);
                } else {
                    this.chatService.storeUnreadMessage(((String) msg.obj));
                }
                // The notification is posted whether or not the chat is visible.
                this.chatService.notifier.showNotification(info.c_from_nme, this.chatService.getLocalUserName(), info.c_message, info.c_from);
                break;
            }
            case 2: {
                intent.setAction("com.android.action_msg_send_faild");
                this.chatService.sendBroadcast(intent);
                break;
            }
            default:
                break;
        }
    }
}
