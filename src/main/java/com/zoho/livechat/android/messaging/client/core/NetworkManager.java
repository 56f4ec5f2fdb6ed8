package com.zoho.livechat.android.messaging.client.core;

/**
 * The SDK's messaging HTTP client: the kinds of request an HttpRequest is made for.
 */
public class NetworkManager {

    /** A plain HTTP request whose JSON reply goes to its RequestListener. */
    public static final int REQUEST_TYPE = 1;
}
