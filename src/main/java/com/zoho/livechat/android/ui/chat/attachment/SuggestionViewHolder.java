package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;

import com.zoho.livechat.android.ui.listeners.ActionListener;

/**
 * A message with suggested replies (TYPE 8): its text as a text message, its suggestion chips
 * from the message's meta as BotMessageViewHolder draws them.
 */
public class SuggestionViewHolder extends TextViewHolder {

    public SuggestionViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming, actionListener);
    }

    /** Back in the pool: the text of the last message is let go. */
    public void onRecycled() {
        textView.setText(null);
    }
}
