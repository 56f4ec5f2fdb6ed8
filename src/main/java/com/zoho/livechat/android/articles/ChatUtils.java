package com.zoho.livechat.android.articles;

import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;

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
}
