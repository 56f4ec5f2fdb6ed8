package com.zoho.livechat.android.listeners;

import android.graphics.drawable.Drawable;

/**
 * Result of loading an operator's image.
 */
public interface OperatorImageListener {

    void onSuccess(Drawable drawable);

    void onFailure(int errorCode, String errorMessage);
}
