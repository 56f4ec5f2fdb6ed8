/*
 * Binds a form by hiding the row's plain text line and showing the message text in its own view.
 * It then rebuilds the field list on every bind from the attachment items, one text line for each
 * table entry. Entries that are not tables are skipped, and missing items leave the list empty
 * after the clear.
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
import java.util.Hashtable;

/**
 * A form message (TYPE 32): its text and one "label: value" line per field of the attachment
 * data's items (tables with label and value).
 */
public class FormViewHolder extends BotMessageViewHolder {

    private final TextView textView;
    private final LinearLayout fieldsLayout;

    public FormViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming);
        textView = itemView.findViewById(R.id.form_text);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        fieldsLayout = itemView.findViewById(R.id.form_items);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        textView.setText(ChatUtils.unescapeHtml(message.getMessage()));
        // Without this clear, a reused row would show the previous form's fields above the new
        // ones.
        fieldsLayout.removeAllViews();
        AttachmentData data = message.getAttachmentData();
        ArrayList fields = data == null ? null : data.getItems();
        if (fields == null) {
            return;
        }
        for (Object field : fields) {
            // A non-table entry is dropped with no placeholder line, so the number of lines can be
            // smaller than the number of items.
            if (field instanceof Hashtable) {
                TextView line = new TextView(itemView.getContext());
                line.setTypeface(ViewUtils.getRegularTypeface());
                // Example: {label: "Plan", value: "Basic"} gives the line "Plan: Basic"; unlike
                // the message text, label and value are not unescaped.
                line.setText(ChatUtils.getString(((Hashtable) field).get("label")) + ": " + ChatUtils.getString(((Hashtable) field).get("value")));
                fieldsLayout.addView(line);
            }
        }
    }
}
