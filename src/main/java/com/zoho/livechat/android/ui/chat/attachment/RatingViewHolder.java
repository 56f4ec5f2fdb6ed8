/*
 * After the base bind, hides the row's plain text line, shows the message text in its own view and
 * sets the rating bar from the attachment data's rating.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

/**
 * A rating (TYPE 22): its text and the stars given (the attachment data's rating, out of 5).
 */
public class RatingViewHolder extends BotMessageViewHolder {

    private final TextView textView;
    private final RatingBar ratingBar;

    public RatingViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming);
        textView = itemView.findViewById(R.id.rating_text);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        ratingBar = itemView.findViewById(R.id.rating_bar);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        // The text shows in its own view, so the row's plain text line is hidden to avoid showing
        // it twice.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        textView.setText(ChatUtils.unescapeHtml(message.getMessage()));
        // Zero when there is no attachment data, so a reused row does not keep the stars of the
        // previous rating.
        ratingBar.setRating(message.getAttachmentData() == null ? 0 : message.getAttachmentData().getRating());
    }
}
