/*
 * After the base bind, fills the name, phone and e-mail views, each from its own key in the
 * attachment data's contact table.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

/**
 * A contact card (TYPE 25): name, phone and e-mail (the attachment data's contact); the phone and
 * the e-mail are links.
 */
public class ContactCardViewHolder extends BotMessageViewHolder {

    private final TextView nameView;
    private final TextView phoneView;
    private final TextView emailView;

    public ContactCardViewHolder(View itemView, boolean incoming) {
        super(itemView, incoming);
        nameView = itemView.findViewById(R.id.contact_name);
        // Only the name gets the regular typeface here; phone and e-mail keep the typeface from
        // the layout.
        nameView.setTypeface(ViewUtils.getRegularTypeface());
        phoneView = itemView.findViewById(R.id.contact_phone);
        emailView = itemView.findViewById(R.id.contact_email);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        // Null when there is no attachment data or no contact; all three views then get null text,
        // which clears values left from a previous bind.
        Hashtable contact = message.getAttachmentData() == null ? null : message.getAttachmentData().getContact();
        nameView.setText(contact == null ? null : ChatUtils.getString(contact.get("name")));
        phoneView.setText(contact == null ? null : ChatUtils.getString(contact.get("phone")));
        emailView.setText(contact == null ? null : ChatUtils.getString(contact.get("email")));
    }
}
