/*
 * Renders one row of a bot chat conversation inside a RecyclerView and forwards taps on its
 * controls to a ChatActionListener. The bind method first hides every optional area, then branches
 * on the incoming flag. Incoming rows load the avatar, style the text and margins, and on the
 * first row of an open session build suggestion chips, candidate chips or an action card from the
 * message meta. Outgoing rows show the text or a not-available label plus a delivery status. The
 * three nested adapters share the outer actionListener, and the avatar visibility and bottom
 * margin setters must run before bind for bind to use them.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.CacheUtils;
import com.zoho.livechat.android.articles.CandidateProvider;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.articles.TimeUtils;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.emoji.EmojiParser;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;
import com.zoho.livechat.android.utils.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The holder is reused across messages, so bind hides each optional area it may show before
 * deciding what to show for the current message.
 */
public class BotMessageViewHolder extends RecyclerView.ViewHolder {
    /**
     * Fixed at construction; bind uses it to pick between the incoming and outgoing layouts, and
     * it never changes afterwards.
     */
    boolean incoming;
    /**
     * Only stored and returned; nothing in this class reads it when drawing the row.
     */
    private boolean selected;
    /**
     * Applied as the bottom margin of the row on every bind; it stays 0 until setBottomMargin is
     * called.
     */
    private int bottomMargin;

    /**
     * May be null; every click handler checks it when the tap happens, so a listener set after
     * bind is still used.
     */
    private ChatActionListener actionListener;
    private FlowLayout suggestionsFlow;
    private TextView timeText;
    private TextView headerText;
    private TextView messageText;
    private LinearLayout textContainer;
    private LinearLayout timeLayout;
    private LinearLayout deliveryLayout;
    private LinearLayout actionContainer;
    private CardView actionCard;
    private RelativeLayout actionButton;
    private TextView deliveryStatusText;
    private RecyclerView suggestionsRecycler;
    /**
     * Created once per holder and attached again to the same suggestions recycler on each bind
     * that shows horizontal chips.
     */
    private LinearLayoutManager horizontalLayoutManager;
    private RelativeLayout messageLayout;
    private RelativeLayout contentContainer;
    private RelativeLayout errorLayout;
    private ImageView errorIcon;
    private ImageView failureIcon;
    private ImageView avatarImage;

    /**
     * Looks up all child views once so bind can reuse them; the layout must contain every id used
     * here, because a missing view makes findViewById return null and the setTypeface calls throw.
     */
    BotMessageViewHolder(View itemView, boolean incoming) {
        super(itemView);
        this.incoming = incoming;
        contentContainer = itemView.findViewById(R.id.row_layout);
        avatarImage = itemView.findViewById(R.id.avatar_image);
        messageLayout = itemView.findViewById(R.id.message_layout);

        timeLayout = itemView.findViewById(R.id.time_layout);
        timeText = itemView.findViewById(R.id.time);
        timeText.setTypeface(ViewUtils.getRegularTypeface());

        textContainer = itemView.findViewById(R.id.message_text_layout);
        messageText = itemView.findViewById(R.id.message_text);
        messageText.setTypeface(ViewUtils.getRegularTypeface());

        suggestionsRecycler = itemView.findViewById(R.id.suggestions_recycler);
        horizontalLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);

        suggestionsFlow = itemView.findViewById(R.id.suggestions_flow);
        // The flow always gets full width, wrapped height and a 15dp gap below, replacing whatever
        // params the layout gave it.
        LinearLayout.LayoutParams flowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        flowParams.setMargins(0, 0, 0, ViewUtils.dpToPx(15));
        suggestionsFlow.setLayoutParams(flowParams);

        actionCard = itemView.findViewById(R.id.action_card);
        actionContainer = itemView.findViewById(R.id.action_container);
        actionButton = itemView.findViewById(R.id.action_button);
        headerText = itemView.findViewById(R.id.header_text);
        headerText.setTypeface(ViewUtils.getRegularTypeface());

        errorLayout = itemView.findViewById(R.id.error_layout);
        errorIcon = itemView.findViewById(R.id.error_icon);

        deliveryLayout = itemView.findViewById(R.id.delivery_layout);
        deliveryStatusText = itemView.findViewById(R.id.delivery_status_text);
        deliveryStatusText.setTypeface(ViewUtils.getRegularTypeface());

