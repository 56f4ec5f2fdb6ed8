/*
 * Registers a visitor's chat with the server and handles the reply. send() gathers visitor
 * details, the chat session and the opening message into one parameter table. It posts that table
 * as an ADD_VISIT task over the shared ConnectionManager connection, with this object as the
 * callback. The callback methods set the stored status of the opening message, broadcast an
 * "onInvalidOperation" intent on failure, and clear the add-visit-in-progress flag that send()
 * raised. A successful reply goes to AppConfig; an offline-embed error starts an OfflineChatThread
 * instead.
 */
package com.zoho.livechat.android.chat.net;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.VisitorLocation;
import com.zoho.livechat.android.articles.CacheUtils;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.common.AppConfig;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.tasks.OfflineChatThread;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.wms.pex.client.PexConstants;
import com.zoho.livechat.android.wms.pex.client.PexUtils;
import com.zoho.livechat.android.wms.pex.client.connection.PexCallback;
import com.zoho.livechat.android.wms.pex.client.connection.PexError;
import com.zoho.livechat.android.wms.pex.client.connection.PexEvent;
import com.zoho.livechat.android.wms.pex.client.connection.PexException;
import com.zoho.livechat.android.wms.pex.client.connection.PexResponse;
import com.zoho.livechat.android.wms.pex.client.connection.PexTask;
import com.zoho.livechat.android.wms.pex.client.errors.PexRequestException;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class AddVisitCallback implements PexCallback {

    /**
     * Source of the chat id, question, department, visitor id and attender for the request, and of
     * the chat id and question used when the reply is handled.
     */
    private ChatSession chatSession;
    /**
     * The opening message: its id is sent as msgid and its meta as JSON, and its stored status is
     * set to NOTSENT or FAILURE when the request does not succeed.
     */
    private ChatMessage visitMessage;
    /**
     * autoTrigger adds autotrigger=true to the request and is passed to AppConfig with a
     * successful reply. When isRetry is true, failures leave the message's stored status
     * unchanged.
     */
    private boolean autoTrigger, isRetry;

    public AddVisitCallback(ChatSession chatSession, ChatMessage visitMessage, boolean autoTrigger, boolean isRetry) {
        this.chatSession = chatSession;
        this.visitMessage = visitMessage;
        this.autoTrigger = autoTrigger;
        this.isRetry = isRetry;
    }

    @Override
    public void onSend(PexResponse response) {

    }

    @Override
    public void onAcknowledge(PexResponse response) {

    }

    @Override
    public void onTimeout(PexEvent event) {
        // A timeout marks the message NOTSENT rather than FAILURE, and unlike onFailure it neither
        // broadcasts nor clears the in-progress flag.
        if (!isRetry) {
            ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
            visitMessage.setStatus(MessageContract.MessageStatus.NOTSENT.getCode());
            ArticleDataHandler.INSTANCE.updateMessage(resolver, visitMessage);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onFailure(PexError error) {
        if (!isRetry) {
            ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
            visitMessage.setStatus(MessageContract.MessageStatus.FAILURE.getCode());
            ArticleDataHandler.INSTANCE.updateMessage(resolver, visitMessage);
        }
        // Local receivers registered for "receivelivechat" get message=onInvalidOperation, whether
        // or not this is a retry.
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "onInvalidOperation");
        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
        // Lowers the flag that send() raised once the task was handed to the connection.
        CacheUtils.setAddVisitInProgress(false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(PexResponse response, boolean isFromCache) {
        // Acts only when a response exists and isFromCache is true; otherwise the reply is ignored
        // and the in-progress flag stays as it is.
        if (response != null && isFromCache) {
            ChatUtils.log("Mobilisten AddVisit API - " + isFromCache + " Response = " + response);
            // Expected content shape: a table whose "d" entry is a list whose first element holds
            // an "objString" table, e.g. {d=[{objString={CU_ID=...}}]}. Any other shape makes
            // these casts or lookups throw.
            Hashtable data = (Hashtable) response.getContent();
            Hashtable d = (Hashtable) ((ArrayList) data.get("d")).get(0);
            Hashtable objString = (Hashtable) d.get("objString");
            // The keys are tested in this order, so a reply carrying both CU_ID and exception
            // counts as success. The whole d entry, not just objString, goes to AppConfig.
            if (objString.containsKey("CU_ID")) {
                AppConfig.getInstance().onAddVisitResponse(d, chatSession.getChatId(), autoTrigger);
            } else if (objString.containsKey("exception")) {
                if (!isRetry) {
                    visitMessage.setStatus(MessageContract.MessageStatus.FAILURE.getCode());
                    ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
                    ArticleDataHandler.INSTANCE.updateMessage(resolver, visitMessage);
                }
                // Same broadcast and flag reset as onFailure.
                Intent intent = new Intent("receivelivechat");
                intent.putExtra("message", "onInvalidOperation");
                LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);
                CacheUtils.setAddVisitInProgress(false);
            } else if (objString.containsKey("ERROR")) {
                // Only EMBEDOFFLINE is acted on; any other ERROR value leaves the message status
                // and the in-progress flag unchanged.
                String error = ChatUtils.getString(objString.get("ERROR"));
                if (error.equalsIgnoreCase("EMBEDOFFLINE")) {
                    CacheUtils.setAddVisitInProgress(false);
                    // The new thread gets the anonymous id plus the session's question, department
                    // and chat id.
                    new OfflineChatThread(ChatUtils.getAnonymousId(), chatSession.getQuestion(), chatSession.getDepartmentId(), chatSession.getChatId()).start();
                }
            }
        }
    }

    @Override
    public void onError(PexEvent event) {
        // Same status and flag handling as onFailure, but without the broadcast.
        if (!isRetry) {
            ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
            visitMessage.setStatus(MessageContract.MessageStatus.FAILURE.getCode());
            ArticleDataHandler.INSTANCE.updateMessage(resolver, visitMessage);
        }
        CacheUtils.setAddVisitInProgress(false);
    }

    /**
     * Hashtable.put throws NullPointerException for a null value, so optional entries are guarded.
     * The unguarded ones (name, ques, annonid, embeduname, msgid, ack_key) must be non-null, or
     * send() throws before anything is sent.
     */
    public void send() {
        Hashtable val = new Hashtable();
        val.put("name", ChatUtils.getVisitorName());
        if (LiveChatSdk.Visitor.getEmail() != null) {
            val.put("email", LiveChatSdk.Visitor.getEmail());
        }
        if (LiveChatSdk.Visitor.getPhone() != null) {
            val.put("phone", LiveChatSdk.Visitor.getPhone());
        }
        if (chatSession.getDepartmentId() != null) val.put("deptid", chatSession.getDepartmentId());
        val.put("ques", chatSession.getQuestion());

        Hashtable metaTable = visitMessage.getMeta();
        if (metaTable != null) {
            val.put("meta", new JSONObject(metaTable).toString());
        }

        val.put("annonid", ChatUtils.getAnonymousId());

        if (ChatUtils.getUvid() != null) {
            val.put("uvid", ChatUtils.getUvid());
        }

        val.put("embeduname", ChatUtils.getEmbedUserName());

        if (chatSession.getVisitorId() != null) {
            val.put("visitorid", chatSession.getVisitorId());
        }

        if (!LiveChatSdk.Visitor.getCustomInfo().isEmpty()) {
            // Custom visitor info is sent as JSON, and only when non-empty.
            val.put("cinfo", PexUtils.toJson(LiveChatSdk.Visitor.getCustomInfo()));
        }

        // The session's attender email takes precedence over the one set through LiveChatSdk.Chat.
        if (chatSession.getAttenderEmail() != null) {
            val.put("attenderemail", chatSession.getAttenderEmail());
        } else if (LiveChatSdk.Chat.getAttenderEmail() != null) {
            val.put("attenderemail", LiveChatSdk.Chat.getAttenderEmail());
        }

        if (chatSession.getAttender() != null) {
            val.put("attender", chatSession.getAttender());
        }

        if (autoTrigger) {
            val.put("autotrigger", "true");
        }

        if (ChatUtils.getAvuid() != null) {
            val.put("avuid", ChatUtils.getAvuid());
        }

        if (ChatUtils.getCvuid() != null) {
            val.put("cvuid", ChatUtils.getCvuid());
        }

        if (ChatUtils.getZldp() != null) {
            val.put("_zldp", ChatUtils.getZldp());
        }

        // A pending subscribe value is sent once and then cleared, so later add-visit requests do
        // not repeat it.
        if (CacheUtils.isSubscribePending()) {
            val.put("subscribe", String.valueOf(CacheUtils.getSubscribeValue()));
            CacheUtils.clearSubscribe();
        }

        val.put("includebots", "true");
        val.put("isbotchat", "true");
        val.put("msgid", visitMessage.getMessageId());
        val.put("questionasmessage", "true");

        val.put("ack_key", chatSession.getChatId());

        if (LiveChatSdk.Visitor.getLocation() != null) {
            VisitorLocation info = LiveChatSdk.Visitor.getLocation();
            // Latitude and longitude are always included; the other location fields only when set.
            // The table is sent as Hashtable.toString() text such as {latitude=..., city=...}, not
            // as JSON like meta and cinfo.
            Hashtable addr = new Hashtable();
            addr.put("latitude", info.getLatitude());
            addr.put("longitude", info.getLongitude());
            if (info.getCountry() != null) addr.put("country", info.getCountry());
            if (info.getCity() != null) addr.put("city", info.getCity());
            if (info.getState() != null) addr.put("state", info.getState());
            if (info.getCountryCode() != null) addr.put("country_code", info.getCountryCode());
            if (info.getZipCode() != null) addr.put("zip", info.getZipCode());
            val.put("address", addr.toString());
        }

        // When the connection is not CONNECTED, nothing is sent, no callback fires and the
        // in-progress flag is not raised.
        if (ConnectionManager.getState() == ConnectionManager.ConnectionState.CONNECTED) {
            try {
                PexTask request = new PexTask(PexConstants.ADD_VISIT, ServerConfig.getBaseUrl() + "/addvist.wms", val);
                SharedPreferences preferences = ViewUtils.getPreferences();
                // Both keys are read from shared preferences and are null when never stored.
                String appKey = preferences.getString("salesiq_appkey", null);
                String accessKey = preferences.getString("salesiq_accesskey", null);
                request.addHeader("X-Pex-Agent", ViewUtils.getPexAgent());
                request.addHeader("X-appkey", appKey);
                request.addHeader("X-accesskey", accessKey);
                request.addHeader("X-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
                request.addHeader("X-Mobilisten-Version-Name", ChatUtils.getVersionName());
                request.addHeader("X-Mobilisten-Platform", ChatUtils.getPlatform());
                request.setRequestMethod("POST");
                request.setCallback(this);
                ConnectionManager.send(request);
                // Raised only after the task was handed over. The onFailure, onError,
                // exception-reply and EMBEDOFFLINE paths lower it again.
                CacheUtils.setAddVisitInProgress(true);
            } catch (PexException e) {
                Log.e(ViewUtils.getLogTag(), e.getMessage());
            } catch (PexRequestException e) {
                Log.e(ViewUtils.getLogTag(), e.getMessage());
            }
        }
    }
}
