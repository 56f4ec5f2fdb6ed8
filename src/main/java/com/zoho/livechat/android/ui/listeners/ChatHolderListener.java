package com.zoho.livechat.android.ui.listeners;

/**
 * A change of the time a chat row shows.
 */
public interface ChatHolderListener {

    void onTimeChanged(long time);
}
