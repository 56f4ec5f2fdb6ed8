/*
 * Sends one status update for a chat to the server as a POST, but only when ConnectionManager
 * reports the CONNECTED state; otherwise nothing is sent. The object registers itself as the
 * request's listener, but all six callbacks are empty, so the server's reply is not read and
 * nothing is updated locally. A RequestException is logged, and a ParseException is caught with no
 * further action.
 */
package com.zoho.livechat.android.chat.net;

import android.util.Log;

import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.messaging.client.core.NetworkManager;
import com.zoho.livechat.android.messaging.client.core.exceptions.ParseException;
import com.zoho.livechat.android.messaging.client.core.http.HttpRequest;
import com.zoho.livechat.android.messaging.client.core.http.RequestException;
import com.zoho.livechat.android.messaging.client.core.http.RequestListener;
import com.zoho.livechat.android.messaging.client.core.http.ResponseError;
import com.zoho.livechat.android.messaging.client.core.http.ResponseEvent;
import com.zoho.livechat.android.messaging.client.core.http.ResponseMessage;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

public class ChatStatusSender implements RequestListener {

    @Override
    public void onRequestStart(ResponseMessage responseMessage) {

    }

    @Override
    public void onRequestEnd(ResponseMessage responseMessage) {

    }

    @Override
    public void onEvent(ResponseEvent responseEvent) {

    }

    @Override
    public void onError(ResponseError responseError) {

    }

    @Override
    public void onComplete(ResponseMessage responseMessage, boolean status) {

    }

    @Override
    public void onCancel(ResponseEvent responseEvent) {

    }

    public void sendStatus(String chatId) {
        try {
            // The state is read once, up front; if the connection is in any other state, the
            // method returns without building a request.
            boolean connected = ConnectionManager.getState() == ConnectionManager.ConnectionState.CONNECTED;

            if (connected) {
                // Hashtable does not accept null keys or values, so a null from any of these
                // getters throws a NullPointerException, and only the two request exceptions are
                // caught below.
                Hashtable parameters = new Hashtable();
                parameters.put("chid", chatId);
                parameters.put("userid", LiveChatUtil.getSenderName());
                parameters.put("sid", LiveChatUtil.getSessionId());
                // The status value is always the fixed string "105"; no caller input changes it.
                parameters.put("status", "105");
                parameters.put("dname", ChatUtils.getVisitorName());
                // The endpoint is the configured base URL plus "/sendstatus.mls", with the
                // parameter table as the request data.
                HttpRequest req = new HttpRequest(NetworkManager.REQUEST_TYPE, LiveChatUtil.getBaseUrl() + "/sendstatus.mls", parameters);
                req.addHeader("X-Pex-Agent", ViewUtils.getPexAgent());
                req.addHeader("X-Mobilisten-Version-Name", ChatUtils.getVersionName());
                req.addHeader("X-Mobilisten-Platform", ChatUtils.getPlatform());
                req.setMethod("POST");
                // Because every listener callback is a no-op, success and failure are handled the
                // same way on the client.
                req.setListener(this);
                ConnectionManager.sendMessage(req);
            }
        } catch (RequestException e) {
            // Only the exception message is logged; the request is not retried.
            Log.e(ViewUtils.getLogTag(), e.getMessage());
        } catch (ParseException e) {}
    }

}
