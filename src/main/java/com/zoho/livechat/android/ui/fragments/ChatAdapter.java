/*
 * A fragment, not an adapter, that keeps a list of ChatSession objects read from the chat content
 * provider and shows them through an inline RecyclerView adapter. onCreateView builds the adapter
 * before the first refresh in onResume, which needs it. The receiver is registered only between
 * onResume and onPause, and each resume reads the list again to catch changes missed while paused.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.ui.chat.attachment.ConversationViewHolder;

import java.util.ArrayList;

/**
 * The conversations page: the stored chats, newest first, one ConversationViewHolder row each. A
 * tap opens the chat through the hosting activity, which implements OnItemClickListener. The list
 * is read again on the "receivelivechat" broadcast with message "refreshchatlist".
 */
public class ChatAdapter extends BaseFragment {

    /** A tap on a conversation. */
    public interface OnItemClickListener {
        void onItemClick(ChatSession chat);
    }

    /**
     * Backs the adapter; refresh clears and refills it before notifying.
     */
    private final ArrayList<ChatSession> chats = new ArrayList<>();
    private RecyclerView.Adapter<ConversationViewHolder> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts on the same action carrying any other message leave the list unchanged.
            if ("refreshchatlist".equals(intent.getStringExtra("message"))) {
                refresh();
            }
        }
    };

    /**
     * Forwards taps to the host activity. If that activity does not implement OnItemClickListener,
     * the cast throws ClassCastException on the first tap.
     */
    private final OnItemClickListener clickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(ChatSession chat) {
            ((ChatAdapter.OnItemClickListener) getActivity()).onItemClick(chat);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.siq_fragment_chat_list, container, false);
        RecyclerView listView = view.findViewById(R.id.siq_chat_list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<ConversationViewHolder>() {
            @Override
            public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false);
                return new ConversationViewHolder(row, clickListener);
            }

            @Override
            public void onBindViewHolder(ConversationViewHolder holder, int position) {
                holder.bind(chats.get(position));
            }

            @Override
            public int getItemCount() {
                return chats.size();
            }
        };
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered on each resume and removed on each pause, so only one
        // registration is live at a time.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver, new IntentFilter("receivelivechat"));
        refresh();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    /** Reads the stored chats again, the one with the latest message first. */
    private void refresh() {
        chats.clear();
        // The null projection reads every column. Try-with-resources closes the cursor, and a null
        // cursor leaves the list empty.
        try (Cursor cursor = requireContext().getContentResolver().query(ChatUri.CONTENT_URI, null, null, null, ChatUri.LASTMSGTIME + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                chats.add(new ChatSession(cursor));
            }
        }
        // Rebinds everything, since the list may have changed in any way.
        adapter.notifyDataSetChanged();
    }
}
