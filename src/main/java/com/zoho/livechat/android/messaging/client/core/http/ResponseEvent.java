package com.zoho.livechat.android.messaging.client.core.http;

/** An event of a running request (progress, cancel); the client sends none. */
public class ResponseEvent {
}
