/*
 * Renders a chat row for a file attachment and drives its download, open, cancel and upload-retry
 * actions. The constructor finds the child views once and tints them for a visitor or an operator
 * row. Each bind picks a state from the message status, the file on disk and whether the download
 * or upload is still running. Delivered or sent messages either open a complete local file or
 * offer a download, which becomes cancel plus progress while the download URL is pending. Sending
 * or failed messages show upload progress with cancel, or a retry icon. Transfer callbacks check
 * the activity and boundMessage before touching views, and a finished download rebinds the row.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.ColorRes;
import com.zoho.livechat.android.DrawableRes;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.StringRes;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.articles.UploadManager;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.CircularProgressView;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;
import com.zoho.livechat.android.ui.listeners.UploadProgressListener;

import java.io.File;
import java.net.URLEncoder;

public class FileMessageViewHolder extends BotMessageViewHolder {
    private LinearLayout containerLayout;
    private TextView captionText;
    private ImageView fileIcon;
    private TextView nameText;
    private TextView sizeText;
    private RelativeLayout downloadLayout;
    private RelativeLayout openLayout;
    private ImageView actionIcon;
    private CircularProgressView progressView;
    private RelativeLayout fileLayout;
    private TextView extensionText;
    private View borderView;
    private ActionListener actionListener;
    // The message the holder is bound to now.
    private ChatMessage boundMessage;

    /**
     * Runs once per holder, so the colours and typefaces set here stay for every message the
     * holder is later bound to. The container width is fixed to getMaxSuggestionWidth() and its
     * height wraps the content.
     */
    public FileMessageViewHolder(View itemView, boolean isVisitor, ActionListener actionListener) {
        super(itemView, isVisitor);
        this.actionListener = actionListener;
        containerLayout = itemView.findViewById(IdRes.container_layout);
        containerLayout.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
        fileIcon = itemView.findViewById(IdRes.file_icon);
        nameText = itemView.findViewById(IdRes.name_text);
        nameText.setTypeface(ViewUtils.getMediumTypeface());
        sizeText = itemView.findViewById(IdRes.size_text);
        sizeText.setTypeface(ViewUtils.getRegularTypeface());
        downloadLayout = itemView.findViewById(IdRes.download_layout);
        openLayout = itemView.findViewById(IdRes.open_layout);
        actionIcon = itemView.findViewById(IdRes.action_icon);
        progressView = itemView.findViewById(IdRes.progress);
        fileLayout = itemView.findViewById(IdRes.file_layout);
        extensionText = itemView.findViewById(IdRes.extension_text);
        extensionText.setTypeface(ViewUtils.getRegularTypeface());
        borderView = itemView.findViewById(IdRes.border_view);
        captionText = itemView.findViewById(IdRes.caption_text);
        captionText.setTypeface(ViewUtils.getRegularTypeface());
        captionText.setTextColor(ThemeUtils.getColor(captionText.getContext(), android.R.attr.textColorPrimary));
        // The two branches set the same views with visitor or operator colours. The file area is
        // the one exception: a visitor row uses the visitor message background, while an operator
        // row uses the theme's background colour.
        if (isVisitor) {
            nameText.setTextColor(ThemeUtils.getColor(nameText.getContext(), ColorRes.visitor_file_name_color));
            sizeText.setTextColor(ThemeUtils.getColor(nameText.getContext(), ColorRes.visitor_file_size_color));
            extensionText.setTextColor(ThemeUtils.getColor(nameText.getContext(), ColorRes.visitor_file_extension_color));
            borderView.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(nameText.getContext(), ColorRes.visitor_file_border_color)));
            downloadLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(downloadLayout.getContext(), ColorRes.visitor_file_action_background)));
            actionIcon.setColorFilter(ThemeUtils.getColor(actionIcon.getContext(), ColorRes.visitor_file_icon_color));
            progressView.setColor(ThemeUtils.getColor(progressView.getContext(), ColorRes.visitor_file_icon_color));
            fileIcon.setImageDrawable(ChatUtils.getTintedDrawable(fileIcon.getContext(), DrawableRes.ic_file, ThemeUtils.getColor(fileIcon.getContext(), ColorRes.visitor_file_icon_color)));
            openLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(openLayout.getContext(), ColorRes.visitor_file_action_background)));
            fileLayout.setBackgroundColor(ThemeUtils.getColor(fileLayout.getContext(), ColorRes.visitor_message_background));
            containerLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(containerLayout.getContext(), ColorRes.visitor_message_background)));
        } else {
            nameText.setTextColor(ThemeUtils.getColor(nameText.getContext(), ColorRes.operator_file_name_color));
            sizeText.setTextColor(ThemeUtils.getColor(nameText.getContext(), ColorRes.operator_file_size_color));
            extensionText.setTextColor(ThemeUtils.getColor(nameText.getContext(), ColorRes.operator_file_extension_color));
            borderView.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(nameText.getContext(), ColorRes.operator_file_border_color)));
            downloadLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(downloadLayout.getContext(), ColorRes.operator_file_action_background)));
            actionIcon.setColorFilter(ThemeUtils.getColor(actionIcon.getContext(), ColorRes.operator_file_icon_color));
            progressView.setColor(ThemeUtils.getColor(progressView.getContext(), ColorRes.operator_file_icon_color));
            fileIcon.setImageDrawable(ChatUtils.getTintedDrawable(fileIcon.getContext(), DrawableRes.ic_file, ThemeUtils.getColor(fileIcon.getContext(), ColorRes.operator_file_icon_color)));
            openLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(openLayout.getContext(), ColorRes.operator_file_action_background)));
            fileLayout.setBackgroundColor(ThemeUtils.getBackgroundColor(fileLayout.getContext()));
            containerLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(containerLayout.getContext(), ColorRes.operator_message_background)));
        }


        // The caption background uses the same colour for both kinds of row.
        captionText.setBackgroundColor(
                ThemeUtils.getColor(captionText.getContext(), ColorRes.caption_background)
        );
    }

    /**
     * Returns the text after the last dot. A name with no dot, or whose only dot is at index 0,
     * falls back to the file_type_fallback string, as does a name ending in a dot. For example,
     * "report.tar.gz" gives "gz", "notes." gives an empty string and so the fallback, and
     * ".bashrc" gives the fallback. A null name throws inside the try, and the exception is logged
     * and the fallback returned.
     */
    private String getFileExtension(Context context, String fileName) {
        String extension = null;
        try {
            if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0) {
                extension = fileName.substring(fileName.lastIndexOf(".") + 1);
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
        return TextUtils.isEmpty(extension) ? context.getString(StringRes.file_type_fallback) : extension;
    }

    /**
     * Builds the query string by plain concatenation. Only the file name is URL-encoded as UTF-8,
     * and if that encoding throws, fName is left out. Chat and visitor ids are added only when the
     * chat and each value are non-null. For example, size 2048, file "a b.pdf" and chat id "c1"
     * give
     * ".../download.ls?fsize=2048&url=<url>&fName=a+b.pdf&chid=c1&visitorid=<id>&isconversation=true".
     * Because the result is also the key for RequestTaskManager, the same inputs must always yield
     * the same string.
     */
    private String buildDownloadUrl(ChatSession chat, Attachment attachment) {
        String finalURL = ServerConfig.getBaseUrl() + "/" + ChatUtils.getScreenName() + "/download.ls?";
        finalURL = finalURL + "fsize=" + attachment.getSize();
        finalURL = finalURL + "&url=" + attachment.getUrl();
        try {
            finalURL = finalURL + "&fName=" + URLEncoder.encode(attachment.getFileName(), "UTF-8");
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
        if (chat != null && chat.getChatId() != null) finalURL += "&chid=" + chat.getChatId();
        if (chat != null && chat.getVisitorId() != null) finalURL += "&visitorid=" + chat.getVisitorId();
        finalURL += "&isconversation=true";
        return finalURL;
    }

    /**
     * Colours links, mentions and footers through SpanUtils.applyFormatting using the theme's
     * colours. The result then goes through SpanUtils.replaceBlanks with a ten-underscore string.
     */
    private SpannableStringBuilder styleCaption(Context context, String text) {
        int urlColor = ThemeUtils.getColor(context, ColorRes.url_color);
        int mentionColor = ThemeUtils.getColor(context, ColorRes.mention_color);
        int footerColor = ThemeUtils.getColor(context, ColorRes.footer_color);

        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder = SpanUtils.applyFormatting(context, builder, urlColor, mentionColor, footerColor, false);
        builder = SpanUtils.replaceBlanks(builder, "__________");
        return builder;
    }

    @Override
    public void bind(ChatSession chat, ChatMessage message, boolean isFirst) {
        super.bind(chat, message, isFirst);
        // Stored before any listener is registered, so each callback can compare it with the
        // message it captured and ignore a row that now shows another message.
        boundMessage = message;
        // A file message has no text: the row shows the file, not a line in place of the text.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        // The caption is hidden by default so a recycled holder never shows an earlier message's
        // caption. Only a delivered or sent message with a non-null caption shows it again.
        captionText.setVisibility(View.GONE);
        Attachment attachment = message.getAttachment();
        nameText.setText(attachment.getFileName());
        sizeText.setText(ChatUtils.formatFileSize(attachment.getSize() + ""));
        extensionText.setText(getFileExtension(extensionText.getContext(), attachment.getFileName()));

        if (message.getStatus() == MessageStatus.DELIVERED.getCode() || message.getStatus() == MessageStatus.SENT.getCode()) {
            if (attachment.getCaption() != null) {
                captionText.setVisibility(View.VISIBLE);
                captionText.setText(styleCaption(captionText.getContext(), ChatUtils.unescapeHtml(attachment.getCaption())));
            }

            // An upload's cancel or retry click from an earlier bind is cleared, so a tap on the
            // icon reaches the row's own download or open.
            actionIcon.setOnClickListener(null);
            actionIcon.setClickable(false);
            AttachmentStorage attachmentStorage = AttachmentStorage.INSTANCE;
            // The local path is derived from the attachment's file name together with the message
            // id.
            final File file = attachmentStorage.getFile(attachmentStorage.getFilePath(attachment.getFileName(), message.getMessageId()));
            // Fully downloaded files open on click instead of downloading again
            if (file.length() >= attachment.getSize()) {
                downloadLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(actionIcon.getContext().getResources().getDrawable(DrawableRes.ic_open));
                fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener passed in may be null, in which case a tap does nothing.
                        if (actionListener != null) {
                            actionListener.openFile(file);
                        }
                    }
                });
            } else {
                // The same URL is used to ask whether a download is pending, to register the
                // callback and to enqueue, so all three refer to one transfer.
                final String url = buildDownloadUrl(chat, attachment);
                downloadLayout.setVisibility(View.VISIBLE);
                openLayout.setVisibility(View.GONE);
                if (RequestTaskManager.getInstance().isPending(url)) {
                    actionIcon.setImageResource(DrawableRes.ic_cancel);
                    progressView.setVisibility(View.VISIBLE);
                    // The spinner stays indeterminate until the first progress report arrives.
                    if (!progressView.isIndeterminate()) progressView.setIndeterminate(true);
                    // Registered on every bind while the download is pending, so a rebound holder
                    // takes over the progress callbacks for this URL.
                    RequestTaskManager.getInstance().putCallback(url, new DownloadListener() {
                        @Override
                        public void onProgress(int progress, int total) {
                            // Callbacks can arrive after the activity has closed or after the
                            // holder has been recycled or detached. A position of -1 means the
                            // holder is no longer in the adapter, and another bound message means
                            // it shows another row; either way the view is left alone.
                            Activity activity = (Activity) itemView.getContext();
                            if (activity == null || !ChatUtils.isActivityAlive((ChatActivity) activity))
                                return;
                            if (getAdapterPosition() == RecyclerView.NO_POSITION || boundMessage != message) return;
                            // On the first report, the indeterminate animation is stopped before
                            // switching to a determinate bar.
                            if (progressView.isIndeterminate()) {
                                progressView.stopAnimation();
                                progressView.setIndeterminate(false);
                            }
                            progressView.setProgress(progress);
                        }

                        // Nothing is needed at start, because the pending branch already shows the
                        // spinner.
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onComplete() {
                            Activity activity = (Activity) itemView.getContext();
                            if (activity == null || !ChatUtils.isActivityAlive((ChatActivity) activity))
                                return;
                            if (getAdapterPosition() == RecyclerView.NO_POSITION || boundMessage != message) return;
                            // Rebinding re-measures the file, so a complete download switches the
                            // row to the open state.
                            bind(chat, message, isFirst);
                        }

                        @Override
                        public void onFailure() {
                            Activity activity = (Activity) itemView.getContext();
                            if (activity == null || !ChatUtils.isActivityAlive((ChatActivity) activity))
                                return;
                            if (getAdapterPosition() == RecyclerView.NO_POSITION || boundMessage != message) return;
                            // Rebinding re-reads the pending state and the file length, which sets
                            // the icon and click handlers to match what is left.
                            bind(chat, message, isFirst);
                        }
                    });
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Drops the URL from both the pending set and the callbacks, so the
                            // rebind below finds it not pending and shows the download icon again.
                            RequestTaskManager.getInstance().removePending(url);
                            RequestTaskManager.getInstance().removeCallback(url);
                            bind(chat, message, isFirst);
                        }
                    });
                    // While a download is pending, taps on the file area are ignored; only the
                    // download button reacts.
                    fileLayout.setOnClickListener(null);
                } else {
                    actionIcon.setImageResource(DrawableRes.ic_download);
                    progressView.setVisibility(View.GONE);
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Starts the download with the same path the open check reads, the
                            // expected size and no direct listener. Progress reaches the row
                            // through the callback that the pending branch registers on rebind.
                            RequestTaskManager.getInstance().enqueue(url, AttachmentStorage.INSTANCE.getFilePath(attachment.getFileName(), message.getMessageId()), attachment.getSize(), null);
                            // The icon is set right away, and the rebind then sets it again from
                            // the manager's pending state.
                            actionIcon.setImageResource(DrawableRes.ic_cancel);
                            bind(chat, message, isFirst);
                        }
                    });
                    // Tapping the file area starts the same download as the download button.
                    fileLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RequestTaskManager.getInstance().enqueue(url, AttachmentStorage.INSTANCE.getFilePath(attachment.getFileName(), message.getMessageId()), attachment.getSize(), null);
                            actionIcon.setImageResource(DrawableRes.ic_cancel);
                            bind(chat, message, isFirst);
                        }
                    });
                }
            }

        } else if (message.getStatus() == MessageStatus.SENDING.getCode() || message.getStatus() == MessageStatus.FAILURE.getCode()) {
            // Clears handlers left over from a delivered-state bind of this recycled holder, so
            // taps on the row do nothing while the upload is shown.
            fileLayout.setOnClickListener(null);
            downloadLayout.setOnClickListener(null);
            downloadLayout.setVisibility(View.VISIBLE);
            openLayout.setVisibility(View.GONE);
            // A failed message always gets retry. A sending message shows progress only while
            // UploadManager reports its path active; otherwise it also gets retry.
            if (message.getStatus() != MessageStatus.FAILURE.getCode() && UploadManager.getInstance().isActive(attachment.getPath())) {
                actionIcon.setImageResource(DrawableRes.ic_cancel);
                progressView.setVisibility(View.VISIBLE);
                openLayout.setVisibility(View.GONE);
                if (!progressView.isIndeterminate()) progressView.setIndeterminate(true);
                // The listener is tied to both the message and its file path.
                UploadManager.getInstance().setListener(message, attachment.getPath(), new UploadProgressListener() {
                    @Override
                    public void onProgress(int progress, int total) {
                        Activity activity = (Activity) itemView.getContext();
                        if (activity == null || !ChatUtils.isActivityAlive((ChatActivity) activity))
                            return;
                        if (getAdapterPosition() == RecyclerView.NO_POSITION || boundMessage != message) return;
                        // As with downloads, the first progress report stops the indeterminate
                        // spinner and switches to a determinate bar.
                        if (progressView.isIndeterminate()) {
                            progressView.stopAnimation();
                            progressView.setIndeterminate(false);
                        }
                        progressView.setProgress(progress);
                    }
                });
                // Cancel is wired to the icon itself, because the download button's handler was
                // cleared above.
                actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After the path is removed from the active set, the rebind finds no
                        // active upload and shows the retry icon.
                        UploadManager.getInstance().removeActive(attachment.getPath());
                        bind(chat, message, isFirst);
                    }
                });

            } else {
                actionIcon.setImageResource(DrawableRes.ic_retry);
                progressView.setVisibility(View.GONE);
                actionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry does nothing without a chat, or when the chat's status is 4.
                        if (chat == null || chat.getStatus() == 4) return;
                        // The SENDING status is saved before the refresh broadcast, so the
                        // refreshed list shows the message as sending.
                        message.setStatus(MessageStatus.SENDING.getCode());
                        ArticleDataHandler.INSTANCE.updateMessage(view.getContext().getContentResolver(), message);

                        // A local broadcast with action "receivelivechat", message "refreshchat"
                        // and the chat id asks listeners to refresh that chat.
                        Intent msgrefresh = new Intent("receivelivechat");
                        msgrefresh.putExtra("message", "refreshchat");
                        msgrefresh.putExtra("chid", message.getChatId());
                        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(msgrefresh);

                        // The third argument is true only for files whose name starts with "log_".
                        UploadManager.getInstance().startUpload(attachment.getPath(), message, attachment.getFileName().startsWith("log_"));
                    }
                });
            }

        }
    }
}
