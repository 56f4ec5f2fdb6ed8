/*
 * Shows an article card in the bot's message list: a rounded, themed card with a title, a
 * subtitle, and the name and round avatar of the agent or bot that sent it. bind reads the
 * message's AttachmentData, prefers the agent over the bot for the name and avatar, and installs a
 * click handler that opens the article through ChatUtils.openArticle. loadAvatar first shows a
 * placeholder that depends on the theme. It then either displays a cached image file, or queues a
 * download and displays the file once that succeeds, marking the id as loaded only after the image
 * has been shown.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.listeners.OpenArticleListener;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.CacheUtils;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.File;
import java.util.Hashtable;
import androidx.appcompat.content.res.AppCompatResources;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ArticleViewHolder extends BotMessageViewHolder implements View.OnClickListener {

    private LinearLayout containerView;

    private LinearLayout backgroundContainer;

    private TextView titleView;

    private TextView subtitleView;

    private ImageView avatarView;

    private TextView nameView;

    private ActionListener listener;

    private ChatActionListener agentListener;

    /**
     * agentListener goes both to the base class through setActionListener and to this class's own
     * field.
     */
    public ArticleViewHolder(View itemView, boolean showAvatar, ChatActionListener agentListener, ActionListener listener) {
        super(itemView, showAvatar);
        super.setActionListener(agentListener);
        this.agentListener = agentListener;
        this.listener = listener;

        containerView = itemView.findViewById(R.id.zls_ll_article_item);
        // The card takes the maximum suggestion width and the full height of its parent.
        containerView.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.MATCH_PARENT));

        backgroundContainer = itemView.findViewById(R.id.zls_ll_article_container);
        // Rounded rectangle with 12dp corners, filled with the theme's article background colour;
        // the last two arguments, 0 and white, are passed unchanged to
        // ThemeUtils.createRoundedDrawable.
        Drawable backgroundDrawable = ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(backgroundContainer.getContext(), R.attr.article_background_color), ViewUtils.dpToPx(12), 0, Color.WHITE);
        backgroundContainer.setBackground(backgroundDrawable);

        titleView = itemView.findViewById(R.id.zls_tv_article_title);
        titleView.setTextColor(ThemeUtils.getColor(titleView.getContext(), R.attr.article_title_color));
        titleView.setTypeface(ViewUtils.getMediumTypeface());

        subtitleView = itemView.findViewById(R.id.zls_tv_article_label);
        subtitleView.setTextColor(ThemeUtils.getColor(subtitleView.getContext(), android.R.attr.textColorPrimary));
        subtitleView.setTypeface(ViewUtils.getMediumTypeface());

        avatarView = itemView.findViewById(R.id.zls_iv_article);

        nameView = itemView.findViewById(R.id.zls_tv_name);
        nameView.setTextColor(ThemeUtils.getColor(nameView.getContext(), android.R.attr.textColorSecondary));
        nameView.setTypeface(ViewUtils.getRegularTypeface());
    }

    /**
     * The same id string serves as the cache key, the key for the stored file, the input to the
     * download URL and the key of the queued download.
     */
    private void loadAvatar(final String agentImage) {
        avatarView.getBackground().setColorFilter(ThemeUtils.getColor(avatarView.getContext(), R.attr.article_background_color), PorterDuff.Mode.SRC_ATOP);
        // The placeholder is chosen by theme mode: "DARK" in any letter case selects the dark
        // avatar, and any other mode selects the light one.
        Drawable drawable = AppCompatResources.getDrawable(avatarView.getContext(), "DARK".equalsIgnoreCase(ThemeUtils.getThemeMode(avatarView.getContext())) ? R.drawable.sbs_ic_avatar_dark : R.drawable.sbs_ic_avatar_light);
                // Images are cached in memory only, decoded as RGB_565 (16 bits per pixel instead
                // of 32 for ARGB_8888), rotated by EXIF data and drawn as a circle.
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new CircleBitmapDisplayer())
                .build();
        // The placeholder is set before any loading, so a recycled holder does not keep the
        // previous sender's avatar while the new one loads. It also stays visible when the id is
        // null or the download fails.
        avatarView.setImageDrawable(drawable);
        if(agentImage != null) {
            final File file = AttachmentStorage.INSTANCE.getFile(agentImage);
            // A download is queued when either the cache record or the file itself is missing, so
            // a deleted file is fetched again even if the id was once marked loaded.
            if(!CacheUtils.isCached(agentImage) || !file.exists()) {
                String downloadUrl = ServerConfig.getDownloadUrl(agentImage);
                // Only onSuccess reacts, by displaying the downloaded file; the other callbacks
                // leave the placeholder in place.
                RequestTaskManager.getInstance().enqueue(downloadUrl, agentImage, 0, new DownloadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        ImageLoader.getInstance().displayImage(ChatUtils.getFileUri(file), avatarView, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // The id's image is marked as loaded here. The other three
                                // callbacks do nothing.
                                CacheUtils.markLoaded(agentImage);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onProgress(int progress, int total) {

                    }
                });
            }  else {
                // When the cache record and the file both exist, the image is displayed straight
                // from the local file URI without a download.
                ImageLoader.getInstance().displayImage(ChatUtils.getFileUri(file), avatarView, options);
            }
        }
    }

    @Override
    public void bind(ChatSession chatSession, final ChatMessage chatMessage, boolean isFirst) {
        super.bind(chatSession, chatMessage, isFirst);

        final AttachmentData attachmentData = chatMessage.getAttachmentData();
        // Texts and avatar are set only when a title exists; the click handler below is installed
        // either way.
        if(attachmentData != null && attachmentData.getTitle() != null) {
            Hashtable agentData;
            // An agent entry takes precedence over a bot entry; each is a table read by the keys
            // "name" and "id", and the id is passed to loadAvatar.
            if(attachmentData.getAgent() != null) {
                agentData = attachmentData.getAgent();

                nameView.setText(ChatUtils.getString(agentData.get("name")));
                loadAvatar(ChatUtils.getString(agentData.get("id")));
            } else if(attachmentData.getBot() != null) {
                agentData = attachmentData.getBot();

                nameView.setText(ChatUtils.getString(agentData.get("name")));
                loadAvatar(ChatUtils.getString(agentData.get("id")));
            }

            // Capitalises the first character and lowercases the rest; for example, "HOW TO Reset"
            // becomes "How to reset".
            String title = (attachmentData.getTitle().substring(0, 1).toUpperCase()) + (attachmentData.getTitle().substring(1).toLowerCase());
            titleView.setText(title);
            subtitleView.setText(attachmentData.getSubtitle());
        }

        // The handler captures this bind's attachmentData and opens the article only when an
        // article id exists. It passes the SDK's context, subtitle, URL and article type, and
        // ignores both callbacks.
        containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attachmentData != null && attachmentData.getArticleId() != null) {
                    ChatUtils.openArticle(LiveChatSdk.getInstance().getContext(), attachmentData.getArticleId(), attachmentData.getSubtitle(), attachmentData.getArticleUrl(), attachmentData.getArticleType(), new OpenArticleListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {

                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
