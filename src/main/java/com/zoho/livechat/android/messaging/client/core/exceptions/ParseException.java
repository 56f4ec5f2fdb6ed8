package com.zoho.livechat.android.messaging.client.core.exceptions;

/** A reply that should be JSON and is not. */
public class ParseException extends RuntimeException {

    public ParseException(String message) {
        super(message);
    }
}
