/*
 * Shows a shared location as a map image with the message text as its address; tapping the card
 * opens a maps URL for that address and its coordinates in any app that can view it. bind reads
 * "lat", "lng" and "image" from the attachment's location table and loads the image with rounded
 * corners. It also installs the click handler, which builds the URL only when the card is tapped.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.utils.RoundedCornerDisplayer;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class LocationViewHolder extends BotMessageViewHolder {

    private LinearLayout container;

    private LinearLayout backgroundContainer;

    private ImageView mapImageView;

    private TextView addressView;

    public LocationViewHolder(View itemView, boolean showAvatar) {
        super(itemView, showAvatar);

        container = itemView.findViewById(R.id.zls_ll_location_view);
        container.setLayoutParams(new RelativeLayout.LayoutParams(getMaxSuggestionWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));

        backgroundContainer = itemView.findViewById(R.id.zls_ll_location_bg);
        backgroundContainer.setBackgroundColor(ThemeUtils.getBackgroundColor(itemView.getContext()));

        mapImageView = itemView.findViewById(R.id.zsl_iv_location);

        addressView = itemView.findViewById(R.id.zls_tv_address);
        addressView.setTypeface(ViewUtils.getRegularTypeface());
    }

    @Override
    public void bind(final ChatSession chatSession, final ChatMessage chatMessage, boolean isFirst) {
        super.bind(chatSession, chatMessage, isFirst);
        // The message shows once, as the address under the map.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);

        // Expects a message with attachment data, an attachment and a location table; lat and lng
        // are kept as strings and appended to the URL unchanged.
        Hashtable<String, Object> locationData = (Hashtable<String, Object>) chatMessage.getAttachmentData().getAttachment().getLocationData();
        final String latitude = ChatUtils.getString(locationData.get("lat"));
        final String longitude = ChatUtils.getString(locationData.get("lng"));
        String mapImage = ChatUtils.getString(locationData.get("image"));

        // Map images are cached both in memory and on disk, unlike the article avatars, and are
        // drawn with 12dp rounded corners.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(ViewUtils.dpToPx(12)))
                .build();
        ImageLoader.getInstance().displayImage(mapImage, mapImageView, options);

        addressView.setText(chatMessage.getMessage());

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("https://maps.google.com/maps?").append("q=");
                try {
                    urlBuilder.append(URLEncoder.encode(chatMessage.getMessage(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding fails, the exception is only logged and the query holds
                    // just the coordinates after "@".
                    ChatUtils.logException(e);
                }
                urlBuilder.append("@").append(latitude).append(",").append(longitude);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlBuilder.toString()));
                // The activity starts only when some app resolves the intent, which avoids an
                // ActivityNotFoundException on devices with no maps app or browser.
                if(intent.resolveActivity(itemView.getContext().getPackageManager()) != null)
                    itemView.getContext().startActivity(intent);
            }
        });
    }
}
