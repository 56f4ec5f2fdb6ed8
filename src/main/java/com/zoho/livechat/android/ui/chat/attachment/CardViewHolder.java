/*
 * Binds a card by filling the title and subtitle and storing the image URL in a field. It then
 * clears the old picture, starts the load through onViewAttached and sets a tap handler with the
 * link captured. onViewAttached and onViewDetached share the imageUrl field, so a caller can
 * restart or cancel the picture load for the card bound last without binding again.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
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
 * A card message (TYPE 29): picture, title (or the message text) and subtitle; a tap opens the
 * card's link. The picture loads while the row is on screen.
 */
public class CardViewHolder extends BotMessageViewHolder {

    private final View layout;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;
    /**
     * Reset on each bind; null when the card has no image, and then the attach and detach hooks do
     * nothing.
     */
    private String imageUrl;

    public CardViewHolder(View itemView, boolean incoming, ChatActionListener callback, RecyclerView.Adapter adapter, ActionListener actionListener) {
        super(itemView, incoming);
        layout = itemView.findViewById(R.id.card_layout);
        imageView = itemView.findViewById(R.id.card_image);
        titleView = itemView.findViewById(R.id.card_title);
        titleView.setTypeface(ViewUtils.getRegularTypeface());
        subtitleView = itemView.findViewById(R.id.card_subtitle);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        AttachmentData data = message.getAttachmentData();
        String title = data == null ? null : data.getTitle();
        final String url = data == null ? null : data.getUrl();
        titleView.setText(ChatUtils.unescapeHtml(title != null ? title : message.getMessage()));
        // A null subtitle when there is no attachment data clears any text left from a previous
        // bind.
        subtitleView.setText(data == null ? null : ChatUtils.unescapeHtml(data.getSubtitle()));
        imageUrl = data == null || data.getImage() == null ? null : data.getImage().getUrl();
        // Clearing first keeps a reused row blank, instead of showing the previous card's picture,
        // while the new one loads or when the card has none.
        imageView.setImageDrawable(null);
        // Starts the load for the URL just stored, through the same path used when the row comes
        // back on screen.
        onViewAttached();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each bind replaces this listener, so the url captured here is the link of the
                // card currently shown.
                ChatUtils.openUrl(v.getContext(), url);
            }
        });
    }

    /** On screen again: the picture is loaded (from the cache when it was loaded before). */
    public void onViewAttached() {
        if (imageUrl != null) {
            // With no options passed, the loader uses its default display options, unlike
            // ActionsViewHolder, which passes its own.
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
    }

    /** Off screen: a picture still loading is not waited for. */
    public void onViewDetached() {
        if (imageUrl != null) {
            // Cancels the load still pending for this image view, so a finished download is not
            // put into a row that has left the screen.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
    }
}
