/*
 * Renders a bot message that asks the user to pick from a list of options: a formatted title, an
 * optional image, and a row of tappable chips whose choice goes back through the chat action
 * listener. The constructor caches and styles the views once. bind resets the selection state,
 * fills in the title and image, and rebuilds the chips (only when isFirst is true), calling
 * createChipView for each option. In mode 9 a chip tap sends its value at once. In other modes
 * taps toggle chips into one of two selection lists, and the submit button, handled by onClick,
 * sends the whole selection as one "multiple-select" message.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zoho.livechat.android.ColorRes;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.StringRes;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.AttachmentData;

import java.util.ArrayList;
import java.util.Hashtable;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as the click listener for the submit layout, which is attached only while there is at least
 * one selection.
 */
public class ChoiceViewHolder extends BotMessageViewHolder implements View.OnClickListener {
    private ImageView imageView;
    private TextView titleView;
    private LinearLayout container;
    private FlowLayout flowLayout;
    /**
     * Texts of the selected chips that were built from plain string options, which carry no id.
     */
    private ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * Selected chips that were built from map options, each stored as a map with "id" and "text"
     * keys.
     */
    private ArrayList<Hashtable<String, String>> selectedItems = new ArrayList<>();
    private LinearLayout submitLayout;
    private TextView submitText;
    private ChatActionListener listener;
    /**
     * Chosen by the caller. Value 9 makes chips send immediately, and value 13 shows the submit
     * layout.
     */
    private int mode;
    /**
     * Set to true in bind when any option is a map, which makes onClick submit selectedItems
     * instead of selectedNames.
     */
    private boolean multiSelect = false;
    private ActionListener itemActionListener;

    /**
     * Applies the theme's title, highlight and link colours through SpanUtils, then passes the
     * result through SpanUtils.replaceBlanks with a run of ten underscores.
     */
    private SpannableStringBuilder buildTitleText(Context context, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        int titleColor = ThemeUtils.getColor(context, ColorRes.title_text_color);
        int titleHighlightColor = ThemeUtils.getColor(context, ColorRes.title_highlight_color);
        int titleLinkColor = ThemeUtils.getColor(context, ColorRes.title_link_color);
        builder = SpanUtils.applyFormatting(context, builder, titleColor, titleHighlightColor, titleLinkColor, false);
        builder = SpanUtils.replaceBlanks(builder, "__________");
        return builder;
    }

    /**
     * The listener is stored here and also handed to the base class. itemActionListener receives
     * image taps.
     */
    public ChoiceViewHolder(View v, boolean isIncoming, ChatActionListener listener, int mode, ActionListener itemActionListener) {
        super(v, isIncoming);
        super.setActionListener(listener);
        this.listener = listener;
        this.mode = mode;
        this.itemActionListener = itemActionListener;
        container = v.findViewById(IdRes.choice_container);
        // Clearing the listener keeps taps on the container from doing anything.
        container.setOnClickListener(null);
        imageView = v.findViewById(IdRes.choice_image);
        titleView = v.findViewById(IdRes.choice_title);
        titleView.setTypeface(ViewUtils.getRegularTypeface());
        flowLayout = (FlowLayout) v.findViewById(IdRes.choice_options);
        submitLayout = v.findViewById(IdRes.choice_submit_layout);
        // The submit background drawable keeps its shape, and SRC_ATOP recolours it with the
        // theme's submit colour.
        submitLayout.getBackground().setColorFilter(ThemeUtils.getColor(submitLayout.getContext(), ColorRes.submit_background_color), PorterDuff.Mode.SRC_ATOP);
        submitText = v.findViewById(IdRes.choice_submit_text);
        submitText.setTypeface(ViewUtils.getMediumTypeface());
    }

    @Override
    public void bind(final ChatSession chat, final ChatMessage message, boolean isFirst) {
        super.bind(chat, message, isFirst);
        // The title is shown in titleView, so the base message text view is hidden.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);

        // The holder can be bound again to another message, so earlier selections and the
        // multiSelect flag are reset first.
        selectedNames.clear();
        selectedItems.clear();
        multiSelect = false;

        String title = ChatUtils.unescapeHtml(message.getMessage());
        SpannableStringBuilder spannableStringBuilder = buildTitleText(itemView.getContext(), title);
        titleView.setText(spannableStringBuilder);
        // The title is kept 28dp narrower than the widest suggestion width.
        titleView.setMaxWidth(getMaxSuggestionWidth() - ViewUtils.dpToPx(28));

        boolean noImageAttachment = false;
        boolean showsOptions = false;
        final AttachmentData attachmentData = message.getAttachmentData();
        // The image is shown only when the attachment, its image and the image URL are all
        // present. Otherwise the hidden image feeds into the container width rule below.
        if (attachmentData != null && attachmentData.getImage() != null && attachmentData.getImage().getUrl() != null) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(attachmentData.getImage().getUrl(), imageView);
        } else {
            imageView.setVisibility(View.GONE);
            noImageAttachment = true;
        }

