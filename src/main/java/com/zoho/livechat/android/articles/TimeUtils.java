package com.zoho.livechat.android.articles;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times and durations as the chat screens show them.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * The time of day of a moment in epoch milliseconds, as "hh:mm a" in the default locale
     * (for example "09:30 AM").
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour on (for example 75000
     * gives "01:15").
     */
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
