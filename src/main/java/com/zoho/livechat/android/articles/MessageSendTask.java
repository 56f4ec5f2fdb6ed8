/*
 * Records a message in local storage and refreshes the UI in two stages, sleeping in between, so
 * it blocks whichever thread runs it. First the chat's last message is updated, refreshchatlist is
 * broadcast, and after a 1.5 second pause the chat state is updated. Then the full message is
 * inserted as DELIVERED, with the timestamp as its id. If a form field name is given, the matching
 * visitor value from preferences becomes the chat's draft. A refreshchat broadcast and another 1.5
 * second pause end the run.
 */
package com.zoho.livechat.android.articles;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.utils.ViewUtils;

public class MessageSendTask implements Runnable{

    /**
     * chatId is stored on the message through setChatId, while chid keys the last-message update,
     * the chat state, the session lookup and both broadcasts.
     */
    private String chatId;
    private long timestamp;
    private String senderName;
    private String chid;
    private String messageText;
    private AttachmentData attachment;
    private int messageType;
    private String formFieldName;
    private boolean isDelivered;
    private String senderKey;

    public MessageSendTask(String chatId, long timestamp,  String senderName, String chid, String messageText, AttachmentData attachment, int messageType, String formFieldName, boolean isDelivered, String senderKey) {
        this.chatId = chatId;
        this.timestamp = timestamp;
        this.senderName = senderName;
        this.chid = chid;
        this.messageText = messageText;
        this.attachment = attachment;
        this.messageType = messageType;
        this.formFieldName = formFieldName;
        this.isDelivered = isDelivered;
        this.senderKey = senderKey;
    }

    @Override
    public void run() {
        ChatUtils.updateLastMessage(senderName, chid, timestamp, senderKey, messageText, attachment, isDelivered);

        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchatlist");
        intent.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent);

        try {
            // An interrupt only cuts this wait short and is logged; the steps after it still run.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            ChatUtils.logException(e);
        }

        ChatUtils.updateChatState(chid);

        // Both time arguments take the same timestamp, and the message id is that timestamp as
        // text, so two tasks with the same timestamp produce the same id.
        ChatMessage messageObj = new ChatMessageBuilder(senderName, chid, messageType, senderKey, timestamp, timestamp, MessageStatus.DELIVERED.getCode())
                .setChatId(chatId)
                .setMessage(messageText)
                .setDelivered(isDelivered)
                .setMessageId(String.valueOf(timestamp))
                .setAttachment(attachment)
                .build();
        ContentResolver contentResolver = LiveChatSdk.getInstance().getContext().getContentResolver();
        ArticleDataHandler dataHandler = ArticleDataHandler.INSTANCE;
        dataHandler.insertMessage(contentResolver, messageObj);

        // Only visitor_name, visitor_email and visitor_phone are recognized; any other name leaves
        // the value null and the draft unchanged.
        if(formFieldName != null){
            String formFieldValue = null;
            if(formFieldName.equalsIgnoreCase("visitor_name")){
                SharedPreferences prefs = ViewUtils.getPreferences();
                String value = prefs.getString("livechatname", null);
                // The stored name is used only if ChatUtils.isEmpty passes it, whereas email and
                // phone are skipped only when null.
                if(!ChatUtils.isEmpty(value)){
                    formFieldValue = value;
                }
            }else if(formFieldName.equalsIgnoreCase("visitor_email")){
                SharedPreferences prefs = ViewUtils.getPreferences();
                formFieldValue = prefs.getString("livechatemail", null);
            }else if(formFieldName.equalsIgnoreCase("visitor_phone")){
                SharedPreferences prefs = ViewUtils.getPreferences();
                formFieldValue = prefs.getString("livechatphone", null);
            }

            if(formFieldValue != null){
                ChatSession session = ChatUtils.getChat(chid);
                // The draft is saved only when the chat is already known locally.
                if (session != null) {
                    session.setDraft(formFieldValue);
                    dataHandler.saveSession(contentResolver, session);
                    ChatUtils.logDebug("Form Draft | Updated draft in Runnable");
                }
            }
        }

        Intent intent2 = new Intent("receivelivechat");
        intent2.putExtra("message", "refreshchat");
        intent2.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(LiveChatSdk.getInstance().getContext()).sendBroadcast(intent2);

        try {
            // This final pause keeps the thread busy for another 1.5 seconds, so tasks run one
            // after another on the same thread start at least 3 seconds apart.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            ChatUtils.logException(e);
        }
    }
}
