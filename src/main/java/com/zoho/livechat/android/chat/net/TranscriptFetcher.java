/*
 * Fetches a visitor's chat transcript with an HTTP GET and saves the returned message list for a
 * session. The constructor fixes the identifiers and the earliest time. fetchTranscript builds the
 * parameters and sends the request only when ConnectionManager is CONNECTED. onComplete reads the
 * "d" list from the reply and saves it under the given session id, or, if that is null, under the
 * session id stored with the chat.
 */
package com.zoho.livechat.android.chat.net;

import android.content.SharedPreferences;
import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.common.AppConfig;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.messaging.client.core.NetworkManager;
import com.zoho.livechat.android.messaging.client.core.exceptions.ParseException;
import com.zoho.livechat.android.messaging.client.core.http.HttpRequest;
import com.zoho.livechat.android.messaging.client.core.http.RequestException;
import com.zoho.livechat.android.messaging.client.core.http.RequestListener;
import com.zoho.livechat.android.messaging.client.core.http.ResponseError;
import com.zoho.livechat.android.messaging.client.core.http.ResponseEvent;
import com.zoho.livechat.android.messaging.client.core.http.ResponseMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.TimeZone;

public class TranscriptFetcher implements RequestListener {

    /**
     * When greater than 0, this is sent as "ftime" to limit the fetch; 0 or a negative value omits
     * the parameter.
     */
    private long transcriptTime;

    /**
     * May be null, in which case onComplete looks up the session id from the stored chat.
     */
    private String sessionId;
    private String chatId;

    private String visitorId;
    private String uniqueVisitorId;

    /**
     * Any identifier may be null; fetchTranscript sends only the ones that are present.
     */
    public TranscriptFetcher(String sessionId, String chatId, String visitorId, String uniqueVisitorId, long transcriptTime) {
        this.sessionId = sessionId;
        this.chatId = chatId;
        this.visitorId = visitorId;
        this.uniqueVisitorId = uniqueVisitorId;
        this.transcriptTime = transcriptTime;
    }

    @Override
    public void onRequestStart(ResponseMessage responseMessage) {

    }

    @Override
    public void onRequestEnd(ResponseMessage responseMessage) {

    }

    @Override
    public void onEvent(ResponseEvent responseEvent) {

    }

    @Override
    public void onError(ResponseError responseError) {

    }

    @Override
    public void onComplete(ResponseMessage msg, boolean status) {
        // A failed or empty response saves nothing.
        if(status && msg != null) {
            // The content is serialized back to JSON and parsed again, so the result is the
            // parser's Hashtable and ArrayList form, whatever the original content type was.
            String json = JsonParser.toJson(msg.getContent());
            Hashtable response = (Hashtable) JsonParser.parse(json);
            // The messages are expected under "d"; a missing or empty list leaves the stored
            // transcript as it is.
            ArrayList list = (ArrayList) response.get("d");
            if (list != null && !list.isEmpty()) {
                if (sessionId != null) {
                    // The final argument passed to saveTranscript is always false in this class.
                    AppConfig.getInstance().saveTranscript(sessionId, chatId, list, false);
                } else {
                    // With no session id given, the chat must exist locally, because its session
                    // id is read directly.
                    ChatSession chat = ChatUtils.getChat(chatId);
                    AppConfig.getInstance().saveTranscript(chat.getSessionId(), chatId, list, false);
                }
            }
        }
    }

    @Override
    public void onCancel(ResponseEvent responseEvent) {

    }

    /**
     * If the connection is not CONNECTED, the parameters are built and then discarded, and no
     * request is made.
     */
    public void fetchTranscript() {
        SharedPreferences pref = ViewUtils.getPreferences();

        Hashtable params = new Hashtable();
        // Hashtable rejects null values, so visitorid, uvid and uid are added only when known.
        if(visitorId != null) {
            params.put("visitorid", visitorId);
        }
        if(uniqueVisitorId != null) {
            params.put("uvid", uniqueVisitorId);
        }
        // The anonymous id from preferences is sent as "uid" when one is stored.
        if(pref.getString("annonid", null) != null) {
            params.put("uid", pref.getString("annonid", null));
        }
        // The device's offset from UTC in minutes, such as 330 for UTC+05:30.
        params.put("tzoffset", String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000));
        // The "type" parameter is always the literal "mobile".
        params.put("type", "mobile");
        if(transcriptTime > 0) {
            params.put("ftime", String.valueOf(transcriptTime));
        }

        boolean connected = ConnectionManager.getState() == ConnectionManager.ConnectionState.CONNECTED;
        if (connected) {
            HttpRequest req = new HttpRequest(NetworkManager.REQUEST_TYPE, LiveChatUtil.getBaseUrl() + "/getvisitortranscript.mls",
                    params);
            // The request uses GET, unlike the POST used by the status and predict-message
            // senders.
            req.setMethod("GET");
            req.setListener(this);
            try {
                req.addHeader("X-Pex-Agent", ViewUtils.getPexAgent());
                req.addHeader("X-Mobilisten-Version-Name", ChatUtils.getVersionName());
                req.addHeader("X-Mobilisten-Platform", ChatUtils.getPlatform());
                // The app key and access key come from the same preference keys used by the
                // message sender.
                String appkey = pref.getString("salesiq_appkey", null);
                String accessKey = pref.getString("salesiq_accesskey", null);
                req.addHeader("X-appkey", appkey);
                req.addHeader("X-accesskey", accessKey);
                req.addHeader("X-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
                // Sending is inside the try because both it and the header calls can raise the
                // caught exceptions; either one is only logged, and the listener gets no callback
                // from this method.
                ConnectionManager.sendMessage(req);
            } catch (RequestException e) {
                Log.e(ViewUtils.getLogTag(), e.getMessage());
            } catch (ParseException e) {
                Log.e(ViewUtils.getLogTag(), e.getMessage());
            }
        }
    }

}
