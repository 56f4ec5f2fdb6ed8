package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;

import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;

/**
 * A message with quick replies (TYPE 11): its text and one button per reply, as a button group
 * whose answers go to the chat as kind "reply".
 */
public class ReplyViewHolder extends ButtonGroupViewHolder {

    public ReplyViewHolder(View itemView, boolean incoming, ChatActionListener callback, ActionListener actionListener) {
        super(itemView, incoming, callback, 11, actionListener);
        kind = "reply";
    }
}
