/*
 * Renders a bot bubble whose title is the message text and whose action row reports taps to an
 * ActionListener. The constructor looks up the views once, fixes the bubble to the maximum
 * suggestion width and tints the icon background from the theme. bind then fills the text and
 * chooses the row's visibility each time the holder is reused. The base class's bind runs first,
 * and its message text view is hidden afterwards because the title already carries the message.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.utils.ViewUtils;

/**
 * Bot bubble with a title and one tappable action row. The row is shown and answers taps only when
 * bind receives isFirst.
 */
public class ActionButtonViewHolder extends BotMessageViewHolder {

    private LinearLayout container;

    private TextView titleView;

    private LinearLayout actionRow;

    private LinearLayout iconContainer;

    private TextView statusView;

    private ActionListener listener;

    public ActionButtonViewHolder(View itemView, boolean showAvatar, ActionListener listener) {
        super(itemView, showAvatar);
        this.listener = listener;

        container = itemView.findViewById(R.id.zls_ll_bubble_view);
        // Width is capped at getMaxSuggestionWidth() while height follows the content, so long
        // titles wrap inside the bubble.
        container.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));

        titleView = itemView.findViewById(R.id.zls_tv_title);
        titleView.setTypeface(ViewUtils.getRegularTypeface());

        actionRow = itemView.findViewById(R.id.zls_li_action_2);

        iconContainer = itemView.findViewById(R.id.zls_ll_icon_bg);
        // SRC_ATOP keeps the shape of the existing background drawable and replaces only its
        // colour with the theme attribute.
        iconContainer.getBackground().setColorFilter(ThemeUtils.getColor(actionRow.getContext(), R.attr.action_icon_background), PorterDuff.Mode.SRC_ATOP);

        statusView = itemView.findViewById(R.id.zls_tv_status);
        statusView.setTypeface(ViewUtils.getMediumTypeface());
    }

    @Override
    public void bind(final ChatSession chatSession, final ChatMessage chatMessage, boolean isFirst) {
        super.bind(chatSession, chatMessage, isFirst);
        // Hidden after super.bind so the message appears only once, in the title.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);

        titleView.setText(chatMessage.getMessage());
        statusView.setText(R.string.action_status);

        if(isFirst) {
            actionRow.setVisibility(View.VISIBLE);

            // Each bind replaces the previous listener; with a null listener a tap does nothing.
            actionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onActionClick();
                    }
                }
            });
        } else {
            actionRow.setVisibility(View.GONE);
        }
    }
}
