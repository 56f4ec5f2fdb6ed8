package com.zoho.livechat.android.messaging.client.core.http;

/** A request that could not be made: a bad URL or a failed connection. */
public class RequestException extends RuntimeException {

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
