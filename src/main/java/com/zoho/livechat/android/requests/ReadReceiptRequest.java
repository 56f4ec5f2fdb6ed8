package com.zoho.livechat.android.requests;

import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.messaging.client.core.NetworkManager;
import com.zoho.livechat.android.messaging.client.core.http.HttpRequest;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

/**
 * Tells the chat service that the visitor has read a conversation (read) or not: a POST of chid,
 * read and the session's sid to readreceipt.ls, made on a worker thread; the reply is not used.
 */
public class ReadReceiptRequest {
    private final String conversationId;
    private final boolean read;

    public ReadReceiptRequest(String conversationId, boolean read) {
        this.conversationId = conversationId;
        this.read = read;
    }

    public void execute() {
        Hashtable<String, String> parameters = new Hashtable<>();
        if (conversationId != null) {
            parameters.put("chid", conversationId);
        }
        if (LiveChatUtil.getSessionId() != null) {
            parameters.put("sid", LiveChatUtil.getSessionId());
        }
        parameters.put("read", String.valueOf(read));
        HttpRequest request = new HttpRequest(NetworkManager.REQUEST_TYPE, LiveChatUtil.getBaseUrl() + "/readreceipt.ls", parameters);
        request.addHeader("X-Pex-Agent", ViewUtils.getPexAgent());
        request.addHeader("X-Mobilisten-Version-Name", ChatUtils.getVersionName());
        request.addHeader("X-Mobilisten-Platform", ChatUtils.getPlatform());
        request.setMethod("POST");
        ConnectionManager.sendMessage(request);
    }
}
