package com.zoho.livechat.android.chat.net;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Turns what arrives on the push link into stored chats and messages, and tells the screens
 * through the local "receivelivechat" broadcast (message "refreshchat" / "refreshchatlist" with
 * the chat's chid). Messages carry chid, msgid, sender, dname, msg, time and optionally type and
 * meta.
 */
public class PexEventHandler {

    /**
     * Runs the message-storing tasks one after another, off the push and main threads; its
     * thread does not keep the process alive.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, "pex-events");
            thread.setDaemon(true);
            return thread;
        }
    });

    public PexEventHandler() {
    }

    public Executor getExecutor() {
        return executor;
    }

    /** A new session: the stored open chats are subscribed on the link. */
    public void onSessionStarted() {
        subscribeStoredChats();
    }

    /** The link came back with its session: the stored open chats are subscribed again. */
    public void onReconnected() {
        subscribeStoredChats();
    }

    public void onResumed() {
        subscribeStoredChats();
    }

    public void onDisconnected() {
    }

    /** Type 2: a message in a chat, stored and counted unread unless the visitor's own. */
    public void onChatMessage(Hashtable msg) {
        String chid = ChatUtils.getString(msg.get("chid"));
        ChatUtils.saveMessage(chid, msg, true);
        broadcast("refreshchat", chid);
        broadcast("refreshchatlist", chid);
    }

    /**
     * Type 12: a chat changed: status (2 an operator joined, 4 closed...), attender and
     * attender_email, each optional.
     */
    public void onChatUpdate(Hashtable msg) {
        String chid = ChatUtils.getString(msg.get("chid"));
        ChatSession chat = ChatUtils.getChat(chid);
        if (chat == null) {
            return;
        }
        if (msg.containsKey("status")) {
            chat.setStatus(Integer.parseInt(ChatUtils.getString(msg.get("status"))));
        }
        if (msg.containsKey("attender")) {
            chat.setAttender(ChatUtils.getString(msg.get("attender")));
        }
        if (msg.containsKey("attender_email")) {
            chat.setAttenderEmail(ChatUtils.getString(msg.get("attender_email")));
        }
        ArticleDataHandler.INSTANCE.saveSession(getResolver(), chat);
        broadcast("refreshchat", chid);
        broadcast("refreshchatlist", chid);
    }

    /**
     * Type 20: the portal's departments and whether each is online (departments: a list of
     * {id, name, available}), kept for the department choice.
     */
    public void onStatusUpdate(Hashtable msg) {
        if (msg.get("departments") instanceof ArrayList) {
            ViewUtils.getPreferences().edit().putString("departments", JsonParser.toJson(msg.get("departments"))).apply();
            broadcast("refreshchatlist", null);
        }
    }

    /** Type 104: what the portal knows of the visitor: name, email and phone, each optional. */
    public void onVisitorUpdate(Hashtable msg) {
        SharedPreferences.Editor editor = ViewUtils.getPreferences().edit();
        if (msg.containsKey("name")) {
            editor.putString("livechatname", ChatUtils.getString(msg.get("name")));
        }
        if (msg.containsKey("email")) {
            editor.putString("livechatemail", ChatUtils.getString(msg.get("email")));
        }
        if (msg.containsKey("phone")) {
            editor.putString("livechatphone", ChatUtils.getString(msg.get("phone")));
        }
        editor.apply();
    }

    /**
     * Type 105: an operator starts a proactive chat (chid, and the operator's first message:
     * msgid, sender the operator's id, dname the operator's name, msg): the chat is stored with
     * the message as its text, attended by the operator, waiting for the visitor (status 1), and
     * becomes the proactive chat (pref proactive_chid).
     */
    public void onTriggerUpdate(Hashtable msg) {
        String chid = ChatUtils.getString(msg.get("chid"));
        if (ChatUtils.getChat(chid) == null) {
            ChatSession chat = new ChatSession(chid);
            chat.setStatus(1);
            chat.getValues().put(ChatUri.MSGTEXT, ChatUtils.getString(msg.get("msg")));
            if (msg.containsKey("sender")) {
                chat.setAttender(ChatUtils.getString(msg.get("sender")));
            }
            ArticleDataHandler.INSTANCE.saveSession(getResolver(), chat);
        }
        ViewUtils.getPreferences().edit().putString("proactive_chid", chid).apply();
        if (msg.containsKey("msg")) {
            ChatUtils.saveMessage(chid, msg, true);
        }
        broadcast("refreshchatlist", chid);
        broadcast("refreshchat", chid);
    }

    /** Type 110: a bot's message; its meta holds the options and suggestions it offers. */
    public void onBotUpdate(Hashtable msg) {
        onChatMessage(msg);
    }

    public void onOtherMessage(int type, Hashtable msg) {
        ChatUtils.log("PEX | message type " + type + " not handled");
    }

    /** Chats with a server id that are not closed (status 4). */
    private void subscribeStoredChats() {
        StringBuilder chids = new StringBuilder();
        try (Cursor cursor = getResolver().query(ChatUri.CONTENT_URI, new String[]{ChatUri.CHATID},
                "(" + ChatUri.STATUS + " IS NULL OR " + ChatUri.STATUS + "<>?) AND " + ChatUri.CHATID + " NOT IN (?,?)",
                new String[]{"4", "temp_chid", "trigger_temp_chid"}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (chids.length() > 0) {
                    chids.append(',');
                }
                chids.append(cursor.getString(0));
            }
        }
        if (chids.length() > 0) {
            new SubscribeChatsCallback().subscribe(chids.toString());
        }
    }

    private static ContentResolver getResolver() {
        return LiveChatSdk.getInstance().getContext().getContentResolver();
    }

    private static void broadcast(String message, String chid) {
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", message);
        intent.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
    }
}
