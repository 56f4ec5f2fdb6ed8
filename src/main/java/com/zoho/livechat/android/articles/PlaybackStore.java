package com.zoho.livechat.android.articles;

import java.util.Hashtable;

/**
 * Per-URL listeners and progress in milliseconds. Hashtable rejects null keys and values, which is
 * why the setters skip nulls and a null URL reads as no listener and no progress (a late progress
 * tick can ask after the player has cleared its URL).
 */
public class PlaybackStore {
    private static Hashtable<String, PlaybackListener> listeners = new Hashtable<>();
    private static Hashtable<String, Integer> progressMap = new Hashtable<>();

    public interface PlaybackListener {
        void onProgress(int displayTime, boolean isCompleted);
    }

    public static PlaybackListener getListener(String url) {
        return url == null ? null : listeners.get(url);
    }

    public static int getProgress(String url) {
        // A URL with no stored progress reads as 0.
        if (url != null && progressMap.containsKey(url)) {
            return progressMap.get(url);
        } else {
            return 0;
        }
    }

    public static void setListener(String url, PlaybackListener listener) {
        // A null listener is ignored, and any earlier listener for the URL stays.
        if (listener != null) {
            listeners.put(url, listener);
        }
    }

    public static void setProgress(String url, int progress) {
        if (url != null) {
            progressMap.put(url, progress);
        }
    }
}
