/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

import java.util.Hashtable;

/** An event carried by the link itself. */
public class PexEventRequest extends PexEvent {
    final PexEventType type;
    final Hashtable params;

    public PexEventRequest(PexEventType type, Hashtable params) {
        this.type = type;
        this.params = params;
    }
}
