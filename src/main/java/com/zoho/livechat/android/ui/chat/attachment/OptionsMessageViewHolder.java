/*
 * Shows a bot message as a formatted prompt with an optional image and a set of option chips.
 * Tapping a chip sends that option's text back through the ChatActionListener with drop-down
 * metadata. bind first runs BotMessageViewHolder.bind, hides the base message text, then fills its
 * own views. The container wraps its content when there is neither image nor options, and
 * otherwise takes the maximum suggestion width with a tinted background.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class OptionsMessageViewHolder extends BotMessageViewHolder implements View.OnClickListener {

    private ImageView avatarView;
    private LinearLayout containerLayout;
    private LinearLayout optionsContainer;
    private TextView textView;
    private FlowLayout optionsLayout;

    /**
     * Kept here so that option taps can call sendMessage; the same object is also handed to the
     * base holder in the constructor.
     */
    private ChatActionListener listener;
    private ActionListener actionListener;

    /**
     * Formats the prompt like other bot text, passing normal, highlight and highlight-background
     * colours with the flag false. SpanUtils.replaceBlanks then gets ten underscores, a longer run
     * than the one the conversation list uses.
     */
    private SpannableStringBuilder buildTitle(Context context, String title) {
        int normalColor = ThemeUtils.getColor(context, R.color.livechat_formatted_text);
        int highlightColor = ThemeUtils.getColor(context, R.color.livechat_formatted_highlight);
        int highlightBackgroundColor = ThemeUtils.getColor(context, R.color.livechat_formatted_highlight_background);
        SpannableStringBuilder highlightedText = SpanUtils.applyFormatting(context, new SpannableStringBuilder(title),  normalColor, highlightColor, highlightBackgroundColor, false);
        return SpanUtils.replaceBlanks(highlightedText, "__________");
    }

    /**
     * Each chip is inflated without a parent, so its container gets explicit wrap-content params.
     * Its background is a 20dp rounded rectangle with a 1.5dp stroke in the option colours.
     */
    private View createOptionView(final String text) {

        View option = LayoutInflater.from(itemView.getContext()).inflate(R.layout.livechat_bot_options_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = option.findViewById(R.id.container1);
        container.setLayoutParams(params);
        container.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(container.getContext(), R.color.livechat_option_background), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(container.getContext(), R.color.livechat_option_stroke)));
        RelativeLayout optionContainer = option.findViewById(R.id.optionContainer);
        TextView optionTxtView = option.findViewById(R.id.txtView);
        optionTxtView.setTypeface(ViewUtils.getRegularTypeface());
        optionTxtView.setText(text);
        optionContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap sends the chip's text as the message, with meta type "drop-down" and
                // value equal to that same text.
                final Hashtable<String, Object> meta = new Hashtable<String, Object>();
                meta.put("type", "drop-down");
                meta.put("value", text);
                listener.sendMessage(text, meta);
            }
        });
        return option;
    }

    @Override
    public void bind(final ChatSession chatSession, final ChatMessage message, final boolean isLastMsg) {
        super.bind(chatSession, message, isLastMsg);
        // The base layout's message text is hidden because this holder shows the prompt in its own
        // text view.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        SpannableStringBuilder messageToSet = buildTitle(itemView.getContext(), ChatUtils.unescapeHtml(message.getMessage()));
        textView.setText(messageToSet);
        // The prompt is capped 28dp narrower than the maximum suggestion width.
        textView.setMaxWidth(getMaxSuggestionWidth() - ViewUtils.dpToPx(28));

        // Starts as wrap-content. An image or at least one option switches it off, which selects
        // the wide layout below.
        boolean wrapWidth = true;
        AttachmentData data = message.getAttachmentData();
        if (data != null && data.getInput() != null && data.getInput().getImage() != null) {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(data.getInput().getImage(), avatarView);
            wrapWidth = false;
        } else {
            avatarView.setVisibility(View.GONE);
            wrapWidth = true;
        }

        // The click listener is set even when the image is hidden. A tap on a visible image
        // reports the whole message to the ActionListener.
        avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                actionListener.onImageClick(message);
            }
        });

        // Chips are hidden first and, whenever input data exists, removed before re-adding, so a
        // reused row never keeps the previous message's options. Without input data the old chips
        // stay in the hidden layout.
        optionsLayout.setVisibility(View.GONE);
        if (data != null && data.getInput() != null) {
            optionsLayout.removeAllViews();
            ArrayList<Hashtable<String, String>> options = data.getInput().getOptions();
            if (options != null && options.size() > 0) {
                optionsLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < options.size(); i++) {
                    Hashtable<String, String> optionInfo = options.get(i);
                    // Each chip's label comes from the "text" key; an option without it gets a
                    // chip with null text.
                    String option = optionInfo.get("text");
                    View optionView = createOptionView(option);
                    optionsLayout.addView(optionView);
                }
                wrapWidth = false;
            }

        }

        ViewGroup.LayoutParams params;
        if(wrapWidth){
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        else {
            // Only the wide layout tints the options container background with the options colour.
            // It then sets the full suggestion width while the height still wraps.
            optionsContainer.getBackground().setColorFilter(ThemeUtils.getColor(optionsContainer.getContext(),R.color.livechat_options_background), PorterDuff.Mode.SRC_ATOP);
            params = new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        containerLayout.setLayoutParams(params);
    }

    /**
     * The same ChatActionListener goes to the base holder and to the field used by option taps.
     * The ActionListener handles image clicks only.
     */
    public OptionsMessageViewHolder(View convertView, boolean incoming, ChatActionListener listener, ActionListener actionListener) {
        super(convertView, incoming);
        super.setActionListener(listener);
        this.listener = listener;
        this.actionListener = actionListener;
        avatarView = convertView.findViewById(R.id.avatarIcon);

        containerLayout = convertView.findViewById(R.id.optionsContainerLayout);
        containerLayout.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(containerLayout.getContext(), R.color.livechat_options_background), ViewUtils.dpToPx(12), 0, 0));

        optionsContainer = convertView.findViewById(R.id.optionsContainer);

        textView = convertView.findViewById(R.id.textView);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        optionsLayout = convertView.findViewById(R.id.recommendationsContainer);
    }

    @Override
    public void onClick(View v) {

    }

}
