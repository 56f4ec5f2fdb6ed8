/*
 * Downloads the article stylesheet for one theme on a background thread and caches it in
 * preferences under article_css. The base host comes from the livechat_css system property,
 * falling back to a built-in default, and the theme goes into the path. The stored value is
 * replaced only by a 200 response with non-blank content; any other outcome, including an
 * exception, leaves it as it was.
 */
package com.zoho.livechat.android.articles;

import android.content.SharedPreferences;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ArticleCssFetcher extends Thread{

    /**
     * Set once by the constructor and used only to fill the %1$s slot of the URL.
     */
    private String theme;
    public ArticleCssFetcher(String theme) {
        this.theme = theme;
    }

    @Override
    public void run() {
        InputStream iStream = null;
        try {
            String styles = "";

            // With theme "dark", for example, the URL becomes
            // <base>/livechat/dark/styles/androidarticle.css.
            String urlString = String.format(System.getProperty("livechat_css", "https://css.static.example") + "/livechat/%1$s/styles/androidarticle.css", theme);

            URL url = new URL(urlString);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);

            SharedPreferences prefs = ViewUtils.getPreferences();
            String appkey = prefs.getString("salesiq_appkey", null);
            String accesskey = prefs.getString("salesiq_accesskey", null);

            urlConnection.addRequestProperty("x-appkey", appkey);
            urlConnection.addRequestProperty("x-accesskey", accesskey);
            urlConnection.addRequestProperty("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
            urlConnection.setInstanceFollowRedirects(true);

            int responseCode = urlConnection.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK){

                iStream = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                String line;
                // readLine drops the line breaks, so the stored stylesheet is every line joined
                // with nothing in between.
                while ((line = br.readLine()) != null) {
                    styles += line;
                }

                // A body that is only whitespace does not overwrite the cached styles.
                if(styles.trim().length() > 0){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("article_css", styles.trim());
                    // commit writes synchronously on this background thread, so the value is on
                    // disk before run returns.
                    editor.commit();
                }

            }
        } catch (Exception e) {
            // failures are ignored, the stored styles stay as they are
        }finally {
            try {
                if (iStream != null)
                    iStream.close();
            } catch (IOException e) {

            }
        }
    }
}
