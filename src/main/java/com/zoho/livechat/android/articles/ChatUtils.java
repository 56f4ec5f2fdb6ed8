package com.zoho.livechat.android.articles;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.ArticleUri;
import com.zoho.livechat.android.utils.ViewUtils;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import com.zoho.livechat.android.listeners.OpenArticleListener;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /**
     * Stores a message from the server (a push or a transcript row: msgid, sender, dname, msg,
     * mtime, optional type (2, text, by default), meta, attachment (the file or the event) and
     * attachment_data (a prompt's options, a card...)) in chat chid, replacing a stored copy
     * with the same msgid, and makes it the chat's last message. With countUnread a message not
     * from the visitor (sender not starting with "$") adds one to the chat's unread count.
     */
    public static void saveMessage(String chid, Hashtable row, boolean countUnread) {
        ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        long time = row.containsKey("mtime") ? LiveChatUtil.parseTime(row.get("mtime")) : System.currentTimeMillis();
        String sender = getString(row.get("sender"));
        String text = getString(row.get("msg"));
        String displayName = getString(row.get("dname"));
        int type = row.containsKey("type") ? Integer.parseInt(getString(row.get("type"))) : 2;
        ChatMessage message = new ChatMessageBuilder(displayName, chid, type, sender, time, time, MessageStatus.DELIVERED.getCode())
                .setMessage(text)
                .setMessageId(row.containsKey("msgid") ? getString(row.get("msgid")) : String.valueOf(time))
                .setFile(row.get("attachment") instanceof Hashtable ? new Attachment((Hashtable) row.get("attachment")) : null)
                .setAttachment(row.get("attachment_data") instanceof Hashtable ? new AttachmentData((Hashtable) row.get("attachment_data")) : null)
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

    // ---- Session, keys, articles and uploads (articles fetchers, FileUploader, operator image) ----

    /** The portal's screen name (pref "screenname"), the path segment of the portal's URLs; null before start-up. */
    public static String getScreenName() {
        return ViewUtils.getPreferences().getString("screenname", null);
    }

    /** The app id the server gave at start-up (pref "app_id"). */
    public static String getAppId() {
        return ViewUtils.getPreferences().getString("app_id", null);
    }

    public static String getAccessKey() {
        return ViewUtils.getPreferences().getString("salesiq_accesskey", null);
    }

    /** The SDK's version code, sent in the version headers. */
    public static int getVersionCode() {
        return 1;
    }


    /** The visitor id the chat is stored with, or else the anonymous visitor id. */
    public static String getVisitorId(String chatId) {
        ChatSession chat = getChat(chatId);
        if (chat != null && !isEmpty(chat.getVisitorId())) {
            return chat.getVisitorId();
        }
        return getAnonymousId();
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

    // ---- Chat rows (ui.chat.attachment, MessageAdapter) ----

    private static final Pattern ENTITY = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);");

    /** The text with its HTML entities (&amp;amp; &amp;lt; &amp;#39; ...) decoded; null stays null. */
    public static String unescapeHtml(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = ENTITY.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            String name = matcher.group(1);
            String value;
            if (name.startsWith("#x") || name.startsWith("#X")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
            } else if (name.startsWith("#")) {
                value = new String(Character.toChars(Integer.parseInt(name.substring(1))));
            } else {
                value = name.equals("amp") ? "&" : name.equals("lt") ? "<" : name.equals("gt") ? ">"
                        : name.equals("quot") ? "\"" : name.equals("apos") ? "'" : "\u00A0";
            }
            matcher.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    /** Messages are shown with their text; a message with none shows the not-available line. */
    public static boolean canShowMessageContent() {
        return true;
    }

    public static boolean isBlankMessage(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** Operators' avatars are shown beside their messages. */
    public static boolean isAvatarEnabled() {
        return true;
    }

    /** The sender as rows compare it: null is "". */
    public static String normalizeSender(String sender) {
        return sender == null ? "" : sender;
    }

    /** "Today" (R.string.livechat_time_today) for a time of today, else its date, as "dd MMM yyyy". */
    public static String getDateLabel(android.content.Context context, long time) {
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        if (day.format(new java.util.Date(time)).equals(day.format(new java.util.Date()))) {
            return context.getString(com.zoho.livechat.android.R.string.livechat_time_today);
        }
        return new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(new java.util.Date(time));
    }

    /** The label of a message's typed extra: 1 picture, 2 voice, 3 video, any other a file. */
    public static String getTypeLabel(android.content.Context context, int type) {
        int label = type == 1 ? com.zoho.livechat.android.R.string.livechat_text_picturemessage
                : type == 2 ? com.zoho.livechat.android.R.string.livechat_text_voicemessage
                : type == 3 ? com.zoho.livechat.android.R.string.livechat_text_videomessage
                : com.zoho.livechat.android.R.string.livechat_text_filemessage;
        return context.getString(label);
    }

    /** A parsed JSON boolean or its text ("true"); null is false. */
    public static boolean toBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString().trim());
    }

    /** A byte count given as text, readable: "512 B", "2 KB", "1.5 MB". */
    public static String formatFileSize(String bytes) {
        double size = Long.parseLong(bytes.trim());
        if (size < 1024) {
            return (long) size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return (size == Math.floor(size) ? String.valueOf((long) size) : String.format(Locale.US, "%.1f", size)) + " " + units[unit];
    }

    /** A copy of the drawable tinted with color. */
    public static Drawable getTintedDrawable(Context context, int drawableRes, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableRes).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /** Whether the chat screen is neither finishing nor destroyed, so its rows may be updated. */
    public static boolean isActivityAlive(ChatActivity activity) {
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Gives the view the theme's touch feedback (selectableItemBackground) as its foreground. */
    public static void styleClickableView(View view) {
        TypedValue value = new TypedValue();
        if (Build.VERSION.SDK_INT >= 23 && view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            view.setForeground(ContextCompat.getDrawable(view.getContext(), value.resourceId));
        }
    }

    /**
     * Opens a help article: its url in the app that views it (a browser). The outcome goes to the
     * listener: onSuccess once the article is opened, onFailure when it has no url or no app
     * opens it. The id, title and type are the article's as the card gives them.
     */
    public static void openArticle(Context context, String articleId, String title, String url, String type, OpenArticleListener listener) {
        if (isEmpty(url)) {
            listener.onFailure(404, "The article " + articleId + " has no url");
            return;
        }
        if (openUrl(context, url)) {
            listener.onSuccess();
        } else {
            listener.onFailure(500, "No app opens " + url);
        }
    }

    /** Opens url in the app that views it; false when there is none (or no url). */
    public static boolean openUrl(Context context, String url) {
        Intent intent = url == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    // ---- Conversation rows and the info page (ConversationViewHolder, ItemViewHolder, ChatHostFragment) ----

    /** The title with its markup (HTML) rendered; null gives "". */
    public static CharSequence getFormattedText(String text) {
        return text == null ? "" : android.text.Html.fromHtml(text, android.text.Html.FROM_HTML_MODE_LEGACY);
    }

    /** Seconds left of interval seconds counted from messageTime (epoch ms); 0 or less when over. */
    public static int getRemainingSeconds(long messageTime, int interval) {
        return interval - (int) ((System.currentTimeMillis() - messageTime) / 1000);
    }

    /** Whether proactive chats are on (pref "proactive_chat", off by default). */
    public static boolean isProactiveChatEnabled() {
        return ViewUtils.getPreferences().getBoolean("proactive_chat", false);
    }

    /** The chat's first response time in ms (pref "firstresponsetime_" + chat id), 0 when none. */
    public static long getFirstResponseTime(String chatId) {
        return ViewUtils.getPreferences().getLong("firstresponsetime_" + chatId, 0);
    }

    /** Seconds a queued chat waits before it may be sent again (pref "resend_interval"); 0 turns the timer off. */
    public static long getResendInterval() {
        return ViewUtils.getPreferences().getLong("resend_interval", 0);
    }

    /** Whether the info page opens on the article categories (PrimaryFragment) rather than on all articles (SecondaryFragment): setting livechat_article_categories, true by default. */
    public static boolean showPrimaryScreen() {
        return !"false".equalsIgnoreCase(System.getProperty("livechat_article_categories"));
    }

    /** The info page's title: setting livechat_title, by default the string siq_info_title. */
    public static String getChatTitle() {
        String title = System.getProperty("livechat_title");
        return title != null ? title : LiveChatSdk.getInstance().getContext().getString(com.zoho.livechat.android.R.string.siq_info_title);
    }
}
