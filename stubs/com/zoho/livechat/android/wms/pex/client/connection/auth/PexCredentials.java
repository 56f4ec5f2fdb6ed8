/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection.auth;

/** Who connects: the connection key, app package, device, anonymous visitor id and name. */
public class PexCredentials {
    private final String connectionKey;
    private String packageName, deviceId, anonymousId, name;

    public PexCredentials(String connectionKey) {
        this.connectionKey = connectionKey;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
