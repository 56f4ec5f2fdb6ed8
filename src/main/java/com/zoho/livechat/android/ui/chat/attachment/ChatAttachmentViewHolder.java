/*
 * Binds one audio attachment row in a chat list and picks its state from the message status and
 * the local file. A delivered or sent clip whose file is fully on disk gets a play button and seek
 * bar. Otherwise the row shows its size with either a cancel spinner for a pending download or a
 * download button. A sending or failed clip shows its duration with either a cancel spinner for an
 * active upload or a retry button. bind stores the clip's download URL in boundUrl and registers
 * callbacks with PlaybackStore, RequestTaskManager or UploadManager, and many actions end by
 * calling bind again so the row re-reads that shared state.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zoho.livechat.android.ColorRes;
import com.zoho.livechat.android.DrawableRes;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.TextStyleIds;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.AudioPlayer;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.PlaybackStore;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.articles.UploadManager;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;
import com.zoho.livechat.android.ui.listeners.UploadProgressListener;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.customviews.CircularProgressView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView reuses a holder across messages, so each status branch of bind sets both the
 * download and play layouts' visibility and click listeners rather than relying on a previous
 * bind.
 */
public class ChatAttachmentViewHolder extends BotMessageViewHolder {

    private RelativeLayout downloadLayout;
    private RelativeLayout playLayout;

    private CircularProgressView progressView;

    private ImageView actionIcon;
    private ImageView playIcon;
    private TextView durationText;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout bubbleLayout;
    private SeekBar seekBar;
    // The download URL of the clip the holder is bound to now.
    private String boundUrl;

    /**
     * Views are looked up once here. The root width is fixed to the superclass's
     * getMaxSuggestionWidth with wrapped height, and the bubble background is tinted here only,
     * since its color depends on nothing but the incoming flag.
     */
    public ChatAttachmentViewHolder(View itemView, boolean incoming, ActionListener actionListener) {
        super(itemView, incoming);
        rootLayout=itemView.findViewById(IdRes.audio_message_layout);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
        contentLayout=itemView.findViewById(IdRes.audio_content_layout);
        playIcon = itemView.findViewById(IdRes.audio_play_icon);
        bubbleLayout = itemView.findViewById(IdRes.audio_bubble_layout);
        bubbleLayout.setBackground(ThemeUtils.createBackground(1, ThemeUtils.getColor(bubbleLayout.getContext(), incoming ? ColorRes.audio_bubble_incoming : ColorRes.audio_bubble_outgoing)));
        downloadLayout = itemView.findViewById(IdRes.audio_download_layout);
        playLayout = itemView.findViewById(IdRes.audio_play_layout);
        progressView = itemView.findViewById(IdRes.audio_progress_view);
        actionIcon = itemView.findViewById(IdRes.audio_action_icon);
        seekBar = itemView.findViewById(IdRes.audio_seekbar);
        durationText = itemView.findViewById(IdRes.audio_duration_text);
        durationText.setTypeface(ViewUtils.getRegularTypeface());
    }

