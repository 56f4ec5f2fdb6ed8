/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

import com.zoho.livechat.android.common.json.parser.JsonParser;

/** A reply: its content as JsonParser gives it (object: Hashtable, array: ArrayList). */
public class PexResponse {
    private final Object content;

    public PexResponse(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }

    @Override
    public String toString() {
        return content instanceof String ? (String) content : JsonParser.toJson(content);
    }
}
