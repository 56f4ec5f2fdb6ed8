/*
 * Binds a gallery by clearing its row of pictures and adding a fixed-size square image view for
 * each attachment item. Each picture loads from the item's string form used as the URL. Every tap
 * reports the whole message to the listener, not which picture was touched.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;

/**
 * A gallery message (TYPE 33): its pictures (the attachment data's items, image URLs) in a row;
 * a tap on one goes to ActionListener.onImageClick.
 */
public class GalleryViewHolder extends BotMessageViewHolder {

    private final LinearLayout imagesLayout;
    private final ActionListener actionListener;

    public GalleryViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming);
        this.actionListener = actionListener;
        imagesLayout = itemView.findViewById(R.id.gallery_images);
    }

    @Override
    public void bind(ChatSession chatSession, final ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        // Without this clear, a reused row would keep the previous gallery's pictures.
        imagesLayout.removeAllViews();
        AttachmentData data = message.getAttachmentData();
        ArrayList images = data == null ? null : data.getItems();
        if (images == null) {
            return;
        }
        // Unlike the carousel and form holders, no entry is skipped: each item, whatever its type,
        // gets an image view.
        for (Object image : images) {
            ImageView imageView = new ImageView(itemView.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.siq_bg_image);
            // Each picture gets a 96dp square; with CENTER_CROP a 200×100 picture is scaled until
            // its height fills the square and the sides are cropped.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPx(96), ViewUtils.dpToPx(96));
            params.setMarginEnd(ViewUtils.dpToPx(6));
            imagesLayout.addView(imageView, params);
            ImageLoader.getInstance().displayImage(ChatUtils.getString(image), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The same message object is passed for every picture in the row.
                        actionListener.onImageClick(message);
                    }
                }
            });
        }
    }
}
