/*
 * Runs on its own thread to fetch one article by id from the visitor API, store it through
 * ArticleDataHandler and announce it with a local broadcast. run() builds the URL from the base
 * URL, screen name and id, and sends the app key, access key and package name as headers. On HTTP
 * 200 it reads the whole body, parses it, wraps its "data" object in an Article and inserts it
 * before broadcasting. Any failure is only logged, with no broadcast and no callback to the
 * caller.
 */
package com.zoho.livechat.android.articles;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class ArticleInfoFetcher extends Thread {
    private String articleId;
    public ArticleInfoFetcher(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public void run() {
        // Both values go into the URL path, so without either there is nothing to request and the
        // thread ends silently.
        if (ChatUtils.getScreenName() == null || articleId == null) {
            return;
        }

        HttpURLConnection mUrlConnection = null;
        String mResponseString = "";
        SharedPreferences mPrefs;
        InputStream inputStream = null;
        try {
            String urlstr = ServerConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/articles/%2$s", ChatUtils.getScreenName(), articleId);
            URL mAPIUrl = new URL(urlstr);
            ChatUtils.log("Get article info | url: " + urlstr);
            mUrlConnection = (HttpURLConnection) mAPIUrl.openConnection();
            // A connect or read that takes longer than 30 seconds throws and ends up in the catch
            // below.
            mUrlConnection.setConnectTimeout(30000);
            mUrlConnection.setReadTimeout(30000);
            mPrefs = ViewUtils.getPreferences();
            // Either key is null when it was never stored, and that null is what gets handed to
            // addRequestProperty.
            String mAppKey = mPrefs.getString("salesiq_appkey", null);
            String mAccesskey = mPrefs.getString("salesiq_accesskey", null);

            mUrlConnection.addRequestProperty("x-appkey", mAppKey);
            mUrlConnection.addRequestProperty("x-accesskey", mAccesskey);
            mUrlConnection.addRequestProperty("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
            mUrlConnection.setInstanceFollowRedirects(true);
            mUrlConnection.setRequestProperty("Content-Type", "application/json");
            int responseCode = mUrlConnection.getResponseCode();
            ChatUtils.log("Get article info | status code: " + responseCode);
            // Any status other than 200 ends the method with nothing read, stored or broadcast.
            if(responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = mUrlConnection.getInputStream();
                BufferedReader mBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                while ((line = mBufferedReader.readLine()) != null){
                    // readLine strips the line breaks, so the body is rebuilt as one string with
                    // no separators between lines.
                    mResponseString += line;
                }
                ChatUtils.log("Get article info | response: " + mResponseString);
                // The top-level JSON value must be an object; anything else fails this cast and is
                // only logged in the catch below.
                Hashtable mData = (Hashtable) JsonParser.parse(mResponseString);
                Hashtable mJsonObject = (Hashtable)mData.get("data");
                Article mArticle = new Article(mJsonObject);
                // The article is stored before the broadcast, so a receiver can read it back as
                // soon as it is told.
                ArticleDataHandler.INSTANCE.insertArticle(LiveChatSdk.getInstance().getContext().getContentResolver(), mArticle);
                Intent mResponseIntent = new Intent("receivearticles");
                mResponseIntent.putExtra("message", "articles");
                // The id lets receivers tell which single article arrived.
                mResponseIntent.putExtra("article_id", articleId);
                LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(mResponseIntent);
            }
        } catch (Exception exception) {
            ChatUtils.logException(exception);
        } finally {
            // The stream is null when the status was not 200 or the request failed before reading.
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
        }
    }
}
