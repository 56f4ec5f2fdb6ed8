package com.zoho.livechat.android.ui.listeners;

import com.zoho.livechat.android.models.ChatOption;

import java.util.Hashtable;

/**
 * Replies the visitor picks in a chat bubble: each text goes to the chat with its meta table
 * ("type", "value" and so on; may be null).
 */
public interface ChatActionListener {

    void sendMessage(String text, Hashtable meta);

    void onReaction(String text, Hashtable meta);

    void onSuggestionSelected(String text, Hashtable meta);

    void onSkipClicked(String text, Hashtable meta);

    void onCandidateSelected(ChatOption option);

    void onOptionSelected(String option, boolean isFirst);

    void onActionButtonClicked();
}
