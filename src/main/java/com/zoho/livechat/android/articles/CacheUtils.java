package com.zoho.livechat.android.articles;

import java.util.Hashtable;

/**
 * What the SDK keeps in memory between requests.
 */
public class CacheUtils {

    /** When each category's articles were last fetched (epoch ms); "" stands for all categories. */
    private static final Hashtable<String, Long> articlesFetchedTimes = new Hashtable<>();

    /** Notes that the articles of a category (all of them when null) were just fetched. */
    public static void onArticlesFetched(String categoryId) {
        articlesFetchedTimes.put(categoryId == null ? "" : categoryId, System.currentTimeMillis());
    }
}
