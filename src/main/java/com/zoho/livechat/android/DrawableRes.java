/*
 * Gives the SDK's drawables stable field names. Some fields drop the resource's siq_ prefix while
 * others keep it, so a field name and its file name can differ.
 */
package com.zoho.livechat.android;

/**
 * Drawables of the SDK under the names its callers use.
 */
public final class DrawableRes {
    /**
     * Audio icons (download, play, pause, cancel, retry) plus one content background per message
     * direction.
     */
    public static final int ic_audio_download = R.drawable.ic_audio_download;
    public static final int ic_audio_play = R.drawable.ic_audio_play;
    public static final int ic_audio_pause = R.drawable.ic_audio_pause;
    public static final int ic_audio_cancel = R.drawable.ic_audio_cancel;
    public static final int ic_audio_retry = R.drawable.ic_audio_retry;
    public static final int bg_audio_content_incoming = R.drawable.bg_audio_content_incoming;
    public static final int bg_audio_content_outgoing = R.drawable.bg_audio_content_outgoing;

    /**
     * File message icons, which point at siq_-prefixed resources under unprefixed names.
     */
    public static final int ic_file = R.drawable.siq_ic_file;
    public static final int ic_open = R.drawable.siq_ic_open;
    public static final int ic_cancel = R.drawable.siq_ic_cancel;
    public static final int ic_download = R.drawable.siq_ic_download;
    public static final int ic_retry = R.drawable.siq_ic_retry;

    public static final int border_rectangle = R.drawable.siq_border_rectangle;
    public static final int siq_docs_blue_attachment = R.drawable.siq_docs_blue_attachment;
    public static final int siq_docs_grey_attachment = R.drawable.siq_docs_grey_attachment;
}