        failureIcon = itemView.findViewById(R.id.failure_icon);
    }

    /**
     * Used only by showErrorIcon. setCornerRadii takes x/y pairs for the top-left, top-right,
     * bottom-right and bottom-left corners, so every corner is 20dp except the bottom-right one,
     * which is 3dp.
     */
    private GradientDrawable createBubbleBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        float radius = ViewUtils.dpToPx(20);
        drawable.setCornerRadii(new float[]{
                radius, radius,
                radius, radius,
                ViewUtils.dpToPx(3), ViewUtils.dpToPx(3),
                radius, radius
        });

        drawable.setColor(ThemeUtils.getColor(context, R.color.livechat_bubble_background));
        drawable.setStroke(ViewUtils.dpToPx(0.67f), ThemeUtils.getColor(context, R.color.livechat_bubble_stroke));
        return drawable;
    }

    /**
     * Does nothing unless the avatar is visible, so setAvatarVisibility must be called before
     * bind. It first shows a placeholder icon, then either loads the sender's image or, for the
     * error case, shows an action background icon. For example, sender "$x" with meta error info
     * gets the action icon, while sender "$x" without error info takes the download path.
     */
    private void loadAvatar(ChatMessage message) {
        if (avatarImage.getVisibility() == View.VISIBLE) {
            // Tints the avatar's existing background with the surface color; SRC_ATOP keeps the
            // background's shape and replaces its color.
            avatarImage.getBackground().setColorFilter(ThemeUtils.getColor(avatarImage.getContext(), R.color.livechat_surface), PorterDuff.Mode.SRC_ATOP);
            Drawable d = null;
            // A typing message gets the animated bot drawable; otherwise the bot icon is picked by
            // theme mode so it contrasts with the background.
            if(message.isTyping()){
                d = AppCompatResources.getDrawable(messageLayout.getContext(), R.drawable.livechat_ic_bot_animation);
            } else {
                if ("DARK".equalsIgnoreCase(ThemeUtils.getThemeMode(messageLayout.getContext()))) {
                    d = AppCompatResources.getDrawable(messageLayout.getContext(), R.drawable.livechat_ic_bot_icon_white);
                } else {
                    d = AppCompatResources.getDrawable(messageLayout.getContext(), R.drawable.livechat_ic_bot_icon_black);
                }
            }

            // Built on each call: the image is cached in memory but not on disk, decoded as
            // RGB_565 and drawn as a circle.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer()).build();
            // Set immediately so the row shows an icon while the file decodes or downloads; a
            // later displayImage call replaces it.
            avatarImage.setImageDrawable(d);

            // senders starting with "$" show the action icon instead of a downloaded image
            if (message.getMeta() == null || message.getMeta().getErrorInfo() == null || message.getSender() == null || (!message.getSender().startsWith("$"))) {
                if (message.getSender() != null) {
                    // The local file is keyed by the sender, so every message from the same sender
                    // shares one avatar file.
                    final File file = AttachmentStorage.INSTANCE.getFile(message.getSender());


                    // Both checks must pass: a cache entry without the file on disk, or a file
                    // without the cache entry, falls through to a new download.
                    if (CacheUtils.isCached(message.getSender()) && file.exists()) {
                        ImageLoader.getInstance().displayImage(ChatUtils.getFileUri(file), avatarImage, options);
                    } else {
                        // The download is keyed by the sender; when it completes, the downloaded
                        // file is shown in this holder's avatar view.
                        RequestTaskManager.getInstance().enqueue(ServerConfig.getDownloadUrl(message.getSender()), message.getSender(), 0L, new DownloadListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete() {
                                ImageLoader.getInstance().displayImage(ChatUtils.getFileUri(file), avatarImage, options, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // The sender is recorded with CacheUtils only after the
                                        // bitmap decodes, so a cancelled or failed load records
                                        // nothing.
                                        CacheUtils.markLoaded(message.getSender());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, int kiloBytesPerSecond) {

                            }

                            // On failure nothing is changed, so the placeholder bot icon set above
                            // stays visible.
                            @Override
                            public void onFailure() {
                            }
                        });
                    }
                }
            } else {
                // Error case: no download is attempted; the action background icon matching the
                // theme mode replaces the placeholder.
                Drawable db;
                if (ThemeUtils.getThemeMode(avatarImage.getContext()).equalsIgnoreCase("DARK")) {
                    db = AppCompatResources.getDrawable(messageLayout.getContext(), R.drawable.livechat_ic_action_bg_dark);
                } else {
                    db = AppCompatResources.getDrawable(messageLayout.getContext(), R.drawable.livechat_ic_action_bg_light);
                }
                avatarImage.setImageDrawable(db);
            }

        }
    }

    /**
     * 270dp; the vertical suggestion flow caps each label at this width minus 10dp, that is 260dp.
     */
    public int getMaxSuggestionWidth() {
        return ViewUtils.dpToPx(270);
    }

    /**
     * Entries are Strings or, as in the vertical flow in bind, Hashtables with a "text" entry,
     * which the chip shows. A null list shows no chips.
     */
    class SuggestionChipAdapter extends RecyclerView.Adapter<SuggestionChipAdapter.SuggestionViewHolder> {
        /**
         * Raw list; an entry is either a Hashtable, whose "text" entry is shown, or any other
         * value passed straight to ChatUtils.getString.
         */
        ArrayList items;

        SuggestionChipAdapter(ArrayList items) {
            this.items = items;
        }

        public class SuggestionViewHolder extends RecyclerView.ViewHolder {
            LinearLayout chipContainer;
            RelativeLayout clickableLayout;
            TextView labelText;

            public SuggestionViewHolder(View view) {
                super(view);
                chipContainer = view.findViewById(R.id.chip_container);
                // Each chip gets a rectangle background with 20dp corners and a 1.5dp stroke in
                // the suggestion colors, matching the chips built for the vertical flow.
                Drawable backgroundDrawable = ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipContainer.getContext(), R.color.livechat_suggestion_background), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(chipContainer.getContext(), R.color.livechat_suggestion_stroke));
                chipContainer.setBackground(backgroundDrawable);
                clickableLayout = view.findViewById(R.id.chip_clickable_layout);
                labelText = view.findViewById(R.id.chip_label);
                labelText.setTypeface(ViewUtils.getRegularTypeface());
            }
        }

        @Override
        public void onBindViewHolder(SuggestionViewHolder holder, int position) {

            Object o = items.get(position);
            // Hashtable entries show their "text" value; any other entry is converted as a whole,
            // so a String entry shows itself.
            String c = ChatUtils.getString(o instanceof Hashtable ? ((Hashtable) o).get("text") : o);
            holder.labelText.setText(c);

            holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // Unlike the vertical flow in bind, which passes a Hashtable with type,
                        // value and id, this passes null as the second argument.
                        actionListener.onSuggestionSelected(c, null);
                    }
                }
            });
        }

        @Override
        public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SuggestionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.livechat_chat_action_chip, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items rather than throwing.
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }


    /**
     * Shows ChatOption entries from CandidateProvider as horizontal chips; bind builds the same
     * chip by hand when the vertical orientation is chosen.
     */
    class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.CandidateViewHolder> {
        ArrayList<ChatOption> candidates;

        CandidateAdapter(ArrayList<ChatOption> candidates) {
            this.candidates = candidates;
        }

        public class CandidateViewHolder extends RecyclerView.ViewHolder {
            LinearLayout candidateContainer;
            LinearLayout clickableLayout;
            TextView labelText;
            View colorDot;

            public CandidateViewHolder(View view) {
                super(view);
                candidateContainer = view.findViewById(R.id.candidate_container);

                Drawable backgroundDrawable = ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(candidateContainer.getContext(), R.color.livechat_surface), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(candidateContainer.getContext(), R.color.livechat_candidate_stroke));
                candidateContainer.setBackground(backgroundDrawable);

                clickableLayout = view.findViewById(R.id.candidate_clickable);

                labelText = view.findViewById(R.id.candidate_label);
                labelText.setTypeface(ViewUtils.getRegularTypeface());
                colorDot = view.findViewById(R.id.candidate_color_dot);
            }
        }

        @Override
        public void onBindViewHolder(CandidateViewHolder holder, int position) {
            ChatOption option = candidates.get(position);

            // unescapeHtml can return null, in which case the raw name is shown instead.
            String s = ChatUtils.unescapeHtml(option.getName());
            if (s != null) {
                holder.labelText.setText(s);
            } else {
                holder.labelText.setText(option.getName());
            }
            // Each bind makes a new oval drawable for the dot, colored by whether the option is
            // available.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            int color = option.isAvailable() ? ThemeUtils.getColor(holder.colorDot.getContext(), R.color.livechat_candidate_available) : ThemeUtils.getColor(holder.colorDot.getContext(), R.color.livechat_candidate_unavailable);
            drawable.setColor(color);
            ViewCompat.setBackground(holder.colorDot, drawable);

            holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The whole ChatOption is passed, not just its label, so the listener can
                        // use its other fields.
                        actionListener.onCandidateSelected(option);
                    }
                }
            });
        }

        @Override
        public CandidateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CandidateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.livechat_chat_candidate_chip, parent, false));
        }

        @Override
        public int getItemCount() {
            if (candidates == null) {
                return 0;
            }
            return candidates.size();
        }
    }

    /**
     * Entries are cast to String when bound, so every entry must be a String or binding throws
     * ClassCastException.
     */
    class ActionChipAdapter extends RecyclerView.Adapter<ActionChipAdapter.ChipViewHolder> {
        private ArrayList items;

        ActionChipAdapter(ArrayList items) {
            this.items = items;
        }

        public class ChipViewHolder extends RecyclerView.ViewHolder {
            LinearLayout chipContainer;
            RelativeLayout clickableLayout;
            TextView labelText;

            public ChipViewHolder(View view) {
                super(view);
                chipContainer = view.findViewById(R.id.chip_container);
                Drawable backgroundDrawable = ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(chipContainer.getContext(), R.color.livechat_suggestion_background), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(chipContainer.getContext(), R.color.livechat_suggestion_stroke));
                chipContainer.setBackground(backgroundDrawable);
                clickableLayout = view.findViewById(R.id.chip_clickable_layout);
                labelText = view.findViewById(R.id.chip_label);
                labelText.setTypeface(ViewUtils.getRegularTypeface());
            }
        }

        @Override
        public void onBindViewHolder(ChipViewHolder holder, int position) {
            String c = (String) items.get(position);
            holder.labelText.setText(c);

            holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // The second argument is true only for the first chip: with items ["Yes",
                        // "No"], tapping Yes sends ("Yes", true) and tapping No sends ("No",
                        // false).
                        actionListener.onOptionSelected(c, position == 0);
                    }
                }
            });
        }

        @Override
        public ChipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ChipViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.livechat_chat_action_chip, parent, false));
        }

        @Override
        public int getItemCount() {
            if (items == null) {
                return 0;
            }
            return items.size();
        }
    }

    /**
     * Exposes the row's root layout, whose margins bind resets on every call.
     */
    public RelativeLayout getContentContainer() {
        return contentContainer;
    }

    public ImageView getFailureIcon() {
        return failureIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isIncoming() {
        return incoming;
    }

    /**
     * Call the visibility setters and setBottomMargin first, and showErrorIcon afterwards, because
     * bind reads the first ones and hides the error layout. isFirst gates all interactive
     * controls: rows with isFirst false never get chips or action cards.
     */
    public void bind(ChatSession chatSession, final ChatMessage message, boolean isFirst) {
        // Resets the optional areas so a reused holder never keeps chips or cards from an earlier
        // message; each branch below shows only what applies.
        suggestionsRecycler.setVisibility(View.GONE);
        suggestionsFlow.setVisibility(View.GONE);
        actionCard.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // Bottom margin comes from setBottomMargin, and start and end margins are cleared on each
        // bind.
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
        contentParams.setMargins(0, 0, 0, bottomMargin);
        // setMarginStart and setMarginEnd exist only from API 17, hence the version check here and
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            contentParams.setMarginStart(0);
            contentParams.setMarginEnd(0);
        }
        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) timeLayout.getLayoutParams();
        // These are the params of the message text layout, which bind positions together with the
        // time layout.
        RelativeLayout.LayoutParams statusParams = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();

        if (incoming) {
            loadAvatar(message);

            messageText.setVisibility(View.VISIBLE);

            // HTML entities are unescaped first, then emoji codes are turned into spans, so
            // unescaped text reaches the emoji parser.
            Spannable span = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(message.getMessage()));
            messageText.setText(span);
            // Same test as in loadAvatar: only a "$" sender whose meta has error info gets red
            // text; every other message uses the theme text color.
            if (message.getMeta() == null || message.getMeta().getErrorInfo() == null || message.getSender() == null || (!message.getSender().startsWith("$"))) {
                messageText.setTextColor(ThemeUtils.getColor(messageText.getContext(), R.color.livechat_message_text));
            } else {
                messageText.setTextColor(Color.RED);
            }

            // Example: 10dp base; with avatars enabled 40dp is added, giving 50dp so the text and
            // time line up past the avatar.
            int incomingTimeMargin = ViewUtils.dpToPx(10);

            if (ChatUtils.isAvatarEnabled()) {
                incomingTimeMargin += ViewUtils.dpToPx(40);
            }

            statusParams.setMargins(incomingTimeMargin, 0, 0, ViewUtils.dpToPx(4));
            timeParams.setMargins(incomingTimeMargin, ViewUtils.dpToPx(4), 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                statusParams.setMarginStart(incomingTimeMargin);
                statusParams.setMarginEnd(0);

                timeParams.setMarginStart(incomingTimeMargin);
                timeParams.setMarginEnd(0);
            }

            // For messages with extras of non-zero type, the time row gets a 70 pixel bottom
            // margin when the label is short enough. Example: message "Hello" gives timeCount 5; a
            // time "09:30 AM" is 8 characters, so the limit is 8 + 5 - 5 = 8, and the label
            // "Photo" (5) fits.
            if (message.getExtras() != null && message.getExtras().getType() != 0) {

                int timeCount = 18;
                // timeCount is the message length capped at 18; a 30 character message uses 18,
                // giving a limit of 8 + 18 - 5 = 21 for an 8 character time.
                if (message.getMessage().length() <= 18) {
                    timeCount = message.getMessage().length();
                }
                // This formatted time is used only for its length in the limit below, not shown.
                DateFormat dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
                String time = dateFormat.format(message.getTime());


                String label = null;
                // Extras text wins when non-empty; otherwise the label for the extras type is
                // used.
                if (message.getExtras().getText() != null && message.getExtras().getText().length() > 0) {
                    label = message.getExtras().getText();
                } else {
                    label = ChatUtils.getTypeLabel(timeText.getContext(), message.getExtras().getType());
                }

                int labelLength = label.length();
                int labelLimit = time.length() + timeCount - 5;
                if (labelLength <= labelLimit) {
                    // This replaces all four margins, so the left margin set above for incoming
                    // rows becomes 0.
                    timeParams.setMargins(0, 0, 0, 70);
                }
            }

            // Interactive controls appear only when there is a session, its status isn't 4, this
            // row is the first, the message has meta and its type isn't 23.
            if (chatSession != null && chatSession.getStatus() != 4 && isFirst) {
                if (message.getMeta() != null && message.getMessageType() != 23) {
                    // Selection mode has three outcomes: skippable with no options shows the
                    // action card; otherwise, when suggestions exist, candidates from
                    // CandidateProvider are shown (the suggestion entries themselves aren't read);
                    // otherwise, when options exist, they become action chips.
                    if (message.getMeta().isSelectionMode()) {
                        if (message.getMeta().isSkippable() && message.getMeta().getOptions() == null) {
                            actionCard.setVisibility(View.VISIBLE);
                            actionContainer.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(actionContainer.getContext(), R.color.livechat_action_background), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(actionCard.getContext(), R.color.livechat_action_stroke)));
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionListener != null) {
                                        actionListener.onActionButtonClicked();
                                    }
                                }
                            });
                        } else {
                            if (message.getMeta().getSuggestions() != null) {
                                // An empty candidate list shows nothing, leaving both suggestion
                                // areas hidden.
                                ArrayList<ChatOption> options = CandidateProvider.getCandidates(false, null);
                                if (options.size() > 0) {
                                    // The check ignores case and a null orientation fails it, so
                                    // anything but "VERTICAL" gets the horizontal recycler.
                                    if ("VERTICAL".equalsIgnoreCase(ThemeUtils.getSuggestionOrientation(contentContainer.getContext()))) {
                                        suggestionsFlow.setVisibility(View.VISIBLE);
                                        // Clearing first keeps a rebind from adding a second set
                                        // of chips to the reused flow.
                                        suggestionsFlow.removeAllViews();
                                        for (int i = 0; i < options.size(); i++) {
                                            ChatOption option = options.get(i);
                                            // Inflated without a parent, so the root's layout
                                            // params from XML aren't applied; explicit
                                            // wrap-content params with 6dp right and bottom gaps
                                            // are set instead.
                                            View v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.livechat_chat_candidate_chip, null);
                                            FrameLayout.LayoutParams chipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                            chipParams.setMargins(ViewUtils.dpToPx(0), ViewUtils.dpToPx(0), ViewUtils.dpToPx(6), ViewUtils.dpToPx(6));
                                            LinearLayout candidateItem = v.findViewById(R.id.candidate_container);
                                            candidateItem.setLayoutParams(chipParams);

                                            Drawable backgroundDrawable = ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(candidateItem.getContext(), R.color.livechat_surface), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(candidateItem.getContext(), R.color.livechat_candidate_stroke));
                                            candidateItem.setBackground(backgroundDrawable);
                                            LinearLayout clickableLayout = v.findViewById(R.id.candidate_clickable);
                                            View colorDot = v.findViewById(R.id.candidate_color_dot);
                                            GradientDrawable drawable = new GradientDrawable();
                                            drawable.setShape(GradientDrawable.OVAL);
                                            int color = option.isAvailable() ? ThemeUtils.getColor(colorDot.getContext(), R.color.livechat_candidate_available) : ThemeUtils.getColor(colorDot.getContext(), R.color.livechat_candidate_unavailable);
                                            drawable.setColor(color);
                                            ViewCompat.setBackground(colorDot, drawable);
                                            TextView labelText = v.findViewById(R.id.candidate_label);


                                            // Same label rule as CandidateAdapter: fall back to
                                            // the raw name when unescaping gives null.
                                            String tempText = ChatUtils.unescapeHtml(option.getName());
                                            if (tempText != null) {
                                                labelText.setText(tempText);
                                            } else {
                                                labelText.setText(option.getName());
                                            }
                                            suggestionsFlow.addView(v);
                                            // The listener gets the ChatOption captured for this
                                            // chip, the same call CandidateAdapter makes.
                                            clickableLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (actionListener != null) {
                                                        actionListener.onCandidateSelected(option);
                                                    }
                                                }
                                            });
                                        }
                                    } else {
                                        suggestionsRecycler.setVisibility(View.VISIBLE);
                                        // The 44dp left padding indents the first chip, and with
                                        // clipToPadding off, chips scrolled left still draw inside
                                        // the padding.
                                        suggestionsRecycler.setPadding(ViewUtils.dpToPx(44), 0, 0, 0);
                                        suggestionsRecycler.setClipToPadding(false);
                                        suggestionsRecycler.setLayoutManager(horizontalLayoutManager);
                                        // A new adapter is built on each bind, so the recycler
                                        // always shows this message's candidates.
                                        suggestionsRecycler.setAdapter(new CandidateAdapter(options));
                                    }
                                }

                            } else if (message.getMeta().getOptions() != null) {
                                ArrayList options = message.getMeta().getOptions();
                                if (options != null) {
                                    suggestionsRecycler.setVisibility(View.VISIBLE);
                                    suggestionsRecycler.setPadding(ViewUtils.dpToPx(44), 0, 0, 0);
                                    suggestionsRecycler.setClipToPadding(false);
                                    suggestionsRecycler.setLayoutManager(horizontalLayoutManager);
                                    // Options go in as a raw list; ActionChipAdapter casts each to
                                    // String and flags the first chip as position 0.
                                    suggestionsRecycler.setAdapter(new ActionChipAdapter(options));
                                }
                            }
                        }
                    } else {
                        // Outside selection mode, the message's own suggestions are shown; an
                        // empty list shows nothing.
                        if (message.getMeta().getSuggestions() != null) {
                            ArrayList items = message.getMeta().getSuggestions();
                            if (items.size() > 0) {
                                if ("VERTICAL".equalsIgnoreCase(ThemeUtils.getSuggestionOrientation(contentContainer.getContext()))) {
                                    suggestionsFlow.setVisibility(View.VISIBLE);
                                    suggestionsFlow.removeAllViews();
                                    for (int i = 0; i < items.size(); i++) {

                                        final String text;
                                        final String id;
                                        Object o = items.get(i);

                                        // Hashtable entries give both text and id; any other entry
                                        // gives text only and an empty id, so its click payload
                                        // has no id.
                                        if (o instanceof Hashtable) {
                                            Hashtable suggestion = (Hashtable) items.get(i);
                                            text = ChatUtils.getString(suggestion.get("text"));
                                            id = ChatUtils.getString(suggestion.get("id"));
                                        }
                                        else {
                                            text = ChatUtils.getString(items.get(i));
                                            id = "";
                                        }

                                        View v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.livechat_chat_action_chip, null);
                                        FrameLayout.LayoutParams chipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                        LinearLayout actionItem = v.findViewById(R.id.chip_container);
                                        // Inflated without a parent, so wrap-content params are
                                        // set by hand; unlike candidate chips these get no gap
                                        // margins.
                                        actionItem.setLayoutParams(chipParams);
                                        actionItem.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(actionItem.getContext(), R.color.livechat_suggestion_background), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(actionItem.getContext(), R.color.livechat_suggestion_stroke)));
                                        RelativeLayout clickableLayout = v.findViewById(R.id.chip_clickable_layout);

                                        TextView labelText = v.findViewById(R.id.chip_label);
                                        labelText.setTypeface(ViewUtils.getRegularTypeface());
                                        // Caps each label at 270dp minus 10dp, 260dp, so a long
                                        // suggestion wraps instead of widening the chip past that.
                                        labelText.setMaxWidth(getMaxSuggestionWidth() - ViewUtils.dpToPx(10));
                                        labelText.setText(text);

                                        suggestionsFlow.addView(v);

                                        clickableLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (actionListener != null) {
                                                    // Payload example: {"text": "Pricing", "id": "7"}
                                                    // sends type "suggestions", value "Pricing", id "7";
                                                    // the plain string "Pricing" sends no id entry.
                                                    Hashtable hashtable = new Hashtable();
                                                    hashtable.put("type", "suggestions");
                                                    hashtable.put("value", text);
                                                    if (id != null && id.length() > 0) {
                                                        hashtable.put("id", id);
                                                    }
                                                    actionListener.onSuggestionSelected(text, hashtable);
                                                }
                                            }
                                        });

                                    }
                                } else {
                                    suggestionsRecycler.setVisibility(View.VISIBLE);
                                    suggestionsRecycler.setPadding(ViewUtils.dpToPx(44), 0, 0, 0);
                                    suggestionsRecycler.setClipToPadding(false);
                                    suggestionsRecycler.setLayoutManager(horizontalLayoutManager);
                                    // The horizontal path uses SuggestionChipAdapter, whose click
                                    // passes null instead of the type/value/id Hashtable built in
                                    // the flow path.
                                    suggestionsRecycler.setAdapter(new SuggestionChipAdapter(items));
                                }
                            }
                        }
                        // Checked independently of the suggestions, so a skippable card can show
                        // together with suggestion chips.
                        if (message.getMeta().getCard() != null && message.getMeta().isSkippable()) {
                            actionCard.setVisibility(View.VISIBLE);
                            actionContainer.setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(actionCard.getContext(), R.color.livechat_action_background), ViewUtils.dpToPx(20), ViewUtils.dpToPx(1.5f), ThemeUtils.getColor(actionCard.getContext(), R.color.livechat_action_stroke)));
                            actionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (actionListener != null) {
                                        // The skip payload is type "skip" with value "-", and "-"
                                        // is also passed as the text.
                                        Hashtable hashtable = new Hashtable();
                                        hashtable.put("type", "skip");
                                        hashtable.put("value", "-");
                                        actionListener.onSkipClicked("-", hashtable);
                                    }
                                }
                            });
                        }
                    }

                }
            }
        } else {

            // Outgoing branch: the failure icon is hidden first and shown again only for a failed
            // status.
            messageText.setVisibility(View.VISIBLE);

            failureIcon.setVisibility(View.GONE);
            // The text is shown only when content display is allowed and the message isn't blank;
            // otherwise a fixed not-available string is used.
            if (ChatUtils.canShowMessageContent() && !ChatUtils.isBlankMessage(message.getMessage())) {

                Spannable span = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(message.getMessage()));
                messageText.setText(span);

            } else {
                messageText.setText(messageText.getContext().getResources().getString(R.string.livechat_attachment_not_available));
            }

            RelativeLayout.LayoutParams deliveryParams = (RelativeLayout.LayoutParams) deliveryLayout.getLayoutParams();
            // Outgoing rows keep a 10dp right margin on the time and text layouts; on API 17 and
            // above an end margin of 5dp is also set.
            timeParams.setMargins(0, ViewUtils.dpToPx(4), ViewUtils.dpToPx(10), 0);
            statusParams.setMargins(0, 0, ViewUtils.dpToPx(10), ViewUtils.dpToPx(4));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                timeParams.setMarginStart(0);
                timeParams.setMarginEnd(ViewUtils.dpToPx(5));
                statusParams.setMarginStart(0);
                statusParams.setMarginEnd(ViewUtils.dpToPx(5));
                deliveryParams.setMarginStart(0);
                deliveryParams.setMarginEnd(ViewUtils.dpToPx(5));
            }

            // Delivered and sent read "Sent"; in-progress, sending and not-sent read "Sending...";
            // failure hides the text and shows the failure icon; any other status changes neither
            // view.
            if (message.getStatus() == MessageContract.MessageStatus.DELIVERED.getCode() || message.getStatus() == MessageContract.MessageStatus.SENT.getCode()) {
                deliveryStatusText.setVisibility(View.VISIBLE);
                deliveryStatusText.setText("Sent");
            } else if (message.getStatus() == MessageContract.MessageStatus.ONPROGRESS.getCode() || message.getStatus() == MessageContract.MessageStatus.SENDING.getCode() || message.getStatus() == MessageContract.MessageStatus.NOTSENT.getCode()) {
                deliveryStatusText.setVisibility(View.VISIBLE);
                deliveryStatusText.setText("Sending...");
            } else if (message.getStatus() == MessageContract.MessageStatus.FAILURE.getCode()) {
                deliveryStatusText.setVisibility(View.GONE);
                failureIcon.setVisibility(View.VISIBLE);
            }
        }

        // The date label is compared with the localized "today" string: today's messages show only
        // the time, others show date label D and time T as "D, T".
        String timeDate = ChatUtils.getDateLabel(timeText.getContext(), message.getTime());
        String time = TimeUtils.formatTime(message.getTime());

        if (timeDate.equals(timeText.getContext().getResources().getString(R.string.livechat_time_today))) {
            timeText.setText(time);
        } else {
            timeText.setText(timeDate + ", " + time);
        }

    }

    /**
     * Must be called before bind, since loadAvatar only loads when the avatar is visible.
     */
    public void setAvatarVisibility(int visibility) {
        avatarImage.setVisibility(visibility);
    }

    /**
     * bind hides the error layout on every call, so this must run after bind to stay visible; the
     * bubble background has its bottom-right corner less rounded.
     */
    void showErrorIcon(Drawable db) {
        errorLayout.setVisibility(View.VISIBLE);
        errorIcon.setImageDrawable(db);
        ViewCompat.setBackground(errorLayout, createBubbleBackground(errorLayout.getContext()));
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Read by bind, so it takes effect on the next bind rather than immediately.
     */
    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    /**
     * bind never changes this layout's visibility, so the value set here stays across reuse until
     * set again.
     */
    public void setStatusVisibility(int visibility) {
        textContainer.setVisibility(visibility);
    }

    public void setDeliveryVisibility(int visibility) {
        deliveryLayout.setVisibility(visibility);
    }

    public void setTimeVisibility(int visibility) {
        timeLayout.setVisibility(visibility);
    }

    /**
     * Shared by the nested adapters and all click handlers, which read it at tap time.
     */
    public void setActionListener(ChatActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
