/*
 * Binds a carousel by rebuilding its row of cards on each bind. It clears the previous cards, then
 * inflates one card layout for each Hashtable entry in the attachment items. It fills in the
 * title, subtitle and picture, adds the card with an end margin and sets a tap handler that
 * captures that card's title. Entries that are not tables are skipped, and missing items leave the
 * row empty.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A carousel (TYPE 19): its cards (the attachment data's items, tables with title, subtitle and
 * image) in a row. A tap picks a card: its title goes to the chat with meta
 * {type: "carousel", value: title}.
 */
public class CarouselViewHolder extends BotMessageViewHolder {

    private final LinearLayout cardsLayout;
    /**
     * May be null; taps on cards then do nothing.
     */
    private final ChatActionListener callback;

    public CarouselViewHolder(View itemView, boolean incoming, ChatActionListener callback, int type, ActionListener actionListener) {
        super(itemView, incoming);
        this.callback = callback;
        cardsLayout = itemView.findViewById(R.id.carousel_items);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        // Without this clear, a reused row would keep the previous message's cards in front of the
        // new ones.
        cardsLayout.removeAllViews();
        AttachmentData data = message.getAttachmentData();
        ArrayList cards = data == null ? null : data.getItems();
        if (cards == null) {
            return;
        }
        for (Object item : cards) {
            // Example: items ["a", {title: "Tea"}] produce a single card titled "Tea".
            if (!(item instanceof Hashtable)) {
                continue;
            }
            Hashtable card = (Hashtable) item;
            // Inflating with the parent and attachToRoot false gives the view LinearLayout params
            // from cardsLayout, which the cast in the margin step below depends on.
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.card_message, cardsLayout, false);
            // The title is unescaped once, here, and that same text is both shown and sent on tap.
            final String title = ChatUtils.unescapeHtml(ChatUtils.getString(card.get("title")));
            TextView titleView = view.findViewById(R.id.card_title);
            titleView.setTypeface(ViewUtils.getRegularTypeface());
            titleView.setText(title);
            ((TextView) view.findViewById(R.id.card_subtitle)).setText(ChatUtils.unescapeHtml(ChatUtils.getString(card.get("subtitle"))));
            // A card is freshly inflated, so when it has no image entry its picture view simply
            // keeps what the layout defines.
            if (card.get("image") != null) {
                ImageLoader.getInstance().displayImage(ChatUtils.getString(card.get("image")), (ImageView) view.findViewById(R.id.card_image));
            }
            ((LinearLayout.LayoutParams) view.getLayoutParams()).setMarginEnd(ViewUtils.dpToPx(8));
            cardsLayout.addView(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        Hashtable<String, String> meta = new Hashtable<>();
                        meta.put("type", "carousel");
                        meta.put("value", title);
                        callback.sendMessage(title, meta);
                    }
                }
            });
        }
    }
}
