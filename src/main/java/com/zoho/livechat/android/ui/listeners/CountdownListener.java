package com.zoho.livechat.android.ui.listeners;

/**
 * Ticks of a countdown, its periodic refresh and its end.
 */
public interface CountdownListener {

    void onTick(long time);

    void onRefresh();

    void onFinish();
}