        // This listener is attached even when the image is hidden, and it forwards the message to
        // itemActionListener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemActionListener.onImageClick(message);
            }
        });
        flowLayout.setVisibility(View.GONE);
        submitLayout.setVisibility(View.GONE);
        // Chips and submit are built only when isFirst is true; otherwise both stay hidden from
        // the lines above.
        if (attachmentData != null && isFirst && attachmentData.getInput() != null) {
            // Chips from an earlier bind are removed before the current options are added.
            flowLayout.removeAllViews();
            ArrayList<Object> postbackItems = attachmentData.getInput().getOptions();
            if (postbackItems != null && postbackItems.size() > 0) {
                showsOptions = true;
                flowLayout.setVisibility(View.VISIBLE);

                // Only mode 13 shows the submit layout here.
                if (mode == 13) {
                    submitLayout.setVisibility(View.VISIBLE);
                    // selectedNames was cleared at the top of bind, so this branch is the one
                    // taken and submit starts dimmed to alpha 0.38 with no click listener.
                    if (selectedNames.isEmpty()) {
                        submitText.setAlpha(0.38f);
                        submitLayout.setOnClickListener(null);
                    } else {
                        submitText.setAlpha(1f);
                        submitLayout.setOnClickListener(ChoiceViewHolder.this);
                    }
                }

                // Builds one chip per option in list order, with each chip sharing the input's
                // maxSelection.
                for (int i = 0; i < postbackItems.size(); i++) {
                    View choiceChip;
                    // A map option carries "text" and "id", and its chip gets the id. Any one such
                    // option switches onClick to submitting selectedItems.
                    if(postbackItems.get(i) instanceof Hashtable){
                        multiSelect = true;
                        Hashtable<String, String> map = (Hashtable<String, String>) postbackItems.get(i);
                        choiceChip = createChipView(map.get("text"), map.get("id"), attachmentData.getInput().getMaxSelection());
                    }else{
                        // A plain string option gets a null id, so taps on its chip go through
                        // selectedNames.
                        choiceChip = createChipView((String) postbackItems.get(i), null, attachmentData.getInput().getMaxSelection());
                    }
                    flowLayout.addView(choiceChip);
                }
            }
        }

        // Full width unless there is neither an image nor any option to show
        RelativeLayout.LayoutParams layoutParams = noImageAttachment && !showsOptions ? new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT) : new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
        // For example, a message with no image and no options wraps its content. One with options
        // but no image still takes the full suggestion width.
        container.setLayoutParams(layoutParams);

    }

    /**
     * The chip is nested as RelativeLayout, then CardView, then LinearLayout, then TextView, and
     * the outer RelativeLayout is returned. The LinearLayout takes the taps and carries the
     * background colour that shows whether the chip is selected.
     */
    private View createChipView(final String text, final String id, final int maxSelection) {
        RelativeLayout relativeLayout = new RelativeLayout(flowLayout.getContext());
        FrameLayout.LayoutParams relativeParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeParam);

        final CardView cardView = new CardView(flowLayout.getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(lp);
        // The card is transparent, has no elevation and gives the chip 16dp rounded corners.
        cardView.setRadius(ViewUtils.dpToPx(16));
        cardView.setCardElevation(0);
        cardView.setCardBackgroundColor(Color.TRANSPARENT);

        final LinearLayout linearLayout = new LinearLayout(flowLayout.getContext());
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(flp);
        ChatUtils.styleClickableView(linearLayout);
        linearLayout.setMinimumWidth(ViewUtils.dpToPx(42));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Mode 9 chips use the single-select colours and never change colour. In other modes chips
        // start with the unselected colours.
        linearLayout.setBackgroundColor(ThemeUtils.getColor(linearLayout.getContext(), mode == 9 ? ColorRes.single_select_chip_background : ColorRes.chip_background));
        linearLayout.setClickable(true);

        final TextView textView = new TextView(flowLayout.getContext());
        textView.setTypeface(ViewUtils.getRegularTypeface());
        LinearLayout.LayoutParams flpTextView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flpTextView.setMargins(ViewUtils.dpToPx(12), ViewUtils.dpToPx(8), ViewUtils.dpToPx(12), ViewUtils.dpToPx(8));
        textView.setLayoutParams(flpTextView);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(ThemeUtils.getColor(textView.getContext(), mode == 9 ? ColorRes.single_select_chip_text : ColorRes.chip_text));
        textView.setText(text);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In mode 9 a tap sends the chip text as the message, with a "select" map carrying
                // the value and, when present, the id. Nothing is recorded in the selection lists.
                if (mode == 9) {
                    if (listener != null) {
                        Hashtable<String, String> map = new Hashtable<>();
                        map.put("type", "select");
                        map.put("value", text);
                        if(id != null){
                            map.put("id", id);
                        }
                        listener.sendMessage(text, map);
                    }
                } else {
                    // Chips with an id toggle an entry in selectedItems, and chips without one
                    // toggle their text in selectedNames.
                    if(id != null){
                        boolean unSelected = true;
                        for (int i = 0; i < selectedItems.size(); i++) {
                            Hashtable<String, String> selected = selectedItems.get(i);
                            // An existing entry is matched by its text, ignoring case, not by its
                            // id. The first match is removed and the chip goes back to the
                            // unselected colours.
                            if (selected != null && text.equalsIgnoreCase(ChatUtils.getString(selected.get("text")))) {
                                unSelected = false;
                                selectedItems.remove(i);
                                linearLayout.setBackgroundColor(ThemeUtils.getColor(linearLayout.getContext(), ColorRes.chip_background));
                                textView.setTextColor(ThemeUtils.getColor(textView.getContext(), ColorRes.chip_text));
                                break;
                            }
                        }
                        if (unSelected) {
                            // A maxSelection of 0 means no limit. With a limit of 2 and two items
                            // already selected, tapping a third chip only shows the limit toast,
                            // while tapping a selected chip still removes it.
                            if (maxSelection != 0 && selectedItems.size() == maxSelection) {
                                Toast.makeText(cardView.getContext(), StringRes.selection_limit_reached, Toast.LENGTH_SHORT).show();
                            } else {
                                Hashtable<String, String> selected = new Hashtable<>();
                                selected.put("id", id);
                                selected.put("text", text);
                                selectedItems.add(selected);
                                linearLayout.setBackgroundColor(ThemeUtils.getColor(linearLayout.getContext(), ColorRes.chip_selected_background));
                                textView.setTextColor(ThemeUtils.getColor(textView.getContext(), ColorRes.chip_selected_text));
                            }
                        }
                        // After each toggle the submit button is enabled only while selectedItems
                        // is non-empty.
                        if (selectedItems.isEmpty()) {
                            submitText.setAlpha(0.38f);
                            submitLayout.setOnClickListener(null);
                        } else {
                            submitText.setAlpha(1f);
                            submitLayout.setOnClickListener(ChoiceViewHolder.this);
                        }

                    }else{
                        // Selected names are matched exactly, so two options with the same text
                        // share one selection entry.
                        if (selectedNames.contains(text)) {
                            selectedNames.remove(text);
                            linearLayout.setBackgroundColor(ThemeUtils.getColor(linearLayout.getContext(), ColorRes.chip_background));
                            textView.setTextColor(ThemeUtils.getColor(textView.getContext(), ColorRes.chip_text));
                        } else if (maxSelection != 0 && selectedNames.size() == maxSelection) {
                            Toast.makeText(cardView.getContext(), StringRes.selection_limit_reached, Toast.LENGTH_SHORT).show();
                        } else {
                            selectedNames.add(text);
                            linearLayout.setBackgroundColor(ThemeUtils.getColor(linearLayout.getContext(), ColorRes.chip_selected_background));
                            textView.setTextColor(ThemeUtils.getColor(textView.getContext(), ColorRes.chip_selected_text));
                        }

                        // As in the id branch, submit is dimmed and detached whenever no names
                        // remain selected.
                        if (selectedNames.isEmpty()) {
                            submitText.setAlpha(0.38f);
                            submitLayout.setOnClickListener(null);
                        } else {
                            submitText.setAlpha(1f);
                            submitLayout.setOnClickListener(ChoiceViewHolder.this);
                        }
                    }

                }

            }
        });

        linearLayout.addView(textView);
        cardView.addView(linearLayout);
        relativeLayout.addView(cardView);
        return relativeLayout;
    }

    @Override
    public void onClick(View view) {
        // Only the submit layout is handled here. Nothing is sent when the chosen list is empty or
        // there is no listener.
        if (view.getId() == submitLayout.getId()) {
            if (multiSelect) {
                if (!selectedItems.isEmpty() && listener != null) {
                    Hashtable<String, String> map = new Hashtable<>();
                    map.put("type", "multiple-select");
                    // The value holds the selected maps as JSON, and the visible text joins their
                    // "text" values in selection order. For example, picking "Red" and then "Blue"
                    // sends "Red, Blue".
                    map.put("value", JsonParser.toJson(selectedItems));
                    ArrayList<String> texts = new ArrayList<>();
                    for (int i = 0; i < selectedItems.size(); i++){
                        texts.add(selectedItems.get(i).get("text"));
                    }
                    listener.sendMessage(TextUtils.join(", ", texts), map);
                }
            } else {
                if (!selectedNames.isEmpty() && listener != null) {
                    Hashtable<String, String> map = new Hashtable<>();
                    map.put("type", "multiple-select");
                    // Without map options, the value is the JSON of the selected texts and the
                    // visible text joins them with ", ".
                    map.put("value", JsonParser.toJson(selectedNames));
                    listener.sendMessage(TextUtils.join(", ", selectedNames), map);
                }
            }
        }
    }
}
