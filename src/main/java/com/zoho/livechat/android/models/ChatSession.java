package com.zoho.livechat.android.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.zoho.livechat.android.provider.MessageContract.ChatUri;

/**
 * One chat (conversation), as a row of the chats table holds it: its values are kept under the
 * table's column names.
 */
public class ChatSession {
    private final ContentValues values = new ContentValues();
    /** The values as read from the store; empty for a chat made here. */
    private final ContentValues stored = new ContentValues();

    public ChatSession(String chatId) {
        values.put(ChatUri.CHATID, chatId);
    }

    /** Reads the cursor's current row of the chats table. */
    public ChatSession(Cursor cursor) {
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        values.remove("_id");
        stored.putAll(values);
    }

    /** The row's values, for the store. */
    public ContentValues getValues() {
        return values;
    }

    /**
     * The values set since the row was read (all of them for a chat made here), so that saving
     * leaves what another thread stored meanwhile in the other columns.
     */
    public ContentValues getChanges() {
        ContentValues changes = new ContentValues(values);
        for (String column : values.keySet()) {
            if (stored.containsKey(column) && String.valueOf(values.get(column)).equals(String.valueOf(stored.get(column)))) {
                changes.remove(column);
            }
        }
        return changes;
    }

    private String text(String column) {
        return values.getAsString(column);
    }

    private long number(String column) {
        Long value = values.getAsLong(column);
        return value == null ? 0 : value;
    }

    private boolean flag(String column) {
        Boolean value = values.getAsBoolean(column);
        return value != null && value;
    }

    /** The chat's id (chid), such as "temp_chid" before the server gave one. */
    public String getChatId() {
        return text(ChatUri.CHATID);
    }

    /** The server's conversation id, used for read receipts. */
    public String getConversationId() {
        return text(ChatUri.CONVID);
    }

    /** The visible ticket number. */
    public String getDisplayId() {
        return text(ChatUri.DISPLAYID);
    }

    public void setDisplayId(String displayId) {
        values.put(ChatUri.DISPLAYID, displayId);
    }

    public String getVisitorId() {
        return text(ChatUri.VISITORID);
    }

    public void setVisitorId(String visitorId) {
        values.put(ChatUri.VISITORID, visitorId);
    }

    public String getSessionId() {
        return text(ChatUri.SESSIONID);
    }

    public void setSessionId(String sessionId) {
        values.put(ChatUri.SESSIONID, sessionId);
    }

    /** The visitor's first question. */
    public void setQuestion(String question) {
        values.put(ChatUri.QUESTION, question);
    }

    public String getQuestion() {
        return text(ChatUri.QUESTION);
    }

    public String getDepartmentId() {
        return text(ChatUri.DEPTID);
    }

    public void setDepartmentId(String departmentId) {
        values.put(ChatUri.DEPTID, departmentId);
    }

    public String getDepartmentName() {
        return text(ChatUri.DEPTNAME);
    }

    public void setDepartmentName(String departmentName) {
        values.put(ChatUri.DEPTNAME, departmentName);
    }

    public String getAttender() {
        return text(ChatUri.ATTENDER);
    }

    public void setAttender(String attender) {
        values.put(ChatUri.ATTENDER, attender);
    }

    public String getAttenderEmail() {
        return text(ChatUri.ATTENDER_EMAIL);
    }

    public void setAttenderEmail(String attenderEmail) {
        values.put(ChatUri.ATTENDER_EMAIL, attenderEmail);
    }

    /** The chat's status code (1 to 5; 4 is closed). */
    public int getStatus() {
        return (int) number(ChatUri.STATUS);
    }

    public void setStatus(int status) {
        values.put(ChatUri.STATUS, status);
    }

    public void setChatState(int state) {
        values.put(ChatUri.CHAT_STATE, state);
    }

    /** The last message, as message JSON (mtype, sender, msg) or plain text. */
    public String getLastMessage() {
        return text(ChatUri.LASTMSG);
    }

    public void setLastMessage(String message) {
        values.put(ChatUri.LASTMSG, message);
    }

    public long getLastMessageTime() {
        return number(ChatUri.LASTMSGTIME);
    }

    public void setLastMessageTime(long time) {
        values.put(ChatUri.LASTMSGTIME, time);
    }

    public long getLastTime() {
        return number(ChatUri.LASTTIME);
    }

    public void setLastTime(long time) {
        values.put(ChatUri.LASTTIME, time);
    }

    public void setUpdatedTime(long time) {
        values.put(ChatUri.UPDATEDTIME, time);
    }

    public int getMessageCount() {
        return (int) number(ChatUri.MSGCOUNT);
    }

    public void setMessageCount(int count) {
        values.put(ChatUri.MSGCOUNT, count);
    }

    public int getUnreadCount() {
        return (int) number(ChatUri.UNREAD);
    }

    public void setUnreadCount(int count) {
        values.put(ChatUri.UNREAD, count);
    }

    /** The text shown for the chat when it has no last message to show. */
    public String getMessageText() {
        return text(ChatUri.MSGTEXT);
    }

    public void setDraft(String draft) {
        values.put(ChatUri.DRAFT, draft);
    }

    public void setTimer(long timer) {
        values.put(ChatUri.TIMER, timer);
    }

    public boolean isBotChat() {
        return flag(ChatUri.BOTCHAT);
    }

    /** The operator's avatar id or URL. */
    public String getAvatarUrl() {
        return text(ChatUri.AVATAR);
    }

    public boolean isQueueTimeVisible() {
        return flag(ChatUri.QUEUE_VISIBLE);
    }

    public long getQueueTime() {
        return number(ChatUri.QUEUE_TIME);
    }

    public long getQueueStartTime() {
        return number(ChatUri.QUEUE_START);
    }

    public boolean isFormRequired() {
        return flag(ChatUri.FORM_REQUIRED);
    }

    public String getFormSenderName() {
        return text(ChatUri.FORM_SENDER_NAME);
    }

    public String getFormSenderKey() {
        return text(ChatUri.FORM_SENDER_KEY);
    }
}
