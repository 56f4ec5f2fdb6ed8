/*
 * Bridges a file download to image decoding. When the download succeeds, it loads the file through
 * Universal Image Loader with an OperatorImageLoadListener, which fills the shared drawables
 * array. A failed download reports error 607 straight to the OperatorImageListener.
 */
package com.zoho.livechat.android.articles;

import android.graphics.drawable.Drawable;

import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;

final class OperatorImageLoader implements DownloadListener {
    final File file;
    final Drawable[] drawables;
    final OperatorImageListener listener;

    OperatorImageLoader(OperatorImageListener listener, File file, Drawable[] drawables) {
        this.listener = listener;
        this.file = file;
        this.drawables = drawables;
    }

    @Override
    public void onProgress(int progress, int max) {

    }

    @Override
    public void onFailure() {
        listener.onFailure(607, "image loading failed");
    }

    @Override
    public void onSuccess() {
        // Loads from the downloaded file's local URI, not from the network.
        ImageLoader.getInstance().loadImage(ChatUtils.getFileUri(file), new OperatorImageLoadListener(this));
    }

    /**
     * A cancelled download sends nothing to the listener.
     */
    @Override
    public void onCancel() {

    }
}
