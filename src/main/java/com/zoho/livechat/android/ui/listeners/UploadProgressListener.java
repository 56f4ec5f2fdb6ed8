package com.zoho.livechat.android.ui.listeners;

/**
 * Progress of an upload: progress steps done out of total.
 */
public interface UploadProgressListener {

    void onProgress(int progress, int total);
}
