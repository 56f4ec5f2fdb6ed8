package com.zoho.livechat.android.articles;

import com.zoho.livechat.android.models.ChatResponse;

/**
 * State the SDK keeps in memory while it runs.
 */
public class CacheUtils {
    private static boolean addVisitInProgress;
    private static Object subscribeValue;
    private static ChatResponse lastResponse;

    /** An add-visit request is out and its answer not yet handled. */
    public static void setAddVisitInProgress(boolean inProgress) {
        addVisitInProgress = inProgress;
    }

    /** A subscribe value waits to go with the next add-visit request. */
    public static boolean isSubscribePending() {
        return subscribeValue != null;
    }

    public static Object getSubscribeValue() {
        return subscribeValue;
    }

    public static void clearSubscribe() {
        subscribeValue = null;
    }

    /** Keeps the last form reply; null ends the form context. */
    public static void cacheResponse(ChatResponse response) {
        lastResponse = response;
    }
}
