/*
 * Sends a chat-subscribe event over the shared connection for the given chat ids. Every callback
 * method is empty, so the outcome of the request is not observed.
 */
package com.zoho.livechat.android.chat.net;

import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.wms.pex.client.connection.PexCallback;
import com.zoho.livechat.android.wms.pex.client.connection.PexError;
import com.zoho.livechat.android.wms.pex.client.connection.PexEvent;
import com.zoho.livechat.android.wms.pex.client.connection.PexEventRequest;
import com.zoho.livechat.android.wms.pex.client.connection.PexEventType;
import com.zoho.livechat.android.wms.pex.client.connection.PexException;
import com.zoho.livechat.android.wms.pex.client.connection.PexResponse;

import java.util.Hashtable;

public class SubscribeChatsCallback implements PexCallback {


    @Override
    public void onSend(PexResponse response) {

    }

    @Override
    public void onAcknowledge(PexResponse response) {

    }

    @Override
    public void onTimeout(PexEvent event) {

    }

    @Override
    public void onFailure(PexError error) {

    }

    @Override
    public void onComplete(PexResponse response, boolean isFromCache) {

    }

    @Override
    public void onError(PexEvent event) {

    }

    /**
     * chatIds is sent unchanged as chids; a null value makes Hashtable.put throw
     * NullPointerException. ConnectionManager.send drops the event unless the state is CONNECTED.
     */
    public void subscribe(String chatIds) {
        Hashtable params = new Hashtable();
        params.put("chids", chatIds);
        PexEvent request = new PexEventRequest(PexEventType.CHAT_SUBSCRIBE, params);
        request.setCallback(this);
        try {
            ConnectionManager.send(request);
        } catch (PexException e) {
            ChatUtils.log("" + e);
        }

    }
}
