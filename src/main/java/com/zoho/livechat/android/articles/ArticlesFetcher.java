/*
 * Runs on its own thread to fetch the article list, optionally narrowed to one category and capped
 * by a limit, then refresh the stored articles and report through an optional FAQListener and a
 * local broadcast. On HTTP 200, only a body whose "object" is "list" clears and re-inserts the
 * stored articles and calls the listener. Every 200 reply, whatever its object type, then records
 * the fetch with CacheUtils and sends the broadcast. Failures reach the listener as code 609 for a
 * non-200 reply and 601 for an exception. Callbacks run on the thread executing run(), not on the
 * main thread.
 */
package com.zoho.livechat.android.articles;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.listeners.FAQListener;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class ArticlesFetcher extends Thread {
    private String categoryId;
    private int limit;
    /**
     * Null when built with the two-argument constructor; every callback below checks for it first.
     */
    private FAQListener listener = null;
    public ArticlesFetcher(String categoryId, int limit) {
        this.categoryId = categoryId;
        this.limit = limit;
    }

    public ArticlesFetcher(String categoryId, int limit, FAQListener listener) {
        this.categoryId = categoryId;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a screen name the method returns before the try, so a waiting listener gets no
        // callback at all.
        if (ChatUtils.getScreenName() == null) {
            return;
        }

        HttpURLConnection mUrlConnection = null;
        String mResponseString = "";
        SharedPreferences mPrefs;
        InputStream inputStream = null;
        try {
            mPrefs = ViewUtils.getPreferences();
            String urlstr = ServerConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/articles", ChatUtils.getScreenName());
            // app_id is always the first query parameter, so the optional ones are joined with &.
            // Example: category "12" with limit 5 appends &category_id=12&limit=5 after it.
            urlstr = urlstr + "?app_id=" + ChatUtils.getAppId();
            if (categoryId != null && categoryId.length() > 0) {
                urlstr = urlstr + "&category_id=" + categoryId;
            }
            // A limit of 0 leaves the parameter out; any other value, negative ones included, is
            // sent.
            if (limit != 0) {
                urlstr = urlstr + "&limit=" + limit;
            }
            
            ChatUtils.log("Get articles | url: " + urlstr);
            URL mAPIUrl = new URL(urlstr);
            mUrlConnection = (HttpURLConnection) mAPIUrl.openConnection();
            mUrlConnection.setConnectTimeout(30000);
            mUrlConnection.setReadTimeout(30000);
            String mAppKey = mPrefs.getString("salesiq_appkey", null);
            String mAccesskey = mPrefs.getString("salesiq_accesskey", null);

            mUrlConnection.addRequestProperty("x-appkey", mAppKey);
            mUrlConnection.addRequestProperty("x-accesskey", mAccesskey);
            mUrlConnection.addRequestProperty("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
            mUrlConnection.setInstanceFollowRedirects(true);
            int responseCode = mUrlConnection.getResponseCode();
            ChatUtils.log("Get articles | status code: " + responseCode);
            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = mUrlConnection.getInputStream();
                BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = mBufferedReader.readLine()) != null){
                    mResponseString += line;
                }

                Hashtable resp = (Hashtable) JsonParser.parse(mResponseString);
                String object= ChatUtils.getString(resp.get("object"));
                ChatUtils.log("Get articles | object type: " + object);

                // Any other object type skips storing and the listener entirely, yet the cache
                // update and broadcast below still run.
                if("list".equalsIgnoreCase(object)) {
                    // Replace the stored articles of this category with the fetched ones
                    ChatUtils.deleteArticles(categoryId);
                    ChatUtils.log("Deleting previous articles | category_id : " + categoryId);
                    // A missing "data" still leaves the category cleared, because the delete above
                    // has already run.
                    ArrayList<Hashtable<String, Object>> mListdata = (ArrayList<Hashtable<String, Object>>) resp.get("data");
                    if (mListdata != null) {
                        ChatUtils.log("Get articles | total_count : " + mListdata.size());

                        for (int i = 0; i < mListdata.size(); i++) {
                            Hashtable<String, Object> mJsonObject = mListdata.get(i);
                            Article mArticle = new Article(mJsonObject);
                            ArticleDataHandler.INSTANCE.insertArticle(LiveChatSdk.getInstance().getContext().getContentResolver(), mArticle);
                        }

                    }

                    // The listener gets articles read back from the store, not the raw response. A
                    // null or empty id returns every stored article, as the URL asked for all.
                    if(listener != null) {
                        if (categoryId == null || categoryId.length() == 0) {
                            ArrayList<Article> articles = ChatUtils.getArticles(null);
                            listener.onSuccess(articles);
                        } else if (!ChatUtils.isValidCategory(categoryId))
                            listener.onFailure(608, "invalid category id");
                        else {
                            ArrayList<Article> articles = ChatUtils.getArticles(categoryId);
                            listener.onSuccess(articles);
                        }

                    }
                }

                // Runs for every 200 reply, before the broadcast, whether or not anything was
                // stored.
                CacheUtils.onArticlesFetched(categoryId);

                // Unlike the single-article fetch, this broadcast carries no article id.
                Intent mResponseIntent = new Intent("receivearticles");
                mResponseIntent.putExtra("message", "articles");
                LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(mResponseIntent);
            }
            else {
                // The error body is read but not used. The listener only receives code 609.
                // An error reply with no body has no error stream.
                InputStream error = mUrlConnection.getErrorStream();
                if (error != null) {
                    BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(error));
                    String line = "";
                    while ((line = mBufferedReader.readLine()) != null){
                        mResponseString += line;
                    }
                    mBufferedReader.close();
                }
                if(listener != null)
                    listener.onFailure(609, "salesiq api exception");
            }
        } catch (Exception exception) {
            // Parse and cast failures on a 200 body land here too, so the listener may get 601
            // after the stored articles were already deleted.
            ChatUtils.logException(exception);
            if(listener != null)
                listener.onFailure(601, "trycatch exception");

        } finally {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException exception)
                {
                    ChatUtils.logException(exception);
                }
            }
            // The connection is null only when the failure came before openConnection; otherwise
            // it is disconnected on every path through the try.
            if (mUrlConnection != null) {
                mUrlConnection.disconnect();
            }
        }
    }
}
