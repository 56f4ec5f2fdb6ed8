package com.zoho.livechat.android.models;

import com.zoho.livechat.android.provider.MessageContract.MessageStatus;

/** Builds a ChatMessage for the store. */
public class ChatMessageBuilder {
    private final ChatMessage message = new ChatMessage();

    /** serverTime is not kept: a message has one time. */
    public ChatMessageBuilder(String displayName, String chid, int messageType, String sender, long time, long serverTime, int status) {
        message.displayName = displayName;
        message.chatId = chid;
        message.messageType = messageType;
        message.sender = sender;
        message.time = time;
        message.status = status;
    }

    public ChatMessageBuilder setChatId(String chatId) {
        message.chatId = chatId;
        return this;
    }

    public ChatMessageBuilder setMessage(String text) {
        message.message = text;
        return this;
    }

    /** A delivered message gets the DELIVERED status; false leaves the status as given. */
    public ChatMessageBuilder setDelivered(boolean delivered) {
        if (delivered) {
            message.status = MessageStatus.DELIVERED.getCode();
        }
        return this;
    }

    public ChatMessageBuilder setMessageId(String messageId) {
        message.messageId = messageId;
        return this;
    }

    public ChatMessageBuilder setAttachment(AttachmentData data) {
        message.attachmentData = data;
        return this;
    }

    /** The file a file message carries. */
    public ChatMessageBuilder setFile(Attachment file) {
        message.attachment = file;
        return this;
    }

    public ChatMessage build() {
        return message;
    }
}
