package com.zoho.livechat.android.articles;

import android.content.ContentResolver;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.ArticleUri;
import com.zoho.livechat.android.utils.ViewUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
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

    // ---- Session, keys, articles and uploads (articles fetchers, FileUploader, operator image) ----

    /** The portal's screen name (pref "screenname"), the path segment of the portal's URLs; null before start-up. */
    public static String getScreenName() {
        return ViewUtils.getPreferences().getString("screenname", null);
    }

    /** The app id the server gave at start-up (pref "app_id"). */
    public static String getAppId() {
        return ViewUtils.getPreferences().getString("app_id", null);
    }

    public static String getAppKey() {
        return ViewUtils.getPreferences().getString("salesiq_appkey", null);
    }

    public static String getAccessKey() {
        return ViewUtils.getPreferences().getString("salesiq_accesskey", null);
    }

    /** The host app's version code; 0 when it cannot be read. */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** The host app's version name, or null. */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo() {
        try {
            String packageName = LiveChatSdk.getInstance().getContext().getPackageName();
            return LiveChatSdk.getInstance().getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

    /** The visitor's stored session: the anonymous visitor id (pref "annonid"); null before the first start. */
    public static String getSessionInfo() {
        return ViewUtils.getPreferences().getString("annonid", null);
    }

    /** The real-time link's session id (pref "sid"). */
    public static String getSid() {
        return ViewUtils.getPreferences().getString("sid", null);
    }

    /** The visitor id the chat is stored with, or else the anonymous visitor id. */
    public static String getVisitorId(String chatId) {
        ChatSession chat = getChat(chatId);
        if (chat != null && !isEmpty(chat.getVisitorId())) {
            return chat.getVisitorId();
        }
        return getSessionInfo();
    }

    /** The stored message, or null. */
    public static ChatMessage getMessageById(String messageId) {
        return ArticleDataHandler.INSTANCE.getMessage(LiveChatSdk.getInstance().getContext().getContentResolver(), messageId);
    }

    /** The "file://" URI Universal Image Loader reads a local file from. */
    public static String getFileUri(File file) {
        return ImageDownloader.Scheme.FILE.wrap(file.getAbsolutePath());
    }

    public static String describeFailReason(FailReason failReason) {
        if (failReason == null) {
            return "Image loading failed";
        }
        return "Image loading failed: " + failReason.getType() + (failReason.getCause() == null ? "" : ", " + failReason.getCause());
    }

    /** A parsed JSON number or numeric text as an int; null is 0. */
    public static int toInt(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    /** Deletes the stored articles of a category, or all of them when the id is null or empty. */
    public static void deleteArticles(String categoryId) {
        ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        if (isEmpty(categoryId)) {
            resolver.delete(ArticleUri.CONTENT_URI, null, null);
        } else {
            resolver.delete(ArticleUri.CONTENT_URI, ArticleUri.CATEGORY_ID + "=?", new String[]{categoryId});
        }
    }

    /** The stored articles of a category, or all of them when the id is null, in the order stored. */
    public static ArrayList<Article> getArticles(String categoryId) {
        ArrayList<Article> articles = new ArrayList<>();
        String selection = categoryId == null ? null : ArticleUri.CATEGORY_ID + "=?";
        String[] args = categoryId == null ? null : new String[]{categoryId};
        try (Cursor cursor = LiveChatSdk.getInstance().getContext().getContentResolver()
                .query(ArticleUri.CONTENT_URI, null, selection, args, "_id")) {
            while (cursor != null && cursor.moveToNext()) {
                Object data = JsonParser.parse(cursor.getString(cursor.getColumnIndexOrThrow(ArticleUri.DATA)));
                if (data instanceof Hashtable) {
                    articles.add(new Article((Hashtable) data));
                }
            }
        }
        return articles;
    }

    /** Whether any stored article belongs to the category. */
    public static boolean isValidCategory(String categoryId) {
        try (Cursor cursor = LiveChatSdk.getInstance().getContext().getContentResolver()
                .query(ArticleUri.CONTENT_URI, new String[]{ArticleUri.ARTICLE_ID}, ArticleUri.CATEGORY_ID + "=?", new String[]{categoryId}, null)) {
            return cursor != null && cursor.getCount() > 0;
        }
    }
}
