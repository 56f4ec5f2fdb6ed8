/*
 * Shows a bot message bubble with formatted text, an optional image and an optional like/dislike
 * bar, and turns a tap on that bar into a stored reaction. The constructor looks up and styles the
 * views once. Each bind fills them for a message, keeps that message in currentMessage, and picks
 * the bubble width from whether an image or the bar is shown. onClick reads currentMessage, so a
 * reaction applies to the message from the most recent bind.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Hashtable;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.utils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ReactionViewHolder extends BotMessageViewHolder implements View.OnClickListener {

    private ChatActionListener reactionListener;
    private ActionListener attachmentListener;
    private LinearLayout container;
    private ImageView attachmentView;
    private TextView messageText2;
    private LinearLayout reactionBar;
    private LinearLayout likeButton;
    private LinearLayout dislikeButton;
    private ImageView likeIcon;
    private ImageView dislikeIcon;
    private TextView likeLabel;
    private TextView dislikeLabel;
    private ChatMessage currentMessage;
    public ReactionViewHolder(View itemView, boolean incoming, ChatActionListener listener, ActionListener attachmentListener) {
        super(itemView, incoming);
        // The same listener goes to the superclass through setActionListener and is also kept here
        // as reactionListener for the reaction callbacks.
        setActionListener(listener);
        this.reactionListener = listener;
        this.attachmentListener = attachmentListener;

        container = itemView.findViewById(R.id.container);
        // The initial full suggestion width is only a default, because every bind sets new layout
        // params on the container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);

        attachmentView = itemView
                .findViewById(R.id.attachmentView);
        messageText2 = itemView.findViewById(R.id.messageText2);
        messageText2.setTypeface(ViewUtils.getRegularTypeface());
        reactionBar = itemView.findViewById(R.id.reactionBar);
        likeButton = itemView.findViewById(R.id.likeButton);
        dislikeButton = itemView.findViewById(R.id.dislikeButton);

        likeIcon = itemView.findViewById(R.id.likeIcon);
        dislikeIcon = itemView.findViewById(R.id.dislikeIcon);
        // Both icons are tinted with the same status colour; only the drawable differs.
        likeIcon.setImageDrawable(ChatUtils.getTintedDrawable(likeIcon.getContext(), R.drawable.siq_textfieldsnd, ThemeUtils.getColor(likeIcon.getContext(), R.color.siq_status_text_send_color)));
        dislikeIcon.setImageDrawable(ChatUtils.getTintedDrawable(dislikeIcon.getContext(), R.drawable.siq_thumbs_down, ThemeUtils.getColor(dislikeIcon.getContext(), R.color.siq_status_text_send_color)));


        likeLabel = itemView.findViewById(R.id.likeLabel);
        likeLabel.setTypeface(ViewUtils.getRegularTypeface());
        dislikeLabel = itemView.findViewById(R.id.dislikeLabel);
        dislikeLabel.setTypeface(ViewUtils.getRegularTypeface());
    }

    /**
     * Turns raw message text into styled text using the theme's normal, quoted and quote-bar
     * colours, then passes the result and a run of ten underscores to SpanUtils.replaceBlanks.
     */
    private SpannableStringBuilder formatText(final Context context, String string) {
        final int normal = ThemeUtils.getColor(context, R.color.siq_chat_fragment_text_normal_color);
        final int quoted = ThemeUtils.getColor(context, R.color.siq_chat_quoted_text_color);
        final int background = ThemeUtils.getColor(context, R.color.siq_chat_quote_bar_color);
        SpannableStringBuilder builder = new SpannableStringBuilder(string);
        builder =  SpanUtils.applyFormatting(context, builder, normal, quoted, background, false);
        return SpanUtils.replaceBlanks(builder, "__________");
    }

    @Override
    public void bind(final ChatSession chat, final ChatMessage message, boolean isFirst) {
        super.bind(chat, message, isFirst);
        // The superclass's own message_text view is hidden, and the formatted copy is shown in
        // messageText2 instead.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        this.currentMessage = message;
        messageText2.setText(formatText(itemView.getContext(), ChatUtils.unescapeHtml(message.getMessage())));
        // The text is capped at the suggestion width less 28dp, converted to pixels, so it fits
        // inside the container.
        messageText2.setMaxWidth(getMaxSuggestionWidth()-ViewUtils.dpToPx(28f));
        AttachmentData item = message.getAttachmentData();
        // The bubble wraps its content only when there is neither an image nor a reaction bar
        boolean wrapWidth = false;
        // An image shows only when the attachment, its image and the image URL are all non-null; a
        // missing link anywhere takes the else branch.
        if (item != null && item.getImage() != null && item.getImage().getUrl() != null) {
            attachmentView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.getImage().getUrl(), attachmentView);
        } else {
            wrapWidth = true;
            attachmentView.setVisibility(View.GONE);
        }

        // Click handlers are set only here, so a holder that was never bound with isFirst set has
        // none on the buttons.
        if (isFirst) {
            likeButton.setOnClickListener(this);
            dislikeButton.setOnClickListener(this);
            reactionBar.setVisibility(View.VISIBLE);
            // The bar needs the full width, so it overrides a wrap chosen in the image check.
            // Example: no image with isFirst true gives full width; no image with isFirst false
            // gives wrap.
            wrapWidth = false;
        } else {
            reactionBar.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams;
        if(wrapWidth){
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        else {
            layoutParams = new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        container.setLayoutParams(layoutParams);

        // The listener is replaced on every bind and captures this bind's message, so recycled
        // holders open the right attachment.
        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentListener != null) {
                    attachmentListener.onAttachmentClick(message);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no reaction listener, a tap is ignored and nothing is stored on the message.
        if (this.reactionListener != null) {
            String text = null;
            Hashtable meta = new Hashtable();
            // The "type" entry is always "like"; only "value" tells the two buttons apart.
            // Example: tapping dislike gives type=like, value=false and the text ":thumbsdown:".
            meta.put("type", "like");
            if (v.getId() == likeButton.getId()) {
                meta.put("value", "true");
                text = ":thumbsup:";
            } else if (v.getId() == dislikeButton.getId()) {
                meta.put("value", "false");
                text = ":thumbsdown:";
            }
            if(currentMessage != null){
                // The meta is stored on the message and written through the content resolver
                // before the listener is told of the reaction.
                currentMessage.setMeta(meta);
                ArticleDataHandler.INSTANCE.updateMessage(itemView.getContext().getContentResolver(), currentMessage);
            }
            this.reactionListener.onReaction(text, meta);
        }
    }
}
