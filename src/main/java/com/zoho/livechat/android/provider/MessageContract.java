package com.zoho.livechat.android.provider;

import android.net.Uri;

/**
 * Names of the SDK's store: the provider authority, the three tables with their columns and
 * content URIs, and the message status codes kept in the messages table.
 */
public final class MessageContract {

    /** Declared with LiveChatProvider in the app's manifest; the app's package plus ".livechat". */
    public static final String AUTHORITY = "com.eltanor.app.nevadabridgetv.livechat";

    public enum MessageStatus {
        SENDING(1), SENT(2), DELIVERED(3), FAILURE(4), NOTSENT(5), ONPROGRESS(6);

        private final int code;

        MessageStatus(int code) {
            this.code = code;
        }

        /** The value stored in the STATUS column and returned by ChatMessage.getStatus(). */
        public int getCode() {
            return code;
        }
    }

    /** One row per message; MSGID is unique. MSGMETA, ATTACHMENT and ATTACHMENT_DATA hold JSON. */
    public static final class MessageUri {
        public static final String TABLE = "messages";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
        public static final String MSGID = "MSGID", CHID = "CHID", SENDER = "SENDER", DNAME = "DNAME",
                TYPE = "TYPE", MESSAGE = "MESSAGE", TIME = "TIME", STATUS = "STATUS", MSGMETA = "MSGMETA",
                ATTACHMENT = "ATTACHMENT", ATTACHMENT_DATA = "ATTACHMENT_DATA";
    }

    /** One row per chat; CHATID is unique. */
    public static final class ChatUri {
        public static final String TABLE = "chats";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
        public static final String CHATID = "CHATID", CONVID = "CONVID", DISPLAYID = "DISPLAYID",
                VISITORID = "VISITORID", SESSIONID = "SESSIONID", QUESTION = "QUESTION", DEPTID = "DEPTID",
                DEPTNAME = "DEPTNAME", ATTENDER = "ATTENDER", ATTENDER_EMAIL = "ATTENDER_EMAIL",
                STATUS = "STATUS", CHAT_STATE = "CHAT_STATE", LASTMSG = "LASTMSG", LASTMSGTIME = "LASTMSGTIME",
                LASTTIME = "LASTTIME", UPDATEDTIME = "UPDATEDTIME", MSGCOUNT = "MSGCOUNT", UNREAD = "UNREAD",
                MSGTEXT = "MSGTEXT", DRAFT = "DRAFT", TIMER = "TIMER", BOTCHAT = "BOTCHAT", AVATAR = "AVATAR",
                QUEUE_VISIBLE = "QUEUE_VISIBLE", QUEUE_TIME = "QUEUE_TIME", QUEUE_START = "QUEUE_START",
                FORM_REQUIRED = "FORM_REQUIRED", FORM_SENDER_NAME = "FORM_SENDER_NAME",
                FORM_SENDER_KEY = "FORM_SENDER_KEY";
    }

    /** One row per article; ARTICLE_ID is unique, DATA holds the article's JSON. */
    public static final class ArticleUri {
        public static final String TABLE = "articles";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
        public static final String ARTICLE_ID = "ARTICLE_ID", CATEGORY_ID = "CATEGORY_ID", DATA = "DATA",
                RATED_TYPE = "RATED_TYPE", LIKES = "LIKES", DISLIKES = "DISLIKES";
    }
}