    /**
     * This, getPlayIcon and getPauseIcon build a fresh drawable on each call, tinted with the
     * incoming or outgoing icon color.
     */
    private Drawable getDownloadIcon() {
        return ChatUtils.getTintedDrawable(actionIcon.getContext(), DrawableRes.ic_audio_download, incoming ? ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_incoming) : ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_outgoing));
    }

    // Formats a duration given in milliseconds as m:ss.
    private static String formatDuration(String millis) {
        if (millis != null) {
            // Integer division truncates, so "125999" gives 125 seconds, then 2 minutes and 5
            // seconds, shown as 2:05. Text that is not a number makes Long.valueOf throw
            // NumberFormatException.
            long totalSeconds = Long.valueOf(millis) / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            return minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
        }
        return null;
    }

    /**
     * Returns the duration in milliseconds as text, or null if the file has none. An unreadable
     * file makes setDataSource throw, which the callers catch; the retriever is released either
     * way.
     */
    public static String getMediaDuration(File file) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // It uses the SDK's application context rather than a view's, so this static method needs
        // no holder.
        Context context = LiveChatSdk.getInstance().getContext();
        Uri uri = Uri.fromFile(file);
        try {
            retriever.setDataSource(context, uri);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            retriever.release();
        }
    }

    private Drawable getPlayIcon() {
        return ChatUtils.getTintedDrawable(actionIcon.getContext(), DrawableRes.ic_audio_play, incoming ? ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_incoming) : ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_outgoing));
    }

    private Drawable getPauseIcon() {
        return ChatUtils.getTintedDrawable(actionIcon.getContext(), DrawableRes.ic_audio_pause, incoming ? ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_incoming) : ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_outgoing));
    }

    /**
     * The resulting URL is the key this row uses with PlaybackStore, RequestTaskManager,
     * AudioPlayer and boundUrl, so changing any part of it changes which stored progress, pending
     * download and player state a clip matches. Only the file name is URL-encoded. If encoding
     * fails, the fName parameter is left out and the exception is logged. For a 2048-byte "voice
     * note.m4a" with no chat the tail is "download.ls?fsize=2048&url=" plus the path plus
     * "&fName=voice+note.m4a&isconversation=true".
     */
    private String buildDownloadUrl(ChatSession chat, Attachment attachment) {
        String url = ServerConfig.getBaseUrl() + "/" + ChatUtils.getScreenName() + "/download.ls?";
        url = (url + "fsize=" + attachment.getSize());
        url = (url + "&url=" + attachment.getPath());
        try {
            url = (url + "&fName=" + URLEncoder.encode(attachment.getFileName(), "UTF-8"));
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
        if (chat != null && chat.getChatId() != null) {
            url = (url + "&chid=" + chat.getChatId());
        }
        if (chat != null && chat.getVisitorId() != null) {
            url = (url + "&visitorid=" + chat.getVisitorId());
        }
        url = (url + "&isconversation=true");
        return url;
    }

    // A touch listener that consumes every touch keeps the user from seeking.
    private void setSeekBarTouchEnabled(boolean enabled) {
        // Returning false passes the event on to the SeekBar's own handling. Each call replaces
        // the previous touch listener, because a view holds only one.
        seekBar.setOnTouchListener(enabled ? new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        } : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public void bind(ChatSession chat, ChatMessage message, boolean isFirst) {
        super.bind(chat, message, isFirst);

        // All colors are reapplied on each bind. The outgoing content background takes the theme's
        // background color, whereas incoming uses a fixed color resource.
        if (incoming) {

            progressView.setColor(ThemeUtils.getColor(progressView.getContext(), ColorRes.audio_icon_incoming));
            actionIcon.setColorFilter(ThemeUtils.getColor(progressView.getContext(), ColorRes.audio_icon_incoming));
            contentLayout.setBackgroundResource(DrawableRes.bg_audio_content_incoming);
            contentLayout.getBackground().setColorFilter(ThemeUtils.getColor(contentLayout.getContext(),ColorRes.audio_content_incoming), PorterDuff.Mode.SRC_IN);
            // setTextAppearance applies the style's text attributes, so the regular typeface is
            // set again right after it.
            durationText.setTextAppearance(durationText.getContext(), TextStyleIds.audio_duration_incoming);
            durationText.setTypeface(ViewUtils.getRegularTypeface());
            seekBar.getProgressDrawable().setColorFilter(ThemeUtils.getColor(seekBar.getContext(), ColorRes.audio_seekbar_progress_incoming), PorterDuff.Mode.SRC_IN);
            // Drawable.setTint exists only from API 21, so on older devices the thumb keeps its
            // default color.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                seekBar.getThumb().setTint(ThemeUtils.getColor(seekBar.getContext(), ColorRes.audio_seekbar_thumb_incoming));
            }
        } else {
            progressView.setColor(ThemeUtils.getColor(progressView.getContext(), ColorRes.audio_icon_outgoing));
            actionIcon.setColorFilter(ThemeUtils.getColor(progressView.getContext(), ColorRes.audio_icon_outgoing));
            contentLayout.setBackgroundResource(DrawableRes.bg_audio_content_outgoing);
            contentLayout.getBackground().setColorFilter(ThemeUtils.getBackgroundColor(contentLayout.getContext()), PorterDuff.Mode.SRC_IN);
            durationText.setTextAppearance(durationText.getContext(), TextStyleIds.audio_duration_outgoing);
            durationText.setTypeface(ViewUtils.getRegularTypeface());
            seekBar.getProgressDrawable().setColorFilter(ThemeUtils.getColor(seekBar.getContext(), ColorRes.audio_seekbar_progress_outgoing), PorterDuff.Mode.SRC_IN);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                seekBar.getThumb().setTint(ThemeUtils.getColor(seekBar.getContext(), ColorRes.audio_seekbar_thumb_outgoing));
            }
        }

        final Attachment attachment = message.getAttachment();
        final String downloadUrl = buildDownloadUrl(chat, attachment);
        // boundUrl is updated before any callback is registered. Callbacks from this holder's
        // earlier binds compare their own URL against it and stop updating the views once the
        // holder shows another clip.
        boundUrl = downloadUrl;

        // File.length() returns 0 for a missing file, so a missing or partly written file falls to
        // the download branch. For example, with size 2048 and 1024 bytes on disk, the row offers
        // a download.
        if (message.getStatus() == MessageStatus.DELIVERED.getCode() || message.getStatus() == MessageStatus.SENT.getCode()) {
            File file = AttachmentStorage.INSTANCE.getFile(AttachmentStorage.INSTANCE.getFilePath(attachment.getFileName(), message.getAttachmentId()));
            if (file.length() >= attachment.getSize()) {
                downloadLayout.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                setSeekBarTouchEnabled(true);
                // The play drawable is shown while this URL is playing and the pause drawable
                // otherwise. onProgress below uses the same mapping.
                if (AudioPlayer.isPlaying(downloadUrl)) {
                    playIcon.setImageDrawable(getPlayIcon());
                } else {
                    playIcon.setImageDrawable(getPauseIcon());
                }
                String duration;
                // An unreadable file or one without duration metadata ends up as "0". This keeps
                // Integer.parseInt from getting null and gives the bar a max of 0. With "93500",
                // the max is 93500 ms and the text reads 1:33.
                try {
                    duration = getMediaDuration(file);
                } catch (Exception e) {
                    duration = null;
                }
                if (duration == null) {
                    duration = "0";
                }
                seekBar.setMax(Integer.parseInt(duration));
                // This copy is final because duration is reassigned above and so cannot be
                // captured by the anonymous listeners.
                final String totalDuration = duration;
                // Progress is stored per URL in PlaybackStore, so a clip's position outlives this
                // holder being recycled or rebound.
                int seekBarProgress = PlaybackStore.getProgress(downloadUrl);
                // Zero progress is treated as not started, so the total length is shown instead of
                // 0:00.
                // The bar is set either way: a clip with none shows it, and plays, from the start.
                seekBar.setProgress(seekBarProgress);
                if (seekBarProgress != 0) {
                    durationText.setText(formatDuration(seekBarProgress + ""));
                } else {
                    durationText.setText(formatDuration(duration));
                }
                PlaybackStore.setListener(downloadUrl, new PlaybackStore.PlaybackListener() {
                    @Override
                    public void onProgress(int progress, boolean paused) {
                        // The cast requires the row to be hosted by a ChatActivity. The position
                        // check drops updates once the holder is no longer bound, since -1 is
                        // RecyclerView's no-position value, and the URL check once it is bound to
                        // another clip.
                        ChatActivity activity = (ChatActivity) itemView.getContext();
                        if (activity != null && ChatUtils.isActivityAlive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION && downloadUrl.equals(boundUrl)) {
                            seekBar.setProgress(progress);
                            if (progress != 0) {
                                durationText.setText(formatDuration(progress + ""));
                            } else {
                                durationText.setText(formatDuration(totalDuration + ""));
                            }
                            playIcon.setImageDrawable(paused ? getPauseIcon() : getPlayIcon());
                        }
                    }
                });
                // Only user drags are acted on. The setProgress calls from bind and onProgress
                // also fire this method with fromUser false, and that check keeps them from being
                // written back or restarting playback. While this clip plays, a drag passes the
                // new position to AudioPlayer.play. Otherwise the position is only stored, and the
                // next play click reads it from the bar.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser) {
                            PlaybackStore.setProgress(downloadUrl, progress);
                            durationText.setText(formatDuration(progress != 0 ? progress + "" : totalDuration + ""));
                            if (AudioPlayer.isPlaying(downloadUrl)) {
                                AudioPlayer.play(downloadUrl, Uri.fromFile(file), progress);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
                // The download layout is hidden in this state, and clearing its listener drops any
                // handler left from an earlier bind of this holder.
                downloadLayout.setOnClickListener(null);
                playLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Another clip that is currently playing gets marked as paused first.
                        String playbackUrl = AudioPlayer.getCurrentUrl();
                        if (playbackUrl != null && !playbackUrl.equals(downloadUrl)) {
                            PlaybackStore.PlaybackListener playbackListener = PlaybackStore.getListener(playbackUrl);
                            if (playbackListener != null) {
                                playbackListener.onProgress(PlaybackStore.getProgress(playbackUrl), true);
                                PlaybackStore.setProgress(playbackUrl, PlaybackStore.getProgress(playbackUrl));
                            }
                        }
                        // While this URL is playing, play is called with -1 and the icon switches
                        // to the pause drawable. Otherwise the bar's current position is passed,
                        // which is 0 for a clip that has not started.
                        if (AudioPlayer.isPlaying(downloadUrl)) {
                            playIcon.setImageDrawable(getPauseIcon());
                            AudioPlayer.play(downloadUrl, Uri.fromFile(file), -1);
                        } else {
                            playIcon.setImageDrawable(getPlayIcon());
                            AudioPlayer.play(downloadUrl, Uri.fromFile(file), seekBar.getProgress());
                        }
                    }
                });
            } else {
                // Until the file is local, the text shows the attachment's size instead of a
                // duration; the bar shows the clip's own position.
                durationText.setText(ChatUtils.formatFileSize(attachment.getSize() + ""));
                seekBar.setProgress(PlaybackStore.getProgress(downloadUrl));
                setSeekBarTouchEnabled(false);
                // A download already queued for this URL shows a cancel icon over an indeterminate
                // spinner. The callback registered under the same URL drives the spinner and the
                // rebinds.
                if (RequestTaskManager.getInstance().isPending(downloadUrl)) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    playLayout.setVisibility(View.GONE);
                    actionIcon.setImageDrawable(ChatUtils.getTintedDrawable(actionIcon.getContext(), DrawableRes.ic_audio_cancel, incoming ? ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_incoming) : ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_outgoing)));
                    progressView.setVisibility(View.VISIBLE);
                    if (!progressView.isIndeterminate()) {
                        progressView.setIndeterminate(true);
                    }
                    RequestTaskManager.getInstance().putCallback(downloadUrl, new DownloadListener() {
                        @Override
                        public void onProgress(int progress, int speed) {
                            ChatActivity activity = (ChatActivity) itemView.getContext();
                            if (activity != null && ChatUtils.isActivityAlive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION && downloadUrl.equals(boundUrl)) {
                                // The first progress callback stops the spinning animation and
                                // switches to a determinate ring. Later callbacks only set the
                                // value.
                                if (progressView.isIndeterminate()) {
                                    progressView.stopAnimation();
                                    progressView.setIndeterminate(false);
                                }
                                progressView.setProgress(progress);
                            }
                        }

                        @Override
                        public void onComplete() {
                            ChatActivity activity = (ChatActivity) itemView.getContext();
                            if (activity != null && ChatUtils.isActivityAlive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION && downloadUrl.equals(boundUrl)) {
                                // Both completion and failure rebind, while the holder is still
                                // bound to this clip. The rebind checks the file length again, so
                                // success leads to the play state and failure leads back to the
                                // download button.
                                bind(chat, message, isFirst);
                            }
                        }

                        @Override
                        public void onFailure() {
                            ChatActivity activity = (ChatActivity) itemView.getContext();
                            if (activity != null && ChatUtils.isActivityAlive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION && downloadUrl.equals(boundUrl)) {
                                bind(chat, message, isFirst);
                            }
                        }

                        // No rebind is needed here, because the cancel click below removes the
                        // pending request and rebinds on its own.
                        @Override
                        public void onCancel() {
                        }
                    });
                    downloadLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After removePending, the rebind re-reads isPending and file length
                            // to pick the row's next state.
                            RequestTaskManager.getInstance().removePending(downloadUrl);
                            bind(chat, message, isFirst);
                        }
                    });
                    playLayout.setOnClickListener(null);
                } else {
                    // With no download pending, the play slot is reused to show the download
                    // drawable, and a click there starts the download.
                    downloadLayout.setVisibility(View.GONE);
                    playLayout.setVisibility(View.VISIBLE);
                    playIcon.setImageDrawable(getDownloadIcon());
                    downloadLayout.setOnClickListener(null);
                    playLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The destination path comes from the same getFilePath call that bind
                            // uses to find the file. As a result, a finished download is found by
                            // the length check on the next bind. bind then re-reads isPending and,
                            // if the request is listed, registers the progress callback.
                            RequestTaskManager.getInstance().enqueue(downloadUrl, AttachmentStorage.INSTANCE.getFilePath(attachment.getFileName(), message.getAttachmentId()), attachment.getSize(), null);
                            downloadLayout.setVisibility(View.VISIBLE);
                            playLayout.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                            bind(chat, message, isFirst);
                        }
                    });
                }
            }
        } else if (message.getStatus() == MessageStatus.SENDING.getCode() || message.getStatus() == MessageStatus.FAILURE.getCode()) {
            // The sender's own copy at the attachment path is read for its duration. Failures are
            // logged here, unlike in the delivered branch, and the text shows the duration rather
            // than a size.
            File file = new File(attachment.getPath());
            String duration;
            try {
                duration = getMediaDuration(file);
            } catch (Exception e) {
                ChatUtils.logException(e);
                duration = null;
            }
            if (duration == null) {
                duration = "0";
            }
            durationText.setText(formatDuration(duration));
            setSeekBarTouchEnabled(false);
            // A failed message, or a sending one whose path UploadManager no longer lists as
            // active, gets the retry state instead of the spinner.
            if (message.getStatus() != MessageStatus.FAILURE.getCode() && UploadManager.getInstance().isActive(attachment.getPath())) {
                downloadLayout.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                actionIcon.setImageDrawable(ChatUtils.getTintedDrawable(actionIcon.getContext(), DrawableRes.ic_audio_cancel, incoming ? ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_incoming) : ThemeUtils.getColor(actionIcon.getContext(), ColorRes.audio_icon_outgoing)));
                if (!progressView.isIndeterminate()) {
                    progressView.setIndeterminate(true);
                }
                // The upload is keyed by local path, but the guard still compares downloadUrl with
                // boundUrl, since that URL is what identifies this holder's current clip.
                UploadManager.getInstance().setListener(message, attachment.getPath(), new UploadProgressListener() {
                    @Override
                    public void onProgress(int progress, int speed) {
                        ChatActivity activity = (ChatActivity) itemView.getContext();
                        if (activity != null && ChatUtils.isActivityAlive(activity) && getAdapterPosition() != RecyclerView.NO_POSITION && downloadUrl.equals(boundUrl)) {
                            if (progressView.isIndeterminate()) {
                                progressView.stopAnimation();
                                progressView.setIndeterminate(false);
                            }
                            progressView.setProgress(progress);
                        }
                    }
                });
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After removeActive, the rebind re-reads isActive. Because the status is
                        // unchanged, the row moves to the retry state.
                        UploadManager.getInstance().removeActive(attachment.getPath());
                        bind(chat, message, isFirst);
                    }
                });
            } else {
                downloadLayout.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                // Unlike the other action icons, the retry drawable is set directly from its
                // resource without a tint.
                actionIcon.setImageResource(DrawableRes.ic_audio_retry);
                downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A chat in status 4 does not resend.
                        if (chat != null && chat.getStatus() != 4) {
                            // The SENDING status is saved through the content resolver before the
                            // broadcast. That way the "refreshchat" message, which carries the
                            // chat id, is sent after the change is stored. The upload is then
                            // started, with the third argument true only for file names starting
                            // with "log_". Nothing happens when chat is null.
                            message.setStatus(MessageStatus.SENDING.getCode());
                            ArticleDataHandler.INSTANCE.updateMessage(v.getContext().getContentResolver(), message);
                            Intent intent = new Intent("receivelivechat");
                            intent.putExtra("message", "refreshchat");
                            intent.putExtra("chid", message.getChatId());
                            LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
                            UploadManager.getInstance().startUpload(attachment.getPath(), message, attachment.getFileName().startsWith("log_"));
                        }
                    }
                });
            }
        }
    }
}
