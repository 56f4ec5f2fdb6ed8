package com.zoho.livechat.android.ui.chat.attachment;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.emoji.EmojiParser;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

/**
 * A text message (TYPE 1 and 2). A selected holder (text with markup, see MessageAdapter) shows
 * the markup as spans and its links as taps.
 */
public class TextViewHolder extends BotMessageViewHolder {

    TextView textView;

    public TextViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming);
        textView = itemView.findViewById(R.id.text_body);
        textView.setTypeface(ViewUtils.getRegularTypeface());
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        // The text shows here, in the bubble, so the row's line with the same text stays hidden.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        CharSequence text = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(message.getMessage()));
        if (isSelected() && text != null) {
            int accent = ThemeUtils.getColor(textView.getContext(), R.color.livechat_suggestion_stroke);
            text = SpanUtils.applyFormatting(textView.getContext(), new SpannableStringBuilder(text), 0, 0, accent, false);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            textView.setMovementMethod(null);
        }
        textView.setText(text);
    }
}
