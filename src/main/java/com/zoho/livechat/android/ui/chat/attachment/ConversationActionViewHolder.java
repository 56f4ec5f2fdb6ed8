/*
 * Renders the same action bubble as ActionButtonViewHolder with a fixed title, reporting taps on
 * the action row through ActionListener.onConversationActionClick. The constructor finds and
 * styles the views once; bind sets the title and chooses the row's visibility each time the holder
 * is reused.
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
 * Same bubble as ActionButtonViewHolder but with a fixed title. Here the action row depends on the
 * session's chat status, not on isFirst.
 */
public class ConversationActionViewHolder extends BotMessageViewHolder {

    private LinearLayout container;

    private TextView titleView;

    private LinearLayout actionRow;

    private LinearLayout iconContainer;

    private TextView statusView;

    private ActionListener listener;

    public ConversationActionViewHolder(View itemView, boolean showAvatar, ActionListener listener) {
        super(itemView, showAvatar);

        this.listener = listener;

        container = itemView.findViewById(R.id.zls_ll_bubble_view);
        // Bubble width is capped at getMaxSuggestionWidth(), and height follows the content.
        container.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));

        titleView = itemView.findViewById(R.id.zls_tv_title);
        titleView.setTypeface(ViewUtils.getRegularTypeface());

        actionRow = itemView.findViewById(R.id.zls_li_action_2);

        iconContainer = itemView.findViewById(R.id.zls_ll_icon_bg);
        // Recolours the icon background with the theme's action icon colour while keeping the
        // drawable's shape.
        iconContainer.getBackground().setColorFilter(ThemeUtils.getColor(actionRow.getContext(), R.attr.action_icon_background), PorterDuff.Mode.SRC_ATOP);

        statusView = itemView.findViewById(R.id.zls_tv_status);
        statusView.setTypeface(ViewUtils.getMediumTypeface());
    }

    @Override
    public void bind(final ChatSession chatSession, final ChatMessage chatMessage, boolean isFirst) {
        super.bind(chatSession, chatMessage, isFirst);
        // Unlike ActionButtonViewHolder, this holder neither uses the message text as the title
        // nor hides it.
        titleView.setText(R.string.conversation_action_title);
        // The row is visible only for a non-null session whose getStatus() returns 2; any other
        // status, or a null session, hides it.
        if(chatSession != null && chatSession.getStatus() == 2) {
            actionRow.setVisibility(View.VISIBLE);

            // Each bind replaces the listener; with a null listener a tap does nothing.
            actionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onConversationActionClick();
                    }
                }
            });
        } else {
            actionRow.setVisibility(View.GONE);
        }
    }
}
