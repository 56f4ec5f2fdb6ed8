/*
 * Binds an actions row by laying its own views over what the base holder sets up. First it picks a
 * caption from the attachment title or the message text. Then it hides the row's plain text line
 * when that line would only repeat the caption, and shows or hides the picture depending on
 * whether an image URL is present. Last it sets a tap handler on the picture that captures the
 * bound message. Each bind replaces that listener, so a tap reports the message bound last.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

/**
 * An actions message (TYPE 3 and 38): a picture (attachment data image) with its title, or the
 * message text when there is no title. A tap on the picture goes to ActionListener.onImageClick.
 */
public class ActionsViewHolder extends BotMessageViewHolder {

    private final ImageView imageView;
    private final TextView titleView;
    private final DisplayImageOptions imageOptions;
    /**
     * May be null; the tap handler checks it before each call instead of the constructor rejecting
     * it.
     */
    private final ActionListener actionListener;

    public ActionsViewHolder(View itemView, boolean incoming, DisplayImageOptions imageOptions, ActionListener actionListener) {
        super(itemView, incoming);
        this.imageOptions = imageOptions;
        this.actionListener = actionListener;
        imageView = itemView.findViewById(R.id.actions_image);
        titleView = itemView.findViewById(R.id.actions_title);
        titleView.setTypeface(ViewUtils.getRegularTypeface());
    }

    @Override
    public void bind(ChatSession chatSession, final ChatMessage message, boolean isFirst) {
        // Runs before the steps below, so any view they touch ends in the state set here.
        super.bind(chatSession, message, isFirst);
        AttachmentData data = message.getAttachmentData();
        String title = data == null ? null : data.getTitle();
        titleView.setText(ChatUtils.unescapeHtml(title != null ? title : message.getMessage()));
        // Example: title "Plans" with message "Plans" hides the line, and so does a null title;
        // title "Plans" with message "Pick one" leaves the line as it already was.
        if (title == null || title.equals(message.getMessage())) {
            itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        }
        // Data, image and URL must all be non-null; otherwise the picture view is hidden, so a
        // reused row does not keep showing the previous message's picture view.
        if (data != null && data.getImage() != null && data.getImage().getUrl() != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getImage().getUrl(), imageView, imageOptions);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Set on every bind, not in the constructor, because the handler must capture the message
        // of this bind.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onImageClick(message);
                }
            }
        });
    }
}
