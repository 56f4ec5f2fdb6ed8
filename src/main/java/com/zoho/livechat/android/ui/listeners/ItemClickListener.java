package com.zoho.livechat.android.ui.listeners;

import com.zoho.livechat.android.models.Article;

/**
 * A tap on an article in a list.
 */
public interface ItemClickListener {

    void onItemClick(Article article);
}
