package com.zoho.livechat.android.ui.listeners;

import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatResponse;

/**
 * What the message sender reports to the chat screen.
 */
public interface ChatUiCallback {

    void onContextCompleted(String chid);

    void onDepartmentSelected(ChatOption option, String chid);

    void onResponse(ChatResponse response);
}
