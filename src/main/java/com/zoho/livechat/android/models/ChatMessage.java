package com.zoho.livechat.android.models;

import android.database.Cursor;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * One chat message, as a row of the messages table holds it. Built from a cursor row of the
 * store, or with ChatMessageBuilder.
 */
public class ChatMessage {
    String messageId;
    String chatId;
    String sender;
    String displayName;
    int messageType;
    String message;
    long time;
    int status;
    Meta meta;
    Attachment attachment;
    AttachmentData attachmentData;

    ChatMessage() {
    }

    /** Reads the cursor's current row of the messages table. */
    public ChatMessage(Cursor cursor) {
        messageId = cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.MSGID));
        chatId = cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.CHID));
        sender = cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.SENDER));
        displayName = cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.DNAME));
        messageType = cursor.getInt(cursor.getColumnIndexOrThrow(MessageUri.TYPE));
        message = cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.MESSAGE));
        time = cursor.getLong(cursor.getColumnIndexOrThrow(MessageUri.TIME));
        status = cursor.getInt(cursor.getColumnIndexOrThrow(MessageUri.STATUS));
        Hashtable table = json(cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.MSGMETA)));
        meta = table == null ? null : new Meta(table);
        table = json(cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.ATTACHMENT)));
        attachment = table == null ? null : new Attachment(table);
        table = json(cursor.getString(cursor.getColumnIndexOrThrow(MessageUri.ATTACHMENT_DATA)));
        attachmentData = table == null ? null : new AttachmentData(table);
    }

    private static Hashtable json(String text) {
        Object value = JsonParser.parse(text);
        return value instanceof Hashtable ? (Hashtable) value : null;
    }

    public String getMessageId() {
        return messageId;
    }

    /** The chat's id (chid) the message belongs to. */
    public String getChatId() {
        return chatId;
    }

    /** A sender starting with "$" is the visitor or the system. */
    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isTyping() {
        return messageType == 23;
    }

    public String getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    /** A MessageContract.MessageStatus code. */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The parsed MSGMETA, or null. */
    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Hashtable meta) {
        this.meta = meta == null ? null : new Meta(meta);
    }

    public Extras getExtras() {
        return meta == null ? null : meta.nested("extras", Extras::new);
    }

    public Attachment getAttachment() {
        return attachment;
    }

    /** A message carries at most one attachment, so the message id names it. */
    public String getAttachmentId() {
        return messageId;
    }

    public AttachmentData getAttachmentData() {
        return attachmentData;
    }

    /**
     * A message's meta, a table with typed reads of the keys operation_user, error_info,
     * selection_mode, skippable, options, suggestions, card and extras.
     */
    public static class Meta extends JsonTable {
        Meta(Hashtable data) {
            super(data);
        }

        public Object getOperationUser() {
            return get("operation_user");
        }

        public Object getErrorInfo() {
            return get("error_info");
        }

        public boolean isSelectionMode() {
            return flag("selection_mode");
        }

        public boolean isSkippable() {
            return flag("skippable");
        }

        /** Strings. */
        public ArrayList getOptions() {
            return list("options");
        }

        /** Strings, or tables with text and id. */
        public ArrayList getSuggestions() {
            return list("suggestions");
        }

        public Object getCard() {
            return get("card");
        }
    }

    /** A typed extra of a message (meta key extras): type and text. */
    public static class Extras extends JsonTable {
        Extras(Hashtable data) {
            super(data);
        }

        public int getType() {
            return (int) number("type");
        }

        public String getText() {
            return string("text");
        }
    }
}
