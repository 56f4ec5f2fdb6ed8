/*
 * Fetches the details tied to the stored app key and access key on its own thread, and stores the
 * returned screen name, embed user name and app id in the SDK preferences. The request runs only
 * when both keys are present; they go out as request headers. The whole body is read into one
 * string and parsed as a JSON list whose first entry carries an objType and an objString. On
 * success a new session is started if there is no anonymous id, otherwise the chat list is
 * refreshed. Each failure path calls onInitFailed on the init listener and then clears it.
 */
package com.zoho.livechat.android.articles;

import android.content.SharedPreferences;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.chats.ChatListRefresher;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class AppKeyFetcher extends Thread{

    @Override
    public void run() {
        // Declared outside the try so the finally block can close whichever stream was opened, the
        // error stream or the normal one.
        InputStream iStream = null;
        try {
            String appKeyDetails = "";

            String urlString = ServerConfig.getBaseUrl()+"/getappkeydetails.sdk";

            URL url = new URL(urlString);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            // Both values are in milliseconds, so a stalled connect or read gives up after 30
            // seconds and lands in the outer catch.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(30000);

            SharedPreferences prefs = ViewUtils.getPreferences();
            String appkey = prefs.getString("salesiq_appkey", null);
            String accesskey = prefs.getString("salesiq_accesskey", null);

            // If either key is missing, nothing is sent and no listener is told; the thread just
            // ends.
            if(appkey != null && accesskey != null) {

                httpURLConnection.addRequestProperty("x-appkey", appkey);
                httpURLConnection.addRequestProperty("x-accesskey", accesskey);
                httpURLConnection.addRequestProperty("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
                httpURLConnection.addRequestProperty("X-Mobilisten-Version", ChatUtils.getVersionCode() + "");
                httpURLConnection.addRequestProperty("X-Mobilisten-Version-Name", ChatUtils.getVersionName());
                httpURLConnection.setInstanceFollowRedirects(true);

                // This call sends the request, so every header has to be added before it.
                int responseCode = httpURLConnection.getResponseCode();
                // Any code other than 200, including other 2xx codes, counts as a failure; the
                // error body is read only so it can be logged.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    iStream = httpURLConnection.getErrorStream();
                    BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        appKeyDetails += line;
                    }
                    br.close();

                    if(LiveChatSdk.getInstance().getInitListener() != null){
                        LiveChatSdk.getInstance().getInitListener().onInitFailed();
                        // The listener is cleared after it is called, so no later failure path
                        // reports to the same listener again.
                        LiveChatSdk.getInstance().setInitListener(null);
                    }

                    ChatUtils.logDebug("Appkey Details | response " + appKeyDetails);
                    return;
                }

                iStream = httpURLConnection.getInputStream();

                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
                    String line;
                    while ((line = br.readLine()) != null) {
                        appKeyDetails += line;
                    }

                    // The cast and get(0) need a non-empty JSON array; any other shape throws and
                    // the inner catch reports an init failure.
                    ArrayList<Hashtable<String, Object>> responseList = (ArrayList<Hashtable<String, Object>>) JsonParser.parse(appKeyDetails);
                    Hashtable<String, Object> responseData = responseList.get(0);
                    String objtype = ChatUtils.getString(responseData.get("objType"));

                    if(!objtype.equalsIgnoreCase("error")) {
                        // objString is taken as a map of string values; a different type fails at
                        // the get calls below and ends in the inner catch.
                        Hashtable<String, String> appKeyData = (Hashtable<String, String>) responseData
                                .get("objString");
                        String screenName = appKeyData.get("screenname");
                        String embedUserName = appKeyData.get("embeduname");
                        String appId = appKeyData.get("app_id");

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("screenname", screenName);
                        editor.putString("embeduname", embedUserName);
                        editor.putString("app_id", appId);
                        // apply writes to disk later, but the in-memory preferences already hold
                        // these values for the session or refresh step that follows.
                        editor.apply();

                        // Without an anonymous id a session is initialized; with one, the existing
                        // chats are refreshed instead.
                        if(ChatUtils.getAnonymousId() == null){
                            SessionInitializer.initialize();
                        }else {
                            new ChatListRefresher().refresh();
                        }
                    } else if(objtype.equalsIgnoreCase("error")) {
                        if(LiveChatSdk.getInstance().getInitListener() != null){
                            LiveChatSdk.getInstance().getInitListener().onInitFailed();
                            LiveChatSdk.getInstance().setInitListener(null);
                        }
                    }
                }catch (Exception e) {
                    ChatUtils.logException(e);

                    if(LiveChatSdk.getInstance().getInitListener() != null){
                        LiveChatSdk.getInstance().getInitListener().onInitFailed();
                        LiveChatSdk.getInstance().setInitListener(null);
                    }
                }
            }
        } catch (Exception e) {
            ChatUtils.logException(e);

            if(LiveChatSdk.getInstance().getInitListener() != null){
                LiveChatSdk.getInstance().getInitListener().onInitFailed();
                LiveChatSdk.getInstance().setInitListener(null);
            }
        } finally {
            // This runs on every exit, including the early return after an error response.
            try {
                if (iStream != null)
                    iStream.close();
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
        }
    }
}
