package com.zoho.livechat.android.articles;

import com.zoho.livechat.android.models.ChatResponse;

import java.util.Hashtable;

/**
 * State the SDK keeps in memory while it runs.
 */
public class CacheUtils {
    private static boolean addVisitInProgress;
    private static Object subscribeValue;
    private static ChatResponse lastResponse;
    /** When each category's articles were last fetched (epoch ms); "" stands for all categories. */
    private static final Hashtable<String, Long> articlesFetchedTimes = new Hashtable<>();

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

    /** Notes that the articles of a category (all of them when null) were just fetched. */
    public static void onArticlesFetched(String categoryId) {
        articlesFetchedTimes.put(categoryId == null ? "" : categoryId, System.currentTimeMillis());
    }

    /** Keys (avatar ids or URLs) whose image was downloaded and shown. */
    private static final java.util.Set<String> loadedImages = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    public static boolean isCached(String key) {
        return loadedImages.contains(key);
    }

    public static void markLoaded(String key) {
        loadedImages.add(key);
    }
}
