/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

/** Something sent over the link: an event request or a task. */
public abstract class PexEvent {
    PexCallback callback;

    public void setCallback(PexCallback callback) {
        this.callback = callback;
    }
}
