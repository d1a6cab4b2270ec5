/*
 * Plain field holder; the field names must match the message JSON keys for Gson to fill them.
 */
package com.melrenia.agptek.bean;

/**
 * A received chat message, filled by Gson from the message JSON.
 */
public class ChatInfo {
    /** Sender's display name. */
    public String c_from_nme;
    public String c_message;
    /** Sender's id. */
    public String c_from;
}
