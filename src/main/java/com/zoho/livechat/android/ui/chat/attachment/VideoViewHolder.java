/*
 * Reads each message's attachment data on bind and fills two text views from it. It then sets a
 * new click listener tied to that message's URL. The attach and detach hooks keep no state.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

/**
 * A video message (TYPE 27): its title (or the message text) and its link; a tap opens the link
 * in an app that plays it.
 */
public class VideoViewHolder extends BotMessageViewHolder {

    private final View layout;
    private final TextView titleView;
    private final TextView linkView;

    public VideoViewHolder(View itemView, boolean incoming, ChatActionListener callback, RecyclerView.Adapter adapter, ActionListener actionListener) {
        super(itemView, incoming);
        layout = itemView.findViewById(R.id.video_layout);
        titleView = itemView.findViewById(R.id.video_title);
        // Only the title gets the regular typeface; the link view keeps the font its layout gives
        // it.
        titleView.setTypeface(ViewUtils.getRegularTypeface());
        linkView = itemView.findViewById(R.id.video_link);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        AttachmentData data = message.getAttachmentData();
        // A message without attachment data gives a null title and a null URL, so the title falls
        // back to the message text and the link view shows nothing.
        String title = data == null ? null : data.getTitle();
        final String url = data == null ? null : data.getUrl();
        titleView.setText(ChatUtils.unescapeHtml(title != null ? title : message.getMessage()));
        linkView.setText(url);
        // A new listener is set on every bind, so a recycled row opens the URL of the message it
        // now shows, not the one it showed before.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatUtils.openUrl(v.getContext(), url);
            }
        });
    }

    /** Nothing of the row runs while it is off screen, so attaching starts nothing. */
    public void onViewAttached() {
    }

    public void onViewDetached() {
    }
}
