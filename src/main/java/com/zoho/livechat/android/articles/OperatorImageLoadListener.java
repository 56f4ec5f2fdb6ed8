package com.zoho.livechat.android.articles;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.zoho.livechat.android.LiveChatSdk;

import f.e.a.b.j.b_2;
import f.e.a.b.o.a;

/**
 * Receives decode results for an OperatorImageLoader. Every outcome ends in exactly one success or
 * failure call on the loader's listener.
 */
class OperatorImageLoadListener implements a {
    final OperatorImageLoader loader;

    OperatorImageLoadListener(OperatorImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void b(String imageUri, View view, Bitmap loadedImage) {
        // Store the drawable in the shared slot before notifying, so the holder already has it
        // when onSuccess runs.
        this.loader.drawables[0] = new BitmapDrawable(LiveChatSdk.getInstance().getApplication().getApplicationContext().getResources(), loadedImage);
        this.loader.listener.onSuccess(this.loader.drawables[0]);
    }

    @Override
    public void c(String imageUri, View view, b_2 failReason) {
        this.loader.listener.onFailure(607, "image loading failed");
        ChatUtils.log(ChatUtils.describeFailReason(failReason));
    }

    @Override
    public void d(String imageUri, View view) {

        // Reported as the same 607 failure as c, so the caller sees one failure path.
        this.loader.listener.onFailure(607, "image loading failed");
    }

}
