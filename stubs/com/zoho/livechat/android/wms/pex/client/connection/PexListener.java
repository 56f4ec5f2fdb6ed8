/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

import java.util.Hashtable;

/** Told about the link on the client's delivery thread. */
public interface PexListener {
    void onConnect();

    /** A frame from the server: mtype and msg. */
    void onMessage(Hashtable data);

    void onDisconnect();

    void onConnecting();
}
