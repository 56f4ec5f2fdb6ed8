/*
 * Receives the Universal Image Loader result for an operator image file and passes it on to the
 * OperatorImageLoader's listener. On success, the bitmap is also stored as a BitmapDrawable in
 * slot 0 of the loader's shared drawables array.
 */
package com.zoho.livechat.android.articles;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zoho.livechat.android.LiveChatSdk;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class OperatorImageLoadListener implements ImageLoadingListener {
    final OperatorImageLoader loader;

    OperatorImageLoadListener(OperatorImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Building the drawable with the SDK context's resources sets its density from the device
        // screen.
        this.loader.drawables[0] = new BitmapDrawable(LiveChatSdk.getInstance().getContext().getResources(), loadedImage);
        this.loader.listener.onSuccess(this.loader.drawables[0]);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Uses the same code 607 that the loader sends when the download itself fails.
        this.loader.listener.onFailure(607, "image loading failed");
        // The reason is logged only after the listener has been told.
        ChatUtils.log(ChatUtils.describeFailReason(failReason));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        // Reported as the same 607 failure as onLoadingFailed, so the caller sees one failure path.
        this.loader.listener.onFailure(607, "image loading failed");
    }

}
