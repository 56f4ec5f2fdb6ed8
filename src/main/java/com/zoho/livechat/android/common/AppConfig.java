package com.zoho.livechat.android.common;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.CacheUtils;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.chat.net.SubscribeChatsCallback;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Applies what the server answers about chats (a created visit, a transcript) to the store, and
 * gives the server's time.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private static long lastTimestamp;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** Now on the server's clock: local ms less the offset kept from the session (pref stime). */
    public static long getCurrentTime() {
        String offset = ViewUtils.getPreferences().getString("stime", null);
        return System.currentTimeMillis() - (offset == null ? 0 : Long.parseLong(offset));
    }

    /** The current time as a key no earlier call returned: later than any before it. */
    public static synchronized long getTimestamp() {
        lastTimestamp = Math.max(getCurrentTime(), lastTimestamp + 1);
        return lastTimestamp;
    }

    /**
     * Stores the chat the server created for chat chatId. d.objString holds CU_ID (the chat's id
     * on the server, which the chat and its messages take) and optionally VISITORID, DISPLAYID and
     * STATUS (1, waiting, when absent), and msgid, the message the add visit carried: it counts as
     * sent, the chat is subscribed on the push link and the chat list and chat are refreshed.
     */
    public void onAddVisitResponse(Hashtable d, String chatId, boolean autoTrigger) {
        Hashtable objString = (Hashtable) d.get("objString");
        String chid = ChatUtils.getString(objString.get("CU_ID"));
        ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        ChatSession chat = ChatUtils.getChat(chatId);
        if (chat == null) {
            chat = new ChatSession(chid);
        }
        if (!chid.equals(chatId)) {
            resolver.delete(ChatUri.CONTENT_URI, ChatUri.CHATID + "=?", new String[]{chatId});
            ContentValues moved = new ContentValues();
            moved.put(MessageUri.CHID, chid);
            resolver.update(MessageUri.CONTENT_URI, moved, MessageUri.CHID + "=?", new String[]{chatId});
            chat.getValues().put(ChatUri.CHATID, chid);
        }
        if (objString.containsKey("VISITORID")) {
            chat.setVisitorId(ChatUtils.getString(objString.get("VISITORID")));
        }
        if (objString.containsKey("DISPLAYID")) {
            chat.setDisplayId(ChatUtils.getString(objString.get("DISPLAYID")));
        }
        chat.setStatus(objString.containsKey("STATUS") ? Integer.parseInt(ChatUtils.getString(objString.get("STATUS"))) : 1);
        ArticleDataHandler.INSTANCE.saveSession(resolver, chat);

        ContentValues sent = new ContentValues();
        sent.put(MessageUri.STATUS, MessageStatus.SENT.getCode());
        resolver.update(MessageUri.CONTENT_URI, sent, MessageUri.CHID + "=? AND " + MessageUri.MSGID + "=?",
                new String[]{chid, ChatUtils.getString(objString.get("msgid"))});

        if (autoTrigger) {
            // The proactive chat is a real chat now.
            ViewUtils.getPreferences().edit().remove("proactive_chid").apply();
        }
        CacheUtils.setAddVisitInProgress(false);
        new SubscribeChatsCallback().subscribe(chid);
        broadcast("refreshchatlist", chid);
        broadcast("refreshchat", chid);
    }

    /**
     * Stores transcript rows (each a message: msgid, sender, dname, msg, time, optional type, meta
     * and chid) in chat chatId, in their order; a row of another chat is left out. countUnread adds
     * the operators' rows to its unread count. A given sessionId becomes the chat's session id.
     * The visitor's sent message that is stored under this device's id gives way to the row of
     * the same sender and text under the server's id.
     */
    public void saveTranscript(String sessionId, String chatId, ArrayList list, boolean countUnread) {
        ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        ChatSession chat = ChatUtils.getChat(chatId);
        if (chat != null && sessionId != null) {
            chat.setSessionId(sessionId);
            ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
        }
        for (Object row : list) {
            Hashtable message = (Hashtable) row;
            Object chid = message.get("chid");
            if (chid == null || chid.equals(chatId)) {
                if (message.get("sender") != null && message.get("msg") != null && message.get("msgid") != null) {
                    resolver.delete(MessageUri.CONTENT_URI, MessageUri.CHID + "=? AND " + MessageUri.SENDER + "=? AND " + MessageUri.MESSAGE
                            + "=? AND " + MessageUri.STATUS + "=? AND " + MessageUri.MSGID + "<>?", new String[]{chatId, ChatUtils.getString(message.get("sender")),
                            ChatUtils.getString(message.get("msg")), String.valueOf(MessageStatus.SENT.getCode()), ChatUtils.getString(message.get("msgid"))});
                }
                ChatUtils.saveMessage(chatId, message, countUnread);
            }
        }
        broadcast("refreshchatlist", chatId);
        broadcast("refreshchat", chatId);
    }

    private static void broadcast(String message, String chid) {
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", message);
        intent.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
    }
}
