/*
 * Shows the status line and time under an article and forwards taps on the row to an
 * ItemClickListener, along with that article. bindDetails chooses the status text from two flags,
 * formats the article's time and, when a listener was given, installs the click handler.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.ui.listeners.ItemClickListener;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.articles.TimeUtils;
import com.zoho.livechat.android.utils.ViewUtils;

public class MessageInfoViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    private TextView timeView;

    private LinearLayout container;

    private ItemClickListener listener;

    public MessageInfoViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);

        this.listener = listener;

        titleView = itemView.findViewById(R.id.zls_tv_info);
        titleView.setTypeface(ViewUtils.getMediumTypeface());

        timeView = itemView.findViewById(R.id.zls_tv_time);
        timeView.setTypeface(ViewUtils.getRegularTypeface());

        container = itemView.findViewById(R.id.zls_li_message);
    }

    public void bindDetails(final Article article, boolean isResolved, boolean showMessage) {
        // The status line is hidden only when both flags are false; when isResolved is true, the
        // resolved text is shown even if showMessage is also true.
        if(!isResolved && !showMessage) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            if(isResolved) {
                titleView.setText(R.string.article_resolved);
            } else {
                titleView.setText(R.string.article_info_message);
            }
        }

        // The article's time is first parsed by LiveChatUtil.parseTime, and the result is
        // formatted by TimeUtils.formatTime.
        timeView.setText(TimeUtils.formatTime(LiveChatUtil.parseTime(article.getTime())));

        // With a null listener, this bind sets no click handler at all.
        if(listener != null) {
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(article);
                }
            });
        }
    }
}
