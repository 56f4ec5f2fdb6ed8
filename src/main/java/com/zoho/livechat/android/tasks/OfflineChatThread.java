/*
 * Builds the offline-message POST in run(), registers itself as the request's listener and
 * executes it on this thread. The result arrives in onComplete(), which re-reads the stored chat
 * by chatId, saves its new status and visitor id, promotes the chat's SENDING rows to SENT, and
 * sends two local broadcasts so the open chat and the chat list reload. The server's answer
 * changes nothing when its status is false or the chat is no longer stored.
 */
package com.zoho.livechat.android.tasks;

import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.messaging.client.core.NetworkManager;
import com.zoho.livechat.android.messaging.client.core.http.HttpRequest;
import com.zoho.livechat.android.messaging.client.core.http.RequestListener;
import com.zoho.livechat.android.messaging.client.core.http.ResponseMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;

import java.util.Hashtable;

/**
 * The portal has no operator online: the visitor's question is posted to the portal as an
 * offline message (offlinemessage.ls) and, once the server took it, the chat is kept as an
 * offline message (status 3) with the id the server gave it (visitorid, under which its later
 * messages go out) and its messages still sending count as sent.
 */
public class OfflineChatThread extends Thread implements RequestListener {
    private final String anonId;
    private final String question;
    private final String deptId;
    /**
     * Keys both the request ("chid") and every local lookup and update in onComplete.
     */
    private final String chatId;

    public OfflineChatThread(String anonId, String question, String deptId, String chatId) {
        this.anonId = anonId;
        this.question = question;
        this.deptId = deptId;
        this.chatId = chatId;
    }

    @Override
    public void run() {
        Hashtable<String, String> params = new Hashtable<>();
        // Hashtable throws NullPointerException on a null value, so anonId, chatId and the visitor
        // name must be non-null; the optional values below are guarded instead.
        params.put("annonid", anonId);
        params.put("chid", chatId);
        params.put("name", ChatUtils.getVisitorName());
        if (question != null) {
            params.put("msg", question);
        }
        if (deptId != null) {
            params.put("deptid", deptId);
        }
        if (LiveChatSdk.Visitor.getEmail() != null) {
            params.put("email", LiveChatSdk.Visitor.getEmail());
        }
        HttpRequest request = new HttpRequest(NetworkManager.REQUEST_TYPE, LiveChatUtil.getBaseUrl() + "/offlinemessage.ls", params);
        request.addHeader("x-appkey", ChatUtils.getAppKey());
        request.addHeader("x-accesskey", ChatUtils.getAccessKey());
        request.addHeader("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
        request.setMethod("POST");
        // Must be set before execute() so that the result reaches onComplete().
        request.setListener(this);
        try {
            request.execute();
        } catch (RuntimeException e) {
            ChatUtils.logException(e);
        }
    }

    @Override
    public void onComplete(ResponseMessage responseMessage, boolean status) {
        // Read fresh from the store rather than kept from construction, so a chat removed
        // meanwhile (null) is skipped.
        ChatSession chat = ChatUtils.getChat(chatId);
        if (status && chat != null) {
            chat.setStatus(3);
            // The response content is taken to be a Hashtable holding "visitorid".
            chat.setVisitorId(ChatUtils.getString(((Hashtable) responseMessage.getContent()).get("visitorid")));
            ArticleDataHandler.INSTANCE.saveSession(LiveChatSdk.getInstance().getContext().getContentResolver(), chat);
            ContentValues sent = new ContentValues();
            sent.put(MessageUri.STATUS, MessageStatus.SENT.getCode());
            // Only this chat's rows still at SENDING (1) become SENT (2); for example a row
            // already at FAILURE (4) keeps its status.
            LiveChatSdk.getInstance().getContext().getContentResolver().update(MessageUri.CONTENT_URI, sent,
                    MessageUri.CHID + "=? AND " + MessageUri.STATUS + "=?", new String[]{chatId, String.valueOf(MessageStatus.SENDING.getCode())});
            // The "refreshchat" message makes ChatActivity's receiver reload the open chat's
            // messages.
            Intent intent = new Intent("receivelivechat");
            intent.putExtra("message", "refreshchat");
            intent.putExtra("chid", chatId);
            LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
            // A separate "refreshchatlist" broadcast makes the conversations list show the new
            // status.
            Intent listIntent = new Intent("receivelivechat");
            listIntent.putExtra("message", "refreshchatlist");
            listIntent.putExtra("chid", chatId);
            LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(listIntent);
        }
    }
}
