/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client;

public class PexConstants {
    /** Task type of the add-visit request (start a chat). */
    public static final int ADD_VISIT = 1;
}
