/*
 * Binds a list by hiding the row's plain text line and showing the message text in its own view.
 * It then rebuilds the item lines on every bind, one line per attachment item in list order.
 * Missing items leave only the text showing.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A list message (TYPE 10): its text and one line per entry of the attachment data's items, each
 * marked with a bullet.
 */
public class ListViewHolder extends BotMessageViewHolder {

    private final TextView textView;
    private final LinearLayout itemsLayout;

    public ListViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming);
        textView = itemView.findViewById(R.id.list_text);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        itemsLayout = itemView.findViewById(R.id.list_items);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        textView.setText(ChatUtils.unescapeHtml(message.getMessage()));
        // Without this clear, a reused row would keep the previous list's lines.
        itemsLayout.removeAllViews();
        AttachmentData data = message.getAttachmentData();
        ArrayList items = data == null ? null : data.getItems();
        if (items == null) {
            return;
        }
        // Unlike the form holder, no entry is skipped: each item becomes one line, a bullet and a
        // space followed by its unescaped string form.
        for (Object item : items) {
            TextView line = new TextView(itemView.getContext());
            line.setTypeface(ViewUtils.getRegularTypeface());
            line.setText("\u2022 " + ChatUtils.unescapeHtml(ChatUtils.getString(item)));
            itemsLayout.addView(line);
        }
    }
}
