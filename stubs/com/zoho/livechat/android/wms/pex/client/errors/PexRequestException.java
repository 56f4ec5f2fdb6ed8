/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.errors;

/** A request could not be built or run. */
public class PexRequestException extends RuntimeException {
    public PexRequestException(String message) {
        super(message);
    }
}
