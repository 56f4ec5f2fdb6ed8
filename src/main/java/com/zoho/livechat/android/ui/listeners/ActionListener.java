package com.zoho.livechat.android.ui.listeners;

import com.zoho.livechat.android.models.ChatMessage;

import java.io.File;

/**
 * Taps and long presses on the rows of the chat.
 */
public interface ActionListener {

    void onImageClick(ChatMessage message);

    void onAttachmentClick(ChatMessage message);

    void openFile(File file);

    void onActionClick();

    void onConversationActionClick();

    void onFailedMessageClick(ChatMessage message, int position);

    void onMessageLongClick(ChatMessage message);
}
