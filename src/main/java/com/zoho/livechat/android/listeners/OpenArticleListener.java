package com.zoho.livechat.android.listeners;

/**
 * Result of opening a help article.
 */
public interface OpenArticleListener {

    void onSuccess();

    void onFailure(int errorCode, String errorMessage);
}
