package com.zoho.livechat.android.chats;

import android.database.Cursor;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.chat.net.SubscribeChatsCallback;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;

import java.util.ArrayList;

/**
 * Brings an existing session's chats up to date: the real-time link opens again, and the stored
 * chats that are not closed are subscribed to, so their messages arrive.
 */
public class ChatListRefresher {

    /** Chat status 4 is closed. */
    private static final String CLOSED = "4";

    public void refresh() {
        ConnectionManager.connect();
        ArrayList<String> chatIds = new ArrayList<>();
        try (Cursor cursor = LiveChatSdk.getInstance().getContext().getContentResolver().query(ChatUri.CONTENT_URI,
                new String[]{ChatUri.CHATID}, ChatUri.STATUS + " IS NULL OR " + ChatUri.STATUS + " != ?", new String[]{CLOSED}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                chatIds.add(cursor.getString(0));
            }
        }
        if (!chatIds.isEmpty()) {
            // The ids go as one JSON array text, such as ["chid1","chid2"]. The request is dropped
            // unless the link is already connected.
            new SubscribeChatsCallback().subscribe(JsonParser.toJson(chatIds));
        }
    }
}
