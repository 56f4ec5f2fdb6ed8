/*
 * Binds a bot chat message that shows formatted text, an optional image and, when it is the last
 * message and carries a drop-down, a tappable field that opens a selection dialog. bindDropDown
 * reads the drop-down data into fields, and each tap on the field builds a fresh dialog with a
 * search box, a checkbox list served by DropDownAdapter and a row of chips for the chosen labels.
 * The adapter, the chip builder and the done and cancel buttons all read and change the shared
 * selectedValues list and the selectedLabel preselection. On done, the chosen labels are sent
 * through the ChatActionListener both as comma-joined text and as a JSON value.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.ColorRes;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.LayoutRes;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.StringRes;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.chat.MessageAdapter;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds the per-message drop-down state between bindDropDown and the dialog listeners it installs,
 * so a rebind to another message replaces options, limits, title and preselection.
 */
public class DropDownViewHolder extends BotMessageViewHolder {
    private LinearLayout container;
    private TextView label;
    private ImageView icon;
    private TextView valueText;
    private LinearLayout dropDownLayout;
    private ImageView arrow;
    /**
     * Receives image taps on the message icon.
     */
    private ActionListener clickListener;
    /**
     * Receives the final selection when the dialog's done button accepts it.
     */
    private ChatActionListener selectionListener;

    /**
     * Options of the bound drop-down, reordered by their value field during bind; also the full
     * list the search box falls back to.
     */
    private ArrayList<Hashtable> options = new ArrayList<>();
    /**
     * Labels of the options chosen in the open dialog, not their values; the adapter rows, the
     * chips and the done button all work on this one list, and it is cleared on every opening, on
     * cancel and after sending.
     */
    private ArrayList<String> selectedValues = new ArrayList<>();
    /**
     * Replaced with a new adapter each time the dialog opens; refreshAdapter always notifies the
     * latest one.
     */
    DropDownAdapter adapter = null;
    /**
     * When false, a tap replaces the current choice instead of adding to it.
     */
    boolean multiSelect = true;
    /**
     * Upper bound on chosen labels in multi-select mode; 0 means no bound is checked.
     */
    int maxSelections = 0;
    /**
     * Lower bound checked by the done button only when at least one label is chosen.
     */
    int minSelections = 0;
    /**
     * Label of an option marked selected in a read message; shown as a chip until it is
     * deselected, and cleared whenever a tap deselects an option with the same label ignoring
     * case.
     */
    String selectedLabel = null;
    /**
     * Used as the done button's text when non-empty, otherwise the layout's own text stays.
     */
    private String title;

