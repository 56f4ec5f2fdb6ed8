/*
 * Sends a visitor's action on a help article to the server on its own thread, posting a JSON body
 * such as {"action": ...} to the article's vote endpoint. On an HTTP 200 reply it parses the body
 * and, if the reply names the same article and its type is not 2, stores the rated type and any
 * new like or dislike count in the article row through the content provider. It then sends a local
 * broadcast carrying the outcome, except for "viewed" actions. Exceptions are logged, not thrown.
 */
package com.zoho.livechat.android.articles;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.common.json.parser.JsonParser;

public class ArticleVoteTask extends Thread {
    private String articleId;
    private String action;
    /**
     * Like or dislike count the caller holds for the article; the stored value becomes count + 1,
     * so 5 with reply type 3 writes LIKES = 6.
     */
    private int count;

    public ArticleVoteTask(String articleId, String action, int count) {
        this.articleId = articleId;
        this.action = action;
        this.count = count;
    }

    @Override
    public void run() {
        // Without a screen name no request is made and no broadcast is sent.
        if (ChatUtils.getScreenName() == null) {
            return;
        }
        try {
            // The screen name and article id fill the two path slots, giving baseUrl +
            // "/visitor/v2/<screen>/articles/<id>/vote".
            final String articlesURL = ServerConfig.getBaseUrl() + String.format("/visitor/v2/%1$s/articles/%2$s/vote", ChatUtils.getScreenName(), articleId);
            URL url = new URL(articlesURL);
            ChatUtils.log("Articles vote | url: " + articlesURL);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10 * 1000);
            connection.addRequestProperty("x-appkey", ChatUtils.getAppKey());
            connection.addRequestProperty("x-accesskey", ChatUtils.getAccessKey());
            connection.addRequestProperty("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Content-Type", "application/json");
            JSONObject obj = new JSONObject();
            obj.put("action", action);

            OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());

            osw.write(obj.toString());
            osw.close();
            int responseCode = connection.getResponseCode();
            ChatUtils.log("Articles vote | status code: " + responseCode);
            // Stays false for non-200 replies, an empty body, a mismatched id, type 2 or any error
            // while reading the reply.
            boolean isSuccess=false;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Failures while reading or storing the result are logged; the broadcast below is still sent
                try {
                    InputStream in = connection.getInputStream();
                    StringBuilder stringBuilder = new StringBuilder();
                    int temp = in.read();
                    while (temp != -1) {
                        stringBuilder.append((char) temp);
                        temp = in.read();
                    }
                    String response = stringBuilder.toString().trim();
                    if (response.length() > 0) {
                        ChatUtils.log("Articles vote | response: " + response);
                        Hashtable<String, Object> jsonObj=(Hashtable<String, Object>) JsonParser.parse(response);
                        if (jsonObj!=null) {
                            ArrayList<Object> typeList= (ArrayList<Object>) jsonObj.get("type");
                            // Defaults to 0 when the reply has no "type" list; 0 is not 2, so such
                            // a reply still counts as success and writes RATED_TYPE 0 with no
                            // count change.
                            int type =0;
                            if (typeList!=null)
                                type = ChatUtils.toInt(typeList.get(0));
                            // The "id" value is turned into a string and parsed again, so it must
                            // hold JSON array text whose first element, compared as a string,
                            // matches articleId.
                            ArrayList<Object> idList= (ArrayList<Object>) (JsonParser.parse(ChatUtils.getString(jsonObj.get("id"))));
                            if (idList!= null && String.valueOf(idList.get(0)).equals(articleId) && type!=2) {
                                isSuccess = true;
                                ContentResolver cr = LiveChatSdk.getInstance().getContext().getContentResolver();
                                ContentValues cv = new ContentValues();
                                cv.put("RATED_TYPE", type);
                                // Only types 3 and 4 change a count; any other accepted type
                                // updates RATED_TYPE alone.
                                if (type == 3) {
                                    cv.put("LIKES", count + 1);
                                } else if (type == 4) {
                                    cv.put("DISLIKES", count + 1);
                                }
                                cr.update(MessageContract.ArticleUri.CONTENT_URI, cv, "ARTICLE_ID =? ", new String[]{articleId});
                            }
                        }
                    }
                }catch (Exception e){
                    ChatUtils.logException(e);
                }
            }
            connection.disconnect();
            // Non-"viewed" actions broadcast both success and failure through status; an exception
            // thrown before this point skips the broadcast.
            if (!action.equalsIgnoreCase("viewed")) {
                Intent intent = new Intent("receivearticles");
                intent.putExtra("message", "articles_vote");
                intent.putExtra("articleId", articleId);
                intent.putExtra("action", action);
                intent.putExtra("status", isSuccess);
                LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }
}
