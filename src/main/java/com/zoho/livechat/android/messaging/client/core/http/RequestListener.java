package com.zoho.livechat.android.messaging.client.core.http;

/**
 * Told what becomes of an HttpRequest. onComplete comes for every reply, with status true for
 * an HTTP 2xx answer; onError comes when no reply could be had. The other calls do nothing unless
 * a listener overrides them.
 */
public interface RequestListener {

    default void onRequestStart(ResponseMessage responseMessage) {
    }

    default void onRequestEnd(ResponseMessage responseMessage) {
    }

    default void onEvent(ResponseEvent responseEvent) {
    }

    default void onError(ResponseError responseError) {
    }

    void onComplete(ResponseMessage responseMessage, boolean status);

    default void onCancel(ResponseEvent responseEvent) {
    }
}
