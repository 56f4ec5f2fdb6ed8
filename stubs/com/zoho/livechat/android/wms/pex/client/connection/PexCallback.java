/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

/** Told about one event sent with PexConnection.send. */
public interface PexCallback {
    void onSend(PexResponse response);

    void onAcknowledge(PexResponse response);

    void onTimeout(PexEvent event);

    void onFailure(PexError error);

    /** The reply; the flag is true for a reply that came back from the server. */
    void onComplete(PexResponse response, boolean isFromCache);

    /** The server answered with an error status. */
    void onError(PexEvent event);
}
