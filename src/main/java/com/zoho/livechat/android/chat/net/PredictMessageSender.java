/*
 * Posts a predict-chat message to the server for a chat and, once the server confirms it, clears
 * that chat's timer and state and broadcasts "endchattimer" locally. sendPredictMessage stores the
 * chat id in a field before sending, and onComplete later reads that field. A single instance
 * should therefore carry only one chat's request at a time, or the reset would apply to the chat
 * id passed last. When the connection is not CONNECTED, nothing is sent and only a diagnostic line
 * may be logged.
 */
package com.zoho.livechat.android.chat.net;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.messaging.client.core.NetworkManager;
import com.zoho.livechat.android.messaging.client.core.exceptions.ParseException;
import com.zoho.livechat.android.messaging.client.core.http.HttpRequest;
import com.zoho.livechat.android.messaging.client.core.http.RequestException;
import com.zoho.livechat.android.messaging.client.core.http.RequestListener;
import com.zoho.livechat.android.messaging.client.core.http.ResponseError;
import com.zoho.livechat.android.messaging.client.core.http.ResponseEvent;
import com.zoho.livechat.android.messaging.client.core.http.ResponseMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

/**
 * This class handles the server side call to send any predict chat message
 * to a visitor chat
 */
public class PredictMessageSender implements RequestListener {

    /**
     * Set by sendPredictMessage and read in onComplete to find the session to reset.
     */
    private String chatId = null;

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

    /**
     * Resets the chat timer once the request has completed and
     * broadcasts that the chat timer has ended
     *
     * @param responseMessage - server response message
     * @param status - true when the request succeeded
     */
    @Override
    public void onComplete(ResponseMessage responseMessage, boolean status) {
        // A null response or a false status leaves the chat's timer and state unchanged.
        if (responseMessage != null && status) {
            ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
            // The session is looked up by the stored id at completion time, not when the request
            // was sent.
            ChatSession chat = ChatUtils.getChat(chatId);
            // The timer is set to 0 and the chat state to 0, and both are saved before the
            // broadcast, so receivers read the reset values.
            chat.setTimer(0L);
            chat.setChatState(0);
            ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
            // The broadcast goes to local receivers only, through the "receivelivechat" action
            // with the extra "message" set to "endchattimer".
            Intent intent = new Intent("receivelivechat");
            intent.putExtra("message", "endchattimer");
            LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void onCancel(ResponseEvent responseEvent) {

    }

    /**
     * Sends the predict message of the visitor to the given chat
     * @param message - message to send from the visitor for the chatId
     * @param chatId - particular ChatId to send message
     */
    public void sendPredictMessage(String message, String chatId) {
        // The chat id is stored even when no request is sent, so a later completion uses the id
        // from the most recent call.
        this.chatId = chatId;
        try {
            SharedPreferences pref = ViewUtils.getPreferences();

            boolean connected =
                    ConnectionManager.getState() == ConnectionManager.ConnectionState.CONNECTED;

            if (connected) {
                // The parameter table is a Hashtable, so a null message, chat id or getter result
                // throws a NullPointerException, which is not caught here.
                Hashtable parameters = new Hashtable();
                parameters.put("chid", chatId);
                parameters.put("sender", LiveChatUtil.getSenderName());
                parameters.put("sid", LiveChatUtil.getSessionId());
                parameters.put("msg", message);
                parameters.put("dname", ChatUtils.getVisitorName());

                HttpRequest req = new HttpRequest(NetworkManager.REQUEST_TYPE, LiveChatUtil.getBaseUrl() + "/sendprdctmsg.mls", parameters);
                req.addHeader("X-Pex-Agent", ViewUtils.getPexAgent());
                req.addHeader("X-Mobilisten-Version-Name", ChatUtils.getVersionName());
                req.addHeader("X-Mobilisten-Platform", ChatUtils.getPlatform());
                req.setMethod("POST");
                req.setListener(this);
                ConnectionManager.sendMessage(req);
            }
            else {
                // These checks run only when disconnected, and only the first missing item is
                // logged; if all three are present, nothing is logged.
                if(chatId == null) {
                    Log.i(ViewUtils.getLogTag(), "missing chid in send predict message");
                }
                else if(!pref.contains("annonid")) {
                    Log.i(ViewUtils.getLogTag(), "missing annonid in send predict message");
                }
                else if(!pref.contains("sid")) {
                    Log.i(ViewUtils.getLogTag(), "missing sid in send predict message");
                }
            }

        } catch (RequestException e) {
            // A RequestException is logged by its message, and a ParseException goes to
            // ChatUtils.logException; neither is retried.
            Log.e(ViewUtils.getLogTag(), e.getMessage());
        } catch (ParseException e) {
            ChatUtils.logException(e);
        }
    }

}
