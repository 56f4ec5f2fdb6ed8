package com.zoho.livechat.android;

/**
 * Text appearance styles of the SDK, for TextView.setTextAppearance.
 */
public final class TextStyleIds {
    public static final int audio_duration_incoming = R.style.TextAppearance_LiveChat_AudioDuration_Incoming;
    public static final int audio_duration_outgoing = R.style.TextAppearance_LiveChat_AudioDuration_Outgoing;
}
