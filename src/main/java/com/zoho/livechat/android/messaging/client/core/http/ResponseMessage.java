package com.zoho.livechat.android.messaging.client.core.http;

/** A request's reply: its body parsed as JSON (null before the reply). */
public class ResponseMessage {
    private final Object content;

    public ResponseMessage(Object content) {
        this.content = content;
    }

    /** A JSON object as a Hashtable, an array as an ArrayList, other text as the String. */
    public Object getContent() {
        return content;
    }
}
