package com.zoho.livechat.android.ui;

import android.os.CountDownTimer;

import com.zoho.livechat.android.ui.listeners.CountdownListener;

/**
 * A countdown that tells its listener each tick, and at the end first onRefresh and then onFinish.
 */
public class ResendTimer extends CountDownTimer {
    private CountdownListener listener;

    public ResendTimer(long millisInFuture, long interval) {
        super(millisInFuture, interval);
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (listener != null) {
            listener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onRefresh();
            listener.onFinish();
        }
    }
}
