/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/** A request run as HTTP to its URL; its params go as a form body, its headers as given. */
public class PexTask extends PexEvent {
    final int type;
    final String url;
    final Hashtable params;
    final Map<String, String> headers = new HashMap<>();
    String method = "POST";

    public PexTask(int type, String url, Hashtable params) {
        this.type = type;
        this.url = url;
        this.params = params;
    }

    /** A null value leaves the header out. */
    public void addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }
}
