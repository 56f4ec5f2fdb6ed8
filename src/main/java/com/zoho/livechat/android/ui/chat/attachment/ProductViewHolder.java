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

import java.util.Hashtable;

/**
 * A product message (TYPE 28): picture, name (or the message text) and price. A tap picks the
 * product: its name goes to the chat with meta {type: "product", value: name}. The picture loads
 * while the row is on screen.
 */
public class ProductViewHolder extends BotMessageViewHolder {

    private final View layout;
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView priceView;
    private final ChatActionListener callback;
    private String imageUrl;

    public ProductViewHolder(View itemView, boolean incoming, ChatActionListener callback, RecyclerView.Adapter adapter, ActionListener actionListener) {
        super(itemView, incoming);
        this.callback = callback;
        layout = itemView.findViewById(R.id.product_layout);
        imageView = itemView.findViewById(R.id.product_image);
        titleView = itemView.findViewById(R.id.product_title);
        titleView.setTypeface(ViewUtils.getRegularTypeface());
        priceView = itemView.findViewById(R.id.product_price);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        AttachmentData data = message.getAttachmentData();
        String title = data == null ? null : data.getTitle();
        final String name = ChatUtils.unescapeHtml(title != null ? title : message.getMessage());
        titleView.setText(name);
        priceView.setText(data == null ? null : data.getPrice());
        imageUrl = data == null || data.getImage() == null ? null : data.getImage().getUrl();
        imageView.setImageDrawable(null);
        onViewAttached();
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    Hashtable<String, String> meta = new Hashtable<>();
                    meta.put("type", "product");
                    meta.put("value", name);
                    callback.sendMessage(name, meta);
                }
            }
        });
    }

    /** On screen again: the picture is loaded (from the cache when it was loaded before). */
    public void onViewAttached() {
        if (imageUrl != null) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
        }
    }

    /** Off screen: a picture still loading is not waited for. */
    public void onViewDetached() {
        if (imageUrl != null) {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
        }
    }
}
