package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;

import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;

/**
 * A poll (TYPE 14 and 16): the question and one button per answer, as a button group whose
 * answers go to the chat as kind "poll".
 */
public class PollViewHolder extends ButtonGroupViewHolder {

    public PollViewHolder(View itemView, boolean incoming, ChatActionListener callback, int type, ActionListener actionListener) {
        super(itemView, incoming, callback, type, actionListener);
        kind = "poll";
    }
}
