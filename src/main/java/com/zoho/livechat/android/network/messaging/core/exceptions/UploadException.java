package com.zoho.livechat.android.network.messaging.core.exceptions;

/**
 * An upload could not write its request.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }
}
