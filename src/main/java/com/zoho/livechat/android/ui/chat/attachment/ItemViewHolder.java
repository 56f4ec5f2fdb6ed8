/*
 * Binds one MessageGroup to a list row that shows an attachment icon, the group's formatted title
 * and an article-count subtitle, and reports taps to an ItemSelectionListener. The constructor
 * looks up the views once and styles them. bind then fills them for each group and runs again
 * whenever the holder is reused.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.DrawableRes;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.StringRes;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.models.MessageGroup;
import com.zoho.livechat.android.ui.listeners.ItemSelectionListener;

public class ItemViewHolder extends RecyclerView.ViewHolder {

	private TextView titleView;
	private TextView subtitleView;
	private ImageView iconView;
	private ItemSelectionListener listener;
	private RelativeLayout container;

	public ItemViewHolder(View itemView, ItemSelectionListener listener) {
		super(itemView);
		this.listener = listener;
		this.container = itemView.findViewById(IdRes.container);
		// Any failure while setting the bordered background is logged and swallowed, so the row is
		// still built.
		try{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				container.setBackground(container.getResources().getDrawable(DrawableRes.border_rectangle));
			}
		} catch (Exception e) {
			ChatUtils.logException(e);
		}

		titleView = itemView.findViewById(IdRes.title);
		titleView.setTypeface(ViewUtils.getRegularTypeface());
		subtitleView = itemView.findViewById(IdRes.subtitle);
		subtitleView.setTypeface(ViewUtils.getRegularTypeface());
		iconView = itemView.findViewById(IdRes.icon);
	}

	public void bind(final MessageGroup group) {
		// Only a theme mode of DARK, compared ignoring case, gets the blue icon; any other mode,
		// including null, gets the grey one.
		if("DARK".equalsIgnoreCase(ThemeUtils.getThemeMode(iconView.getContext()))) {
			iconView.setImageDrawable(iconView.getContext().getResources().getDrawable(DrawableRes.siq_docs_blue_attachment));
		} else {
			iconView.setImageDrawable(iconView.getContext().getResources().getDrawable(DrawableRes.siq_docs_grey_attachment));
		}
		titleView.setText(ChatUtils.getFormattedText(group.getTitle()));
		String subtitle = "";
		// A count above 1 uses the plural format, so 3 gives the plural text with 3. A count of 1,
		// 0 or less uses the singular format.
		if(group.getCount() > 1) {
			subtitle = String.format(subtitleView.getContext().getString(StringRes.siq_articles_shortcode), group.getCount());
		} else {
			subtitle = String.format(subtitleView.getContext().getString(StringRes.siq_article_shortcode), group.getCount());
		}
		subtitleView.setText(subtitle);
		// Each bind sets a new click listener, so a recycled row reports the group it shows now.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onItemSelected(group);
				}
			}
		});
	}
}
