/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

/** Why an event could not be carried. */
public class PexError {
    private final String message;

    public PexError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "PexError: " + message;
    }
}
