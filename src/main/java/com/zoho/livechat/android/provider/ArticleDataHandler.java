package com.zoho.livechat.android.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.MessageContract.ArticleUri;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;

/** Reads and writes the SDK's store (LiveChatProvider) through a ContentResolver. */
public enum ArticleDataHandler {
    INSTANCE;

    public void insertMessage(ContentResolver resolver, ChatMessage message) {
        resolver.insert(MessageUri.CONTENT_URI, values(message));
    }

    /** Updates the row with the message's id, or inserts it when there is none. */
    public void updateMessage(ContentResolver resolver, ChatMessage message) {
        save(resolver, MessageUri.CONTENT_URI, values(message), MessageUri.MSGID, message.getMessageId());
    }

    /**
     * Writes what the chat object changed to the row with the chat's id, or inserts the chat when
     * there is no such row.
     */
    public void saveSession(ContentResolver resolver, ChatSession chat) {
        ContentValues changes = chat.getChanges();
        if (changes.size() > 0 && resolver.update(ChatUri.CONTENT_URI, changes, ChatUri.CHATID + "=?", new String[]{chat.getChatId()}) == 0) {
            resolver.insert(ChatUri.CONTENT_URI, chat.getValues());
        }
    }

    /** Stores a fetched article, replacing the stored copy with the same id. */
    public void insertArticle(ContentResolver resolver, Article article) {
        ContentValues values = new ContentValues();
        values.put(ArticleUri.ARTICLE_ID, article.getId());
        values.put(ArticleUri.CATEGORY_ID, article.getCategoryId());
        values.put(ArticleUri.DATA, JsonParser.toJson(article));
        save(resolver, ArticleUri.CONTENT_URI, values, ArticleUri.ARTICLE_ID, article.getId());
    }

    /** The stored message with this id, or null. */
    public ChatMessage getMessage(ContentResolver resolver, String messageId) {
        try (Cursor cursor = resolver.query(MessageUri.CONTENT_URI, null, MessageUri.MSGID + "=?", new String[]{messageId}, null)) {
            return cursor != null && cursor.moveToFirst() ? new ChatMessage(cursor) : null;
        }
    }

    /** The stored chat with this id (chid), or null. */
    public ChatSession getChat(ContentResolver resolver, String chid) {
        try (Cursor cursor = resolver.query(ChatUri.CONTENT_URI, null, ChatUri.CHATID + "=?", new String[]{chid}, null)) {
            return cursor != null && cursor.moveToFirst() ? new ChatSession(cursor) : null;
        }
    }

    private static void save(ContentResolver resolver, Uri uri, ContentValues values, String key, String id) {
        if (resolver.update(uri, values, key + "=?", new String[]{id}) == 0) {
            resolver.insert(uri, values);
        }
    }

    private static ContentValues values(ChatMessage message) {
        ContentValues values = new ContentValues();
        values.put(MessageUri.MSGID, message.getMessageId());
        values.put(MessageUri.CHID, message.getChatId());
        values.put(MessageUri.SENDER, message.getSender());
        values.put(MessageUri.DNAME, message.getDisplayName());
        values.put(MessageUri.TYPE, message.getMessageType());
        values.put(MessageUri.MESSAGE, message.getMessage());
        values.put(MessageUri.TIME, message.getTime());
        values.put(MessageUri.STATUS, message.getStatus());
        values.put(MessageUri.MSGMETA, message.getMeta() == null ? null : JsonParser.toJson(message.getMeta()));
        values.put(MessageUri.ATTACHMENT, message.getAttachment() == null ? null : JsonParser.toJson(message.getAttachment()));
        values.put(MessageUri.ATTACHMENT_DATA, message.getAttachmentData() == null ? null : JsonParser.toJson(message.getAttachmentData()));
        return values;
    }
}
