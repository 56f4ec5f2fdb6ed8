package com.zoho.livechat.android.config;

import java.net.URI;

/**
 * The chat server's address, from the setting livechat_server (scheme://host[:port]).
 */
public class ServerConfig {

    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig getInstance() {
        return instance;
    }

    /** The server's base URL, such as "https://livechat.example", without a trailing slash. */
    public static String getBaseUrl() {
        return System.getProperty("livechat_server", "https://livechat.example");
    }

    /** host[:port] of the base URL, as an HTTP Host header gives it. */
    public static String getHost() {
        URI uri = URI.create(getBaseUrl());
        return uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort();
    }

    /** What goes between a service's name and the server's host in that service's host name. */
    public String getHostPrefix() {
        return "";
    }

    /** The server's host[:port] after the dot that follows a service's name, as ".livechat.example". */
    public String getHostSuffix() {
        return "." + getHost();
    }

    /** The download URL of an image (a sender's or an author's avatar) by its id. */
    public static String getDownloadUrl(String id) {
        return getBaseUrl() + "/download/" + id;
    }
}
