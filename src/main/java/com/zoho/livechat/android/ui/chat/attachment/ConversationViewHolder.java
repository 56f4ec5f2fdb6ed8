/*
 * Renders one row of the conversation list: bind takes a ChatSession and fills the avatar, title,
 * preview, time, status tag, unread badge and response-time icon, with the layout chosen by the
 * chat's numeric status. Statuses other than 3 and 4 get the queue tag and message-based previews,
 * while 3 and 4 get a display-id title and the question or a category label. For statuses 1 and 5
 * the row shows an estimated queue time or starts a ResendTimer that has this holder as its
 * listener; onRefresh then saves the session with a new updated time and onFinish sends a
 * read-receipt request. The timer callbacks and the row click both use the chat field, so bind
 * must have run first.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.common.AppConfig;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.emoji.EmojiParser;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.requests.ReadReceiptRequest;
import com.zoho.livechat.android.ui.ResendTimer;
import com.zoho.livechat.android.ui.fragments.ChatAdapter;
import com.zoho.livechat.android.ui.listeners.ChatHolderListener;
import com.zoho.livechat.android.ui.listeners.CountdownListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.CacheUtils;
import com.zoho.livechat.android.articles.CandidateProvider;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.articles.TimeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;

public class ConversationViewHolder extends RecyclerView.ViewHolder implements ChatHolderListener, CountdownListener {

    private RelativeLayout container;
    private ImageView avatarView;

    private TextView titleView;
    private TextView messageView;
    private TextView timeView;

    private ImageView typeIcon;
    private TextView badgeView;
    private TextView tagView;

    private ProgressBar progressBar;

    /**
     * Chat last passed to bind; bind compares its id with the next chat to decide whether to
     * cancel the timer, and onRefresh and onFinish act on it.
     */
    private ChatSession chat;
    private ChatAdapter.OnItemClickListener listener;

    /**
     * At most one timer per holder: startResendTimer cancels the old one before creating a new
     * one, and bind cancels it when the row is rebound to a different chat.
     */
    private ResendTimer timer;

    /**
     * Looks up every child view once and sets typefaces and the badge background here, so bind
     * only changes content and visibility.
     */
    public ConversationViewHolder(View itemView, ChatAdapter.OnItemClickListener listener) {
        super(itemView);

        this.listener = listener;

        container = itemView.findViewById(R.id.container);
        // Only the selectable background is guarded; if loading it throws, the exception is logged
        // and the row keeps the background from its layout.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                container.setBackground(container.getResources().getDrawable(R.drawable.selectable_bg));
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }

        avatarView = itemView.findViewById(R.id.avatar);

        titleView = itemView.findViewById(R.id.titleView);
        titleView.setTypeface(ViewUtils.getRegularTypeface());

        messageView = itemView.findViewById(R.id.messageView);
        messageView.setTypeface(ViewUtils.getRegularTypeface());

        timeView = itemView.findViewById(R.id.timeView);
        timeView.setTypeface(ViewUtils.getRegularTypeface());

        progressBar = itemView.findViewById(R.id.progressbar);

        typeIcon = itemView.findViewById(R.id.typeIcon);

        badgeView = itemView.findViewById(R.id.badgeView);
        badgeView.setTypeface(ViewUtils.getRegularTypeface());
        badgeView.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(badgeView.getContext(), R.color.livechat_unread_badge)));

        tagView = itemView.findViewById(R.id.tagView);
        tagView.setTypeface(ViewUtils.getRegularTypeface());
    }

    /**
     * Used for agent text messages in the preview. It applies SpanUtils formatting with the
     * formatted-text colour, 0 for the highlight colour and the highlight background colour, then
     * passes the result to SpanUtils.replaceBlanks with "___".
     */
    private SpannableStringBuilder buildMessageText(Context context, Spannable messageTxt) {
        SpannableStringBuilder highlightedText = SpanUtils.applyFormatting(context, new SpannableStringBuilder(messageTxt), ThemeUtils.getColor(context, R.color.livechat_formatted_text), 0, ThemeUtils.getColor(context, R.color.livechat_formatted_highlight_background), true);
        return SpanUtils.replaceBlanks(highlightedText, "___");
    }

    /**
     * Builds "department" and "question" parts into one spannable title. Each part is bolded by
     * counting back from the end of the builder, so the string resource must end with its
     * argument. For department "Sales" and a 20-character formatted title, bold covers 15 to 20.
     */
    private void setTitleText(TextView titleView, ChatSession chat) {
        String departmentName = chat.getDepartmentName();
        int nameLength = departmentName != null ? departmentName.length() : 0;
        SpannableStringBuilder titleTxtToDisplay = new SpannableStringBuilder();
        if (nameLength > 0) {
            String departmentTitle = titleView.getContext().getString(R.string.livechat_text_message_title, departmentName);
            titleTxtToDisplay.append(departmentTitle);
            titleTxtToDisplay.setSpan(new StyleSpan(Typeface.BOLD), titleTxtToDisplay.length() - nameLength, titleTxtToDisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(chat.getQuestion())) {
            titleTxtToDisplay.append(titleView.getContext().getString(R.string.livechat_conversation_listview_cell_question_label, chat.getQuestion()));
            titleTxtToDisplay.setSpan(new StyleSpan(Typeface.BOLD), titleTxtToDisplay.length() - (chat.getQuestion().length()), titleTxtToDisplay.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(titleTxtToDisplay);
    }

    /**
     * The JSON branch runs only when there is a last message and the status is neither 1 nor 5.
     * Otherwise the unescaped, emoji-parsed message text is shown instead. Any exception is logged
     * and leaves the view with its previous text.
     */
    private void setMessagePreview(TextView textView, ChatSession chat) {
        SpannableStringBuilder messageToSet = new SpannableStringBuilder();
        try {
            if (chat.getLastMessage() != null && chat.getStatus() != 1 && chat.getStatus() != 5) {
                CharSequence messageTxt;
                // The last message is parsed as JSON. A bare string result is shown as emoji text.
                // Anything else is re-parsed and cast to a table carrying "mtype", "sender" and
                // "msg".
                Object formattedMsg = JsonParser.parse(chat.getLastMessage());
                if (formattedMsg instanceof String) {
                    Spannable txtWithEmoji = EmojiParser.getInstance().parse(chat.getLastMessage());
                    messageTxt = ChatUtils.getString(txtWithEmoji);
                    messageToSet.append(messageTxt);
                } else {
                    Hashtable<String, Object> messageJson = (Hashtable<String, Object>) JsonParser.parse(chat.getLastMessage());
                    int mType = ChatUtils.toInt(messageJson.get("mtype"));
                    String sender = ChatUtils.getString(messageJson.get("sender"));
                    // Only mtype 12 (text) and 20 (attachment) add content. Any other mtype leaves
                    // the builder empty, so the view is set to empty text.
                    switch (mType) {
                        case 12:
                            Spannable txtWithEmoji;
                            String msg = ChatUtils.getString(messageJson.get("msg"));
                            String unescapedMsg = ChatUtils.unescapeHtml(msg);
                            txtWithEmoji = EmojiParser.getInstance().parse(unescapedMsg);
                            // A sender starting with "$" gets a "You: " prefix and its text is
                            // left unformatted. Other senders' text goes through buildMessageText.
                            if (sender.startsWith("$")) {
                                String senderText = textView.getContext().getString(R.string.livechat_text_you) + ": ";
                                messageToSet.append(senderText);
                            } else {
                                txtWithEmoji = (Spannable) buildMessageText(itemView.getContext(), txtWithEmoji);
                            }
                            messageToSet.append(txtWithEmoji);
                            break;
                        case 20:
                            Hashtable msgTable = (Hashtable) messageJson.get("msg");
                            Attachment attachment = new Attachment(msgTable);
                            if (sender.startsWith("$")) {
                                messageToSet.append(textView.getContext().getString(R.string.livechat_text_you) + ": ");
                            }
                            String iconTxt;
                            Drawable icon;
                            // The attachment kind is picked in order. A dimension means a picture.
                            // Otherwise a content type containing "audio" means a voice message
                            // and one containing "video" means a video, so "video/mp4" gets the
                            // videocam icon. Everything else is a file.
                            if (attachment.getDimension() != null) {
                                icon = AppCompatResources.getDrawable(textView.getContext(), R.drawable.ic_photo_black_24dp);
                                iconTxt = textView.getContext().getString(R.string.livechat_text_picturemessage);
                            } else if (attachment.getContentType() != null && attachment.getContentType().contains("audio")) {
                                icon = AppCompatResources.getDrawable(textView.getContext(), R.drawable.ic_audiotrack_black_24dp);
                                iconTxt = textView.getContext().getString(R.string.livechat_text_voicemessage);
                            } else if (attachment.getContentType() != null && attachment.getContentType().contains("video")) {
                                icon = AppCompatResources.getDrawable(textView.getContext(), R.drawable.ic_videocam_black_24dp);
                                iconTxt = textView.getContext().getString(R.string.livechat_text_videomessage);
                            } else {
                                icon = AppCompatResources.getDrawable(textView.getContext(), R.drawable.ic_file_black_24dp);
                                iconTxt = textView.getContext().getString(R.string.livechat_text_filemessage);
                            }
                            icon.setBounds(0, 0, ViewUtils.dpToPx(18), ViewUtils.dpToPx(18));
                            // The two leading spaces matter: the ImageSpan over index 0 to 1
                            // replaces the first space with the 18dp icon, and the second space
                            // separates it from the label.
                            iconTxt = "  " + iconTxt;
                            SpannableStringBuilder iconLabel = new SpannableStringBuilder(iconTxt);
                            iconLabel.setSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            messageToSet.append(iconLabel);
                            break;
                    }
                }
                textView.setText(messageToSet);
            } else {
                Spannable txtWithEmoji = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(chat.getMessageText()));
                textView.setText(txtWithEmoji);
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }

    /**
     * Starts a countdown only for the seconds still left of the resend interval since messageTime.
     * For example, 45 seconds left gives a 45000 ms timer ticking every 1000 ms. When none are
     * left nothing happens, and any timer already running is not touched.
     */
    private void startResendTimer(long messageTime, long resendInterval) {
        int duration = ChatUtils.getRemainingSeconds(messageTime, ChatUtils.toInt(resendInterval));
        if (duration > 0) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new ResendTimer(duration * 1000, 1000);
            timer.setListener(this);
            timer.start();
        }
    }

    /**
     * Statuses 3 and 4 use the plain closed-style layout in bind. Every other status, including 1,
     * 2 and 5, gets the queue tag and the preview logic.
     */
    private boolean isVisibleStatus(int stat) {
        return stat != 4 && stat != 3;
    }

    /**
     * A placeholder is always set first: the bot avatar for bot chats, or the dark or light avatar
     * by theme mode. The remote image, if any, then replaces it through the circle displayer,
     * which is cached in memory but not on disk.
     */
    private void loadAvatar(final ChatSession chatSession) {
        Drawable drawable = null;
        if (chatSession.isBotChat()) {
            drawable = AppCompatResources.getDrawable(avatarView.getContext(), R.drawable.ic_avatar_dark);
        } else if ("DARK".equalsIgnoreCase(ThemeUtils.getThemeMode(avatarView.getContext()))) {
            drawable = AppCompatResources.getDrawable(avatarView.getContext(), R.drawable.avatar_dark);
        } else {
            drawable = AppCompatResources.getDrawable(avatarView.getContext(), R.drawable.avatar_light);
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        ViewCompat.setBackground(avatarView, gd);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new CircleBitmapDisplayer()).build();
        avatarView.setImageDrawable(drawable);
        final String imgUrl = chatSession.getAvatarUrl();
        if (imgUrl != null) {
            final File targetFile = AttachmentStorage.INSTANCE.getFile(imgUrl);
            // Both the cache flag and the file on disk are needed to show the local copy. A flag
            // whose file is gone takes the download path again.
            if (CacheUtils.isCached(imgUrl) && (targetFile.exists())) {
                ImageLoader.getInstance().displayImage(ChatUtils.getFileUri(targetFile), avatarView, options);
            } else {
                DownloadListener downloadListener = new DownloadListener() {

                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete() {
                        // After the download finishes, the same local file is displayed. Only a
                        // successful display records the URL as loaded in CacheUtils, which the
                        // cached branch above checks on later binds.
                        ImageLoader.getInstance().displayImage(ChatUtils.getFileUri(targetFile), avatarView, options, new ImageLoadingListener() {

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                CacheUtils.markLoaded(imgUrl);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }
                        });
                    }

                    @Override
                    public void onError() {
                    }
                };
                // The file is fetched from the server download URL built from the avatar URL, and
                // imgUrl is passed along with it; only onComplete reacts, so progress, start and
                // errors change nothing on screen.
                RequestTaskManager.getInstance().enqueue(ServerConfig.getDownloadUrl(imgUrl), imgUrl, 0, downloadListener);
            }
        }
    }

    @Override
    public void onTick(long time) {

    }

    /**
     * Stamps the chat with the current app time and saves it through the SDK context's content
     * resolver, so the stored session reflects the refresh.
     */
    @Override
    public void onRefresh() {
        chat.setUpdatedTime(AppConfig.getCurrentTime());
        final ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
    }

    /**
     * Sends a read-receipt request for the bound chat's conversation id with the flag set to true.
     */
    @Override
    public void onFinish() {
        new ReadReceiptRequest(chat.getConversationId(), true).execute();
    }

    public void bind(final ChatSession chat) {
        // A running resend timer counts down for the chat bound before: bound to another chat,
        // the row stops it, and the row that shows that chat again starts it with the time left.
        if (timer != null && this.chat != null && !TextUtils.equals(this.chat.getChatId(), chat.getChatId())) {
            timer.cancel();
        }
        // Assigned only after the comparison above, which needs the previous chat.
        this.chat = chat;

        //bind avatar
        {
            loadAvatar(chat);
        }

        // Rows are reused, so the preview text and spinner are reset here. Several branches below
        // never set them.
        messageView.setText(null);
        progressBar.setVisibility(View.GONE);

        if (isVisibleStatus(chat.getStatus())) {
            tagView.setVisibility(View.VISIBLE);
            Drawable tagBackground = ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(tagView.getContext(), R.color.livechat_queue_tag), ViewUtils.dpToPx(10), 0, 0);
            tagView.setBackground(tagBackground);
            tagView.setText(R.string.livechat_status_onqueue);
            // Status 2 puts the unescaped question in the title and the last-message preview below
            // it.
            if (chat.getStatus() == 2) {
                titleView.setText(ChatUtils.unescapeHtml(chat.getQuestion()));
                setMessagePreview(messageView, chat);
            } else if (chat.getStatus() == 1 || chat.getStatus() == 5) {
                setMessagePreview(titleView, chat);
                String proactiveId = ViewUtils.getPreferences().getString("proactive_chid", null);

                // The row shows a spinner with the sync text when the chat id is one of the two
                // temporary ids. It does the same when the id matches the stored proactive chat id
                // while proactive chat is enabled.
                if (((chat.getChatId() != null) && (chat.getChatId().equalsIgnoreCase("temp_chid") || (chat.getChatId().equalsIgnoreCase("trigger_temp_chid"))))
                        || ((proactiveId != null) && proactiveId.equalsIgnoreCase(chat.getChatId()) && ChatUtils.isProactiveChatEnabled())) {
                    progressBar.setVisibility(View.VISIBLE);
                    messageView.setText(messageView.getContext().getString(R.string.livechat_status_sync));
                } else {
                    messageView.setText(messageView.getContext().getString(R.string.livechat_text_connectingstatus));
                }

            } else {
                // For other statuses the title falls back in order: the question, then the
                // department title, then the message preview itself.
                setMessagePreview(messageView, chat);
                if (chat.getQuestion() != null && chat.getQuestion().length() > 0) {
                    String title = ChatUtils.unescapeHtml(chat.getQuestion());
                    titleView.setText(title);
                } else if (chat.getDepartmentName() != null && chat.getDepartmentName().length() > 0) {
                    setTitleText(titleView, chat);
                } else {
                    setMessagePreview(titleView, chat);
                }
            }

            // For status 2, a positive first-response time replaces the preview with a formatted
            // duration and icon and hides the badge. Otherwise the badge shows the unread count
            // when it is above zero.
            if (chat.getStatus() == 2 && ChatUtils.getFirstResponseTime(chat.getChatId()) > 0l) {
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setColorFilter(ThemeUtils.getColor(typeIcon.getContext(), R.color.livechat_response_time_icon));
                messageView.setText(messageView.getContext().getString(R.string.livechat_wms_dashboard_firstresponsetime_overview_label1, TimeUtils.formatDuration(ChatUtils.getFirstResponseTime(chat.getChatId()))));
                messageView.setTextColor(ThemeUtils.getColor(messageView.getContext(), R.color.livechat_response_time_text));
                badgeView.setVisibility(View.GONE);
            } else {
                if (chat.getUnreadCount() > 0) {
                    typeIcon.setVisibility(View.GONE);

                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setText(String.valueOf(chat.getUnreadCount()));
                } else {
                    typeIcon.setVisibility(View.GONE);
                    badgeView.setVisibility(View.GONE);
                }
                messageView.setTextColor(ThemeUtils.getColor(messageView.getContext(), R.color.livechat_status_text));
            }

            // Waiting chats show an estimated queue time when it is visible and positive.
            // Otherwise they start the resend countdown, but only if a resend interval is
            // configured.
            if (chat.getStatus() == 1 || chat.getStatus() == 5) {
                if(chat.isQueueTimeVisible() && chat.getQueueTime() > 0) {
                    // The "00" pattern pads the minutes to two digits: 5 becomes "05" and 12 stays
                    // "12".
                    final NumberFormat f = new DecimalFormat("00");

                    String timeStr;
                    ArrayList<ChatOption> optionsList = CandidateProvider.getCandidates(chat.getStatus() == 5, null);
                    // The department prefix is shown only when more than one candidate option
                    // exists and the chat has a department.
                    if (optionsList != null && optionsList.size() > 1 && !TextUtils.isEmpty(chat.getDepartmentName())) {
                        timeStr = chat.getDepartmentName() + " | " + messageView.getContext().getResources().getString(R.string.chat_pre_chat_estimatedtime, f.format(chat.getQueueTime()));
                        SpannableStringBuilder timeFormat = new SpannableStringBuilder(timeStr);
                        // Bold starts after the department name and the three characters of " | ".
                        // For "Sales" that is index 8 to the end, so only the estimate is bolded.
                        timeFormat.setSpan(new StyleSpan(Typeface.BOLD), chat.getDepartmentName().length() + 3, timeStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        messageView.setText(timeFormat);
                        messageView.setTextColor(ThemeUtils.getColor(messageView.getContext(), R.color.livechat_status_text));

                    } else {
                        timeStr = messageView.getContext().getResources().getString(R.string.chat_pre_chat_estimatedtime, f.format(chat.getQueueTime()));
                        messageView.setText(timeStr);
                        messageView.setTextColor(ThemeUtils.getColor(messageView.getContext(), R.color.livechat_estimated_time_text));
                    }
                } else if(ChatUtils.getResendInterval() > 0L) {
                    startResendTimer(chat.getQueueStartTime(), ChatUtils.getResendInterval());
                }
            }
        } else {
            // Statuses 3 and 4 show an optional "#id | " prefix before the message in the title.
            // For display id "1024" and message "Hi" the title is "#1024 | Hi".
            tagView.setVisibility(View.GONE);

            String msg = ChatUtils.unescapeHtml(chat.getMessageText());
            Spannable txtWithEmoji = EmojiParser.getInstance().parse(msg);

            titleView.setText((chat.getDisplayId() != null && chat.getDisplayId().length() > 0 ? "#" + chat.getDisplayId() + " | " : "") + txtWithEmoji);
            // Status 3, or a chat without a question, shows the category label instead of the
            // question.
            if (chat.getStatus() == 3 || chat.getQuestion() == null || chat.getQuestion().length() <= 0) {
                messageView.setText(messageView.getContext().getString(R.string.livechat_text_categoryname));
            } else {
                Spannable reqTxtWithEmoji = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(chat.getQuestion()));
                messageView.setText(ChatUtils.getString(reqTxtWithEmoji));
            }

            messageView.setTextColor(ThemeUtils.getColor(messageView.getContext(), R.color.livechat_status_text));
            badgeView.setVisibility(View.GONE);
            typeIcon.setVisibility(View.GONE);
        }

        // Only a positive last-message time is formatted into the time view; without one it is
        // cleared.
        if (chat.getLastMessageTime() > 0l)
            timeView.setText(TimeUtils.formatTime(chat.getLastMessageTime()));
        else
            timeView.setText(null);


        // The listener is set again on every bind so a click reports the chat bound last, not one
        // from an earlier use of the row.
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onItemClick(chat);
            }
        });
    }

    @Override
    public void onTimeChanged(long time) {

    }
}
