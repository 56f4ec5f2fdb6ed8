package com.zoho.livechat.android.ui.listeners;

/**
 * Progress and outcome of a download. Every implementer overrides onProgress; the other callbacks
 * do nothing unless overridden.
 */
public interface DownloadListener {

    void onProgress(int progress, int total);

    default void onDownloadStarted() {
    }

    default void onStart() {
    }

    default void onSuccess() {
    }

    default void onComplete() {
    }

    default void onFailure() {
    }

    default void onError() {
    }

    default void onCancel() {
    }
}
