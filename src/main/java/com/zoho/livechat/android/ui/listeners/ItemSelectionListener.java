package com.zoho.livechat.android.ui.listeners;

import com.zoho.livechat.android.models.MessageGroup;

/**
 * A tap on a group of articles.
 */
public interface ItemSelectionListener {

    void onItemSelected(MessageGroup group);
}