    /**
     * Looks up the shared views once; the container starts at the maximum suggestion width, and
     * bindDropDown may later shrink it.
     */
    public DropDownViewHolder(View itemView, boolean incoming, ChatActionListener selectionListener, MessageAdapter messageAdapter, ActionListener clickListener) {
        super(itemView, incoming);
        this.clickListener = clickListener;
        this.selectionListener = selectionListener;
        container = itemView.findViewById(IdRes.messageLayout);
        container.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        icon = itemView.findViewById(IdRes.messageImage);
        label = itemView.findViewById(IdRes.messageText);
        label.setTypeface(ViewUtils.getRegularTypeface());
        valueText = itemView.findViewById(IdRes.dropDownValue);
        // The value field gets a rounded background with 4dp corners and no stroke.
        valueText.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE,
                ThemeUtils.getColor(valueText.getContext(), ColorRes.dropDownValueBackground), ViewUtils.dpToPx(4.0f), 0, 0));
        valueText.setTypeface(ViewUtils.getRegularTypeface());
        dropDownLayout = itemView.findViewById(IdRes.dropDownLayout);
        arrow = itemView.findViewById(IdRes.dropDownArrow);
        arrow.setColorFilter(ThemeUtils.getColor(arrow.getContext(), ColorRes.dropDownArrowColor), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Applies the message text, secondary and link colours through SpanUtils, then replaces blanks
     * with a run of underscores so fill-in gaps show as a line.
     */
    private SpannableStringBuilder formatText(Context context, String message) {
        int textColor = ThemeUtils.getColor(context, ColorRes.messageTextColor);
        int secondaryColor = ThemeUtils.getColor(context, ColorRes.messageSecondaryColor);
        int linkColor = ThemeUtils.getColor(context, ColorRes.messageLinkColor);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(message);
        stringBuilder = SpanUtils.applyFormatting(context, stringBuilder, textColor, secondaryColor, linkColor, false);
        stringBuilder = SpanUtils.replaceBlanks(stringBuilder, "__________");

        return stringBuilder;
    }

    /**
     * Notifies whichever adapter the most recent dialog opening created.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the options whose label contains the typed text, ignoring case; Pattern.quote makes
     * the text literal, so "a.b" matches only a real dot and "AB" matches a label "cab". Order
     * follows allOptions and an empty result is an empty list, never null.
     */
    public ArrayList<Hashtable> filterOptions(CharSequence constraint, ArrayList<Hashtable> allOptions) {
        Hashtable item = new Hashtable();
        ArrayList<Hashtable> filteredItems = new ArrayList<Hashtable>();
        String regex = Pattern.quote(constraint.toString());
        for (int i = 0; i < allOptions.size(); i++) {
            item = allOptions.get(i);
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(item.get("label").toString());

            if (matcher.find()) {
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * Rebinds the whole holder for one message: text, image, drop-down field and container width,
     * in that order, since the width depends on whether an image or a drop-down is shown.
     */
    public void bindDropDown(ChatSession chat, ChatMessage message, boolean isLast, boolean messageRead) {
        super.bind(chat, message, isLast);
        // Hides the view with id message_text in this item, since the message text is shown
        // through label instead.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        label.setText(formatText(itemView.getContext(), ChatUtils.unescapeHtml(message.getMessage())));
        // Keeps 28dp of the suggestion width free beside the text.
        label.setMaxWidth(getMaxSuggestionWidth() - ViewUtils.dpToPx(28f));
        boolean shrinkContainer = false;
        AttachmentData attachmentData = message.getAttachmentData();
        // The image is shown only when the attachment, its image and the image URL are all
        // present; anything else hides the icon and lets the container wrap its content.
        if (attachmentData != null && attachmentData.getImage() != null && attachmentData.getImage().getUrl() != null) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(attachmentData.getImage().getUrl(), icon);
        } else {
            icon.setVisibility(View.GONE);
            shrinkContainer = true;
        }
        // Set on every bind, so the listener always reports the current message even though the
        // icon may be hidden.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onImageClick(message);
            }
        });
        // Only the last message gets an active drop-down; earlier ones hide the field, so an old
        // list cannot be answered again.
        if (isLast && attachmentData != null && attachmentData.getDropDown() != null) {
            // the drop-down keeps the container at full width
            shrinkContainer = false;
            dropDownLayout.setVisibility(View.VISIBLE);
            // The placeholder stays as the field text; chosen labels are sent as a new message
            // rather than written back here.
            valueText.setText(attachmentData.getDropDown().getPlaceholder());
            options = attachmentData.getDropDown().getOptions();
            // place each option at the index given by its value
            ArrayList<Hashtable> sortedOptions = new ArrayList<>();
            // Only a preselection of this message is taken, not one of an earlier bind.
            selectedLabel = null;
            for (int i = 0; i < options.size(); i++) {
                Hashtable option = options.get(i);
                // If the value is within the list built so far, the option is inserted at that
                // index. Otherwise it is appended. For values 1, 0, the first is appended
                // (position 0) and the second is then inserted before it.
                int pos = ChatUtils.toInt(option.get("value"));
                if (pos >= 0 && pos < sortedOptions.size()) {
                    sortedOptions.add(pos, option);
                } else {
                    sortedOptions.add(option);
                }
                // A preselection counts only when the message is marked read; if several options
                // are marked, the last one in input order wins.
                if (option.containsKey("selected") && messageRead && ChatUtils.toBoolean(option.get("selected"))) {
                    selectedLabel = ChatUtils.getString(option.get("label"));
                }
            }
            options = sortedOptions;
            multiSelect = attachmentData.getDropDown().isMultiSelect();
            maxSelections = attachmentData.getDropDown().getMaxSelection();
            minSelections = attachmentData.getDropDown().getMinSelection();
            title = attachmentData.getDropDown().getTitle();

            // Captured at bind, so each opening of the dialog re-adds this label to selectedValues
            // even if an earlier dialog deselected it and nulled selectedLabel.
            final String initialLabel = selectedLabel;
            dropDownLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each opening starts from an empty selection; only the bind-time preselection
                    // is restored below.
                    selectedValues.clear();
                    // The tapped view's context is cast to AppCompatActivity to build the dialog
                    // and inflate its layout.
                    AlertDialog.Builder builder = new AlertDialog.Builder((AppCompatActivity) v.getContext());
                    LayoutInflater inflater = ((AppCompatActivity) v.getContext()).getLayoutInflater();
                    View dialogView = inflater.inflate(LayoutRes.dropDownDialog, null);
                    builder.setView(dialogView);

                    RelativeLayout titleLayout = dialogView.findViewById(IdRes.dialogHeader);
                    // Tints the header's existing background with the dialog colour rather than
                    // replacing it.
                    titleLayout.getBackground().setColorFilter(ThemeUtils.getColor(titleLayout.getContext(), ColorRes.dialogBackgroundColor), PorterDuff.Mode.SRC_ATOP);

                    // Shown while no chip is displayed; the refresher toggles it against the chip
                    // row.
                    View zeroState = dialogView.findViewById(IdRes.dialogEmptyView);

                    FlowLayout selectedOptions = dialogView.findViewById(IdRes.dialogSelectedOptions);

                    TextView doneButton = dialogView.findViewById(IdRes.dialogDone);
                    if(title != null && title.length() > 0) {
                        doneButton.setText(title);
                    }
                    doneButton.setTypeface(ViewUtils.getMediumTypeface());
                    // Starts in the tertiary text colour and turns to the accent colour once at
                    // least one chip exists, showing that done can send.
                    doneButton.setTextColor(ThemeUtils.getColor(doneButton.getContext(), android.R.attr.textColorTertiary));

                    TextView cancel = dialogView.findViewById(IdRes.dialogCancel);
                    cancel.setTypeface(ViewUtils.getMediumTypeface());
                    cancel.setTextColor(ThemeUtils.getColor(cancel.getContext(), android.R.attr.textColorTertiary));

                    EditText searchBox = dialogView.findViewById(IdRes.dialogSearch);
                    searchBox.setTypeface(ViewUtils.getRegularTypeface());

                    RelativeLayout searchLayout = dialogView.findViewById(IdRes.dialogSearchLayout);
                    searchLayout.getBackground().setColorFilter(ThemeUtils.getColor(searchLayout.getContext(), ColorRes.dialogBackgroundColor), PorterDuff.Mode.SRC_ATOP);

                    TextView noResultsText = dialogView.findViewById(IdRes.dialogNoResults);
                    noResultsText.setVisibility(View.GONE);

                    RecyclerView dropDown = dialogView.findViewById(IdRes.dialogOptionsList);
                    final AlertDialog dialog = builder.create();
                    // A transparent window background lets the inflated layout's own shapes and
                    // corners show.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    if (initialLabel != null && initialLabel.length() > 0) {
                        if (!selectedValues.contains(initialLabel)) {
                            selectedValues.add(initialLabel);
                        }
                    }
                    // The refresher rebuilds the chip row from the list it is given, which is
                    // selectedValues in every call from the adapter or a chip.
                    adapter = new DropDownAdapter(options, new SelectionRefresher() {
                        @Override
                        public void refreshOptions(ArrayList<String> items, SelectionRefresher refresher) {
                            // Reads the field at call time, so a preselection cleared by an
                            // earlier tap is not restored here.
                            String selectedItem = selectedLabel;
                            // Every call starts from an empty chip row in the zero state; chips
                            // added below switch back to the visible row.
                            selectedOptions.removeAllViews();
                            zeroState.setVisibility(View.VISIBLE);
                            selectedOptions.setVisibility(View.GONE);
                            doneButton.setTextColor(ThemeUtils.getColor(doneButton.getContext(), android.R.attr.textColorTertiary));
                            // If the preselection is not yet in the list it is added to
                            // selectedValues and the method calls itself; that second call clears
                            // this chip and rebuilds one chip per item. Example: selectedLabel
                            // "Red" with an empty list adds "Red", then the recursive pass draws
                            // the single "Red" chip.
                            if (selectedItem != null && selectedItem.length() > 0 && !items.contains(selectedItem)) {
                                items.add(selectedItem);
                                doneButton.setTextColor(ThemeUtils.getColor(doneButton.getContext(), ColorRes.accentColor));
                                View convertView = LayoutInflater.from(itemView.getContext()).inflate(LayoutRes.selectedOptionChip, null);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LinearLayout containerLayout = convertView.findViewById(IdRes.chipLayout);
                                containerLayout.setLayoutParams(params);
                                // Chip background: 20dp corners with a 1.5dp stroke in the chip
                                // stroke colour.
                                containerLayout.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(containerLayout.getContext(), ColorRes.dialogBackgroundColor), ViewUtils.dpToPx(20f), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(containerLayout.getContext(), ColorRes.chipStrokeColor)));
                                ImageView removeImage = convertView.findViewById(IdRes.chipRemove);
                                removeImage.setColorFilter(ThemeUtils.getColor(removeImage.getContext(), ColorRes.chipIconColor));
                                TextView option = convertView.findViewById(IdRes.chipText);
                                option.setTextColor(ThemeUtils.getColor(option.getContext(), android.R.attr.textColorPrimary));
                                option.setTypeface(ViewUtils.getRegularTypeface());
                                option.setText(selectedItem);
                                zeroState.setVisibility(View.INVISIBLE);
                                selectedOptions.setVisibility(View.VISIBLE);
                                selectedOptions.addView(convertView);

                                removeImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshAdapter();
                                        if (!items.contains(ChatUtils.getString(option.getText()))) {
                                            items.add(ChatUtils.getString(option.getText()));
                                        } else {
                                            items.remove(ChatUtils.getString(option.getText()));
                                        }
                                    }
                                });
                                // After the recursive rebuild this call returns, so the loop below
                                // does not draw the chips a second time.
                                refresher.refreshOptions(items, refresher);
                                return;
                            }
                            // One chip per chosen label, in selection order; an empty list leaves
                            // the zero state showing and the done button tertiary.
                            for (int i = 0; i < items.size(); i++) {
                                doneButton.setTextColor(ThemeUtils.getColor(doneButton.getContext(), ColorRes.accentColor));
                                View convertView = LayoutInflater.from(itemView.getContext()).inflate(LayoutRes.selectedOptionChip, null);
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LinearLayout containerLayout = convertView.findViewById(IdRes.chipLayout);
                                containerLayout.setLayoutParams(params);
                                containerLayout.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(containerLayout.getContext(), ColorRes.dialogBackgroundColor), ViewUtils.dpToPx(20f), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(containerLayout.getContext(), ColorRes.chipStrokeColor)));
                                ImageView removeImage = convertView.findViewById(IdRes.chipRemove);
                                removeImage.setColorFilter(ThemeUtils.getColor(removeImage.getContext(), ColorRes.chipIconColor));
                                TextView option = convertView.findViewById(IdRes.chipText);
                                option.setTextColor(ThemeUtils.getColor(option.getContext(), android.R.attr.textColorPrimary));
                                option.setTypeface(ViewUtils.getRegularTypeface());
                                option.setText(items.get(i));
                                zeroState.setVisibility(View.INVISIBLE);
                                selectedOptions.setVisibility(View.VISIBLE);
                                selectedOptions.addView(convertView);

                                // A chip's remove icon toggles its label in the shared list and
                                // redraws the chips.
                                removeImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // notifyDataSetChanged only requests a rebind, which
                                        // RecyclerView runs on its next layout pass, so the rows
                                        // see the list after the change below and their checkboxes
                                        // match.
                                        refreshAdapter();
                                        if (!items.contains(ChatUtils.getString(option.getText()))) {
                                            items.add(ChatUtils.getString(option.getText()));
                                        } else {
                                            items.remove(ChatUtils.getString(option.getText()));
                                            // Clearing the preselection here stops the next
                                            // refresh from adding the removed label back.
                                            if (selectedLabel != null && selectedLabel.equalsIgnoreCase(ChatUtils.getString(option.getText()))) {
                                                selectedLabel = null;
                                            }
                                        }
                                        refresher.refreshOptions(items, refresher);
                                    }
                                });
                            }
                        }
                    });
                    dropDown.setAdapter(adapter);
                    // Row sizes do not change with the adapter's contents, so RecyclerView can
                    // skip measuring the list again on updates.
                    dropDown.setHasFixedSize(true);
                    dropDown.setLayoutManager(new LinearLayoutManager(v.getContext()));

                    searchBox.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            // Empty or whitespace-only input restores the full list and hides the
                            // no-results text. A non-empty search is matched untrimmed, so " ab"
                            // includes its leading space.
                            if (s.toString().trim().length() > 0) {
                                // Shows the no-results text when nothing matches, so the empty
                                // list is explained.
                                noResultsText.setVisibility(filterOptions(s, options).size() == 0 ? View.VISIBLE : View.GONE);
                                adapter.setItems(filterOptions(s, options));
                            } else {
                                noResultsText.setVisibility(View.GONE);
                                adapter.setItems(options);
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    // Nothing happens with zero chosen labels. Fewer than minSelections shows a
                    // toast and keeps the dialog open; otherwise the dialog closes and the labels
                    // are sent. Example: "Red" and "Blue" are sent as the text "Red, Blue" with a
                    // value map of type "drop-down" and the JSON of the list.
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedValues.size() > 0) {
                                if (selectedValues.size() < minSelections) {
                                    Toast.makeText(itemView.getContext(), "Min selection is required", Toast.LENGTH_SHORT).show();
                                } else {
                                    dialog.dismiss();
                                    Hashtable value=new Hashtable();
                                    value.put("type", "drop-down");
                                    value.put("value",JsonParser.toJson(selectedValues));
                                    selectionListener.sendMessage(TextUtils.join(", ", selectedValues),
                                            value);
                                    // Cleared after sending so the next opening or a stale row
                                    // cannot reuse the sent selection.
                                    selectedValues.clear();
                                }
                            }
                        }
                    });

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discards the selection; the bind-time preselection still comes back
                            // on the next opening.
                            selectedValues.clear();
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    // The size is set once the dialog is shown: screen width and height each less
                    // 50dp.
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setLayout((ViewUtils.getScreenWidth() - ViewUtils.dpToPx(50f)), ViewUtils.getScreenHeight() - ViewUtils.dpToPx(50f));
                    }
                }
            });
        } else {
            dropDownLayout.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params;

        // Narrow only when there is neither an image nor a drop-down, so the bubble wraps short
        // text; otherwise it keeps the full suggestion width.
        if (shrinkContainer) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params = new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        container.setLayoutParams(params);
    }

    /**
     * Lists the options of the open dialog as checkbox rows, reading and changing the holder's
     * selectedValues and limits directly rather than keeping its own selection.
     */
    class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.OptionViewHolder> {
        ArrayList<Hashtable> items;
        SelectionRefresher refresher;

        DropDownAdapter(ArrayList<Hashtable> items, SelectionRefresher refresher) {
            this.items = items;
            this.refresher = refresher;
        }

        @Override
        public void onBindViewHolder(OptionViewHolder holder, int position) {
            Hashtable option = items.get(position);
            holder.label.setText(ChatUtils.getString(option.get("label")));

            if (!selectedValues.contains(ChatUtils.getString(option.get("label")))) {
                holder.checkBox.setChecked(false);
            } else {
                holder.checkBox.setChecked(true);
                refresher.refreshOptions(selectedValues, refresher);
            }
            // A tap anywhere on the row follows the same rules as the checkbox below, but here the
            // checkbox has not toggled itself first.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        if (!selectedValues.contains(ChatUtils.getString(option.get("label")))) {
                            // With a bound set and the bound already reached, a new label is
                            // refused with a toast. Example: maxSelections 2 with "A" and "B"
                            // chosen refuses "C", but deselecting "A" first lets "C" in.
                            if (maxSelections != 0 && selectedValues.size() == maxSelections) {
                                Toast.makeText(holder.container.getContext(), StringRes.maxSelectionReached, Toast.LENGTH_SHORT).show();
                            } else {
                                holder.checkBox.setChecked(true);
                                selectedValues.add(ChatUtils.getString(option.get("label")));
                            }
                        } else {
                            holder.checkBox.setChecked(false);
                            selectedValues.remove(ChatUtils.getString(option.get("label")));
                            if (selectedLabel != null && selectedLabel.equalsIgnoreCase(ChatUtils.getString(option.get("label")))) {
                                selectedLabel = null;
                            }
                        }
                    } else {
                        // Single-select keeps at most one label: tapping a new one replaces it and
                        // drops any preselection, tapping the chosen one empties the list.
                        if (!selectedValues.contains(ChatUtils.getString(option.get("label")))) {
                            selectedValues.clear();
                            selectedLabel = null;
                            selectedValues.add(ChatUtils.getString(option.get("label")));
                            holder.checkBox.setChecked(true);
                        } else {
                            selectedValues.clear();
                            holder.checkBox.setChecked(false);
                            if (selectedLabel != null && selectedLabel.equalsIgnoreCase(ChatUtils.getString(option.get("label")))) {
                                selectedLabel = null;
                            }
                        }
                        // Only single-select redraws every row, since picking one option must
                        // uncheck the previously checked row elsewhere in the list.
                        adapter.notifyDataSetChanged();
                    }
                    // Redraws the chips and done button colour after every tap, refused or not.
                    refresher.refreshOptions(selectedValues, refresher);
                }
            });
            // A CompoundButton toggles its own checked state before its click listener runs, so
            // each branch sets the state explicitly from selectedValues instead of trusting the
            // toggle.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        if (!selectedValues.contains(ChatUtils.getString(option.get("label")))) {
                            if (maxSelections != 0 && selectedValues.size() == maxSelections) {
                                Toast.makeText(holder.container.getContext(), StringRes.maxSelectionReached, Toast.LENGTH_SHORT).show();
                                // Undoes the automatic toggle when the bound refuses the label.
                                holder.checkBox.setChecked(false);
                            } else {
                                holder.checkBox.setChecked(true);
                                selectedValues.add(ChatUtils.getString(option.get("label")));
                            }
                        } else {
                            holder.checkBox.setChecked(false);
                            selectedValues.remove(ChatUtils.getString(option.get("label")));
                            if (selectedLabel != null && selectedLabel.equalsIgnoreCase(ChatUtils.getString(option.get("label")))) {
                                selectedLabel = null;
                            }
                        }
                    } else {
                        if (!selectedValues.contains(ChatUtils.getString(option.get("label")))) {
                            selectedValues.clear();
                            selectedLabel = null;
                            selectedValues.add(ChatUtils.getString(option.get("label")));
                            holder.checkBox.setChecked(true);
                        } else {
                            selectedValues.clear();
                            holder.checkBox.setChecked(false);
                            if (selectedLabel != null && selectedLabel.equalsIgnoreCase(ChatUtils.getString(option.get("label")))) {
                                selectedLabel = null;
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    refresher.refreshOptions(selectedValues, refresher);
                }
            });
        }

        @Override
        public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.dropDownOptionItem, parent, false));
        }

        /**
         * Swaps in a filtered or full list and redraws every row; the list is held, not copied.
         */
        public void setItems(ArrayList<Hashtable> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows instead of failing.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        /**
         * Caches a row's checkbox, label and tappable container, styling the label once at
         * creation.
         */
        public class OptionViewHolder extends RecyclerView.ViewHolder {
            AppCompatCheckBox checkBox;
            TextView label;
            RelativeLayout container;

            public OptionViewHolder(View itemView) {
                super(itemView);
                container = itemView.findViewById(IdRes.optionLayout);
                checkBox = itemView.findViewById(IdRes.optionCheckBox);
                label = itemView.findViewById(IdRes.optionText);
                label.setTypeface(ViewUtils.getRegularTypeface());
                label.setTextColor(ThemeUtils.getColor(label.getContext(), ColorRes.optionTextColor));
            }
        }
    }

    /**
     * The refresher is passed itself so an implementation can call itself again and chip listeners
     * can trigger another redraw without a reference to the enclosing object.
     */
    interface SelectionRefresher {
        void refreshOptions(ArrayList<String> items, SelectionRefresher refresher);
    }
}
