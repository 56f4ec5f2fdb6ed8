package com.zoho.livechat.android.articles;

import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;

import java.util.Hashtable;

/**
 * Helpers shared by the SDK: values parsed from JSON, logging and the stored chats.
 */
public class ChatUtils {
    private static final String TAG = "LiveChat";

    /** A parsed JSON value as text; null stays null. */
    public static String getString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    /** The stored chat, or null. */
    public static ChatSession getChat(String chid) {
        return ArticleDataHandler.INSTANCE.getChat(LiveChatSdk.getInstance().getContext().getContentResolver(), chid);
    }

    /**
     * Stores a sent message as the chat's last message (the message JSON the chat list reads:
     * mtype, sender, msg). A chat that is not stored is left alone.
     */
    public static void updateLastMessage(String displayName, String chid, long time, String sender, String text,
                                         AttachmentData attachment, boolean isDelivered) {
        ChatSession chat = getChat(chid);
        if (chat == null) {
            return;
        }
        Hashtable<String, Object> message = new Hashtable<>();
        message.put("mtype", 12);
        message.put("sender", sender);
        message.put("dname", displayName);
        message.put("msg", text);
        message.put("time", time);
        chat.setLastMessage(JsonParser.toJson(message));
        chat.setLastMessageTime(time);
        ArticleDataHandler.INSTANCE.saveSession(LiveChatSdk.getInstance().getContext().getContentResolver(), chat);
    }

    /** The visitor has answered: the chat's timer state is cleared and its update time set. */
    public static void updateChatState(String chid) {
        ChatSession chat = getChat(chid);
        if (chat != null) {
            chat.setChatState(0);
            chat.setUpdatedTime(System.currentTimeMillis());
            ArticleDataHandler.INSTANCE.saveSession(LiveChatSdk.getInstance().getContext().getContentResolver(), chat);
        }
    }
}
