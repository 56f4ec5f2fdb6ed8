package com.zoho.livechat.android.messaging.client.core.http;

/** Why a request got no reply. */
public class ResponseError {
    private final String message;

    public ResponseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
