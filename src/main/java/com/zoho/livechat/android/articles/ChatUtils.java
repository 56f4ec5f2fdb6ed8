package com.zoho.livechat.android.articles;

import android.content.ContentResolver;
import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.utils.ViewUtils;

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

    // ---- Members used by chat/net (the push link, add visit, form messages, transcripts) ----

    private static String pref(String key) {
        return ViewUtils.getPreferences().getString(key, null);
    }

    /** The visitor's anonymous id, given with the session (pref annonid). */
    public static String getAnonymousId() {
        return pref("annonid");
    }

    /** The visitor's name as the visitor gave it (pref livechatname), else "Visitor". */
    public static String getVisitorName() {
        String name = pref("livechatname");
        return isEmpty(name) ? "Visitor" : name;
    }

    /** Tracking ids of the visitor (prefs uvid, avuid, cvuid, _zldp); each may be null. */
    public static String getUvid() {
        return pref("uvid");
    }

    public static String getAvuid() {
        return pref("avuid");
    }

    public static String getCvuid() {
        return pref("cvuid");
    }

    public static String getZldp() {
        return pref("_zldp");
    }

    /** The portal's embed name (pref embeduname). */
    public static String getEmbedUserName() {
        return pref("embeduname");
    }

    /** The SDK's version name, sent in the version-name headers. */
    public static String getVersionName() {
        return "1.0";
    }

    public static String getPlatform() {
        return "Android";
    }

    public static String getAppKey() {
        return pref("salesiq_appkey");
    }

    /** The key the push link authenticates with: the app's access key. */
    public static String getConnectionKey() {
        return pref("salesiq_accesskey");
    }

    /**
     * Stores a message from the server (a push or a transcript row: msgid, sender, dname, msg,
     * time, optional type (2, text, by default) and meta) in chat chid, replacing a stored copy
     * with the same msgid, and makes it the chat's last message. With countUnread a message not
     * from the visitor (sender not starting with "$") adds one to the chat's unread count.
     */
    public static void saveMessage(String chid, Hashtable row, boolean countUnread) {
        ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        long time = row.containsKey("time") ? LiveChatUtil.parseTime(row.get("time")) : System.currentTimeMillis();
        String sender = getString(row.get("sender"));
        String text = getString(row.get("msg"));
        String displayName = getString(row.get("dname"));
        int type = row.containsKey("type") ? Integer.parseInt(getString(row.get("type"))) : 2;
        ChatMessage message = new ChatMessageBuilder(displayName, chid, type, sender, time, time, MessageStatus.DELIVERED.getCode())
                .setMessage(text)
                .setMessageId(row.containsKey("msgid") ? getString(row.get("msgid")) : String.valueOf(time))
                .build();
        if (row.get("meta") instanceof Hashtable) {
            message.setMeta((Hashtable) row.get("meta"));
        }
        ArticleDataHandler.INSTANCE.updateMessage(resolver, message);

        ChatSession chat = getChat(chid);
        if (chat != null) {
            Hashtable<String, Object> last = new Hashtable<>();
            last.put("mtype", 12);
            if (sender != null) last.put("sender", sender);
            if (displayName != null) last.put("dname", displayName);
            if (text != null) last.put("msg", text);
            last.put("time", time);
            chat.setLastMessage(JsonParser.toJson(last));
            chat.setLastMessageTime(time);
            if (countUnread && (sender == null || !sender.startsWith("$"))) {
                chat.setUnreadCount(chat.getUnreadCount() + 1);
            }
            ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
        }
    }
}
