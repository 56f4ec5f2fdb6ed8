package com.zoho.livechat.android.messaging.client.core.http;

/**
 * Told what becomes of an HttpRequest. onComplete comes for every reply, with status true for
 * an HTTP 2xx answer; onError comes when no reply could be had.
 */
public interface RequestListener {

    void onRequestStart(ResponseMessage responseMessage);

    void onRequestEnd(ResponseMessage responseMessage);

    void onEvent(ResponseEvent responseEvent);

    void onError(ResponseError responseError);

    void onComplete(ResponseMessage responseMessage, boolean status);

    void onCancel(ResponseEvent responseEvent);
}
