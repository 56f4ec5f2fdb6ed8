package com.zoho.livechat.android.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.PermissionHelper;
import com.zoho.livechat.android.articles.UploadManager;
import com.zoho.livechat.android.chat.net.AddVisitCallback;
import com.zoho.livechat.android.chat.net.ChatStatusSender;
import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.chat.net.MessageSenderThread;
import com.zoho.livechat.android.chat.net.PredictMessageSender;
import com.zoho.livechat.android.chat.net.TranscriptFetcher;
import com.zoho.livechat.android.common.AppConfig;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatResponse;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;
import com.zoho.livechat.android.ui.chat.ChatPagerAdapter;
import com.zoho.livechat.android.ui.chat.MessageAdapter;
import com.zoho.livechat.android.ui.fragments.ChatAdapter;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.ui.listeners.ChatUiCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The SDK's screen: a pager with the conversations page and the info page, and the open chat as a
 * message list. The text box starts a new chat with its first message (AddVisitCallback) or sends
 * the next message of the open chat (MessageSenderThread). The rows' answers come back here.
 * While the screen is left, the real-time link is held; it resumes when the screen comes back.
 */
public class ChatActivity extends AppCompatActivity implements ChatAdapter.OnItemClickListener, ActionListener,
        ChatActionListener {
    private static final int PICK_FILE = 301;
    private static final int FILE_PERMISSION = 302;
    private static final String FILE_PERMISSION_NAME = Manifest.permission.READ_EXTERNAL_STORAGE;

    private ViewPager pager;
    private RecyclerView messageList;
    private EditText input;
    private ChatSession chat;
    private MessageAdapter messageAdapter;
    private Cursor messageCursor;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A failed start of a chat ("onInvalidOperation") shows at once too.
            if (chat != null && ("refreshchat".equals(intent.getStringExtra("message")) || "onInvalidOperation".equals(intent.getStringExtra("message")))) {
                showMessages();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siq_activity_chat);
        pager = findViewById(R.id.siq_pager);
        pager.setAdapter(new ChatPagerAdapter(getSupportFragmentManager(), true, true));
        messageList = findViewById(R.id.siq_messages);
        // Newest message first in the cursor and at the bottom of the list: the newest row is the
        // cursor's first, the one whose prompts are answered. Messages of one time keep the order
        // in which they were stored.
        messageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        input = findViewById(R.id.siq_message_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (chat != null && s.length() > 0 && ConnectionManager.isConnected()) {
                    new PredictMessageSender().sendPredictMessage(s.toString(), chat.getChatId());
                }
            }
        });
        findViewById(R.id.siq_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(input.getText().toString(), null);
            }
        });
        findViewById(R.id.siq_attach_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachFile();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("receivelivechat"));
        ConnectionManager.connect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A link that dropped while the screen was left, or is still retrying, has no hold to end:
        // it connects again.
        if (ConnectionManager.getState() != ConnectionManager.ConnectionState.CONNECTED) {
            ConnectionManager.connect();
        } else {
            ConnectionManager.resume();
        }
    }

    @Override
    protected void onPause() {
        ConnectionManager.hold();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (messageCursor != null) {
            messageCursor.close();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (chat != null) {
            chat = null;
            messageList.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);
        } else if (pager.getCurrentItem() == 1) {
            // The info page is shown: back leaves its article list for its categories, or the screen.
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /** Opens a stored chat: its messages, then its transcript and status from the server. */
    @Override
    public void onItemClick(ChatSession session) {
        openChat(session);
        if (ConnectionManager.isConnected()) {
            new TranscriptFetcher(session.getSessionId(), session.getChatId(), session.getVisitorId(), null, 0).fetchTranscript();
            new ChatStatusSender().sendStatus(session.getChatId());
        }
    }

    private void openChat(ChatSession session) {
        chat = session;
        pager.setVisibility(View.GONE);
        messageList.setVisibility(View.VISIBLE);
        showMessages();
    }

    /** Shows the open chat's messages; the chat is on screen, so none of them is unread. */
    private void showMessages() {
        ChatSession stored = ChatUtils.getChat(chat.getChatId());
        if (stored != null) {
            chat = stored;
            if (chat.getUnreadCount() > 0) {
                chat.setUnreadCount(0);
                ArticleDataHandler.INSTANCE.saveSession(getContentResolver(), chat);
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchatlist"));
            }
        }
        Cursor cursor = getContentResolver().query(MessageUri.CONTENT_URI, null, MessageUri.CHID + "=?",
                new String[]{chat.getChatId()}, MessageUri.TIME + " DESC, " + BaseColumns._ID + " DESC");
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(cursor, chat, true, this);
            messageAdapter.setCallback(this);
            messageList.setAdapter(messageAdapter);
        } else {
            messageAdapter.updateCursor(cursor, chat, true);
            messageCursor.close();
        }
        messageCursor = cursor;
        messageList.scrollToPosition(0);
    }

    /**
     * Sends the visitor's text: the first message of a new chat, or the first answer to a chat
     * that an operator started, starts it on the server, a later one goes to the open chat. The
     * conversations page is read again for the chat's last message. An empty text is not sent.
     */
    @Override
    public void sendMessage(String text, Hashtable meta) {
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        text = text.trim();
        input.setText("");
        ContentResolver resolver = getContentResolver();
        long time = AppConfig.getTimestamp();
        boolean newChat = chat == null || isProactive(chat) && ChatUtils.isEmpty(chat.getQuestion());
        ChatSession session = chat == null ? new ChatSession("chat-" + time) : chat;
        if (newChat) {
            session.setQuestion(text);
            session.getValues().put(ChatUri.MSGTEXT, text);
            session.setStatus(1);
            ArticleDataHandler.INSTANCE.saveSession(resolver, session);
        }
        ChatMessage message = new ChatMessageBuilder(ChatUtils.getVisitorName(), session.getChatId(), 1,
                "$" + ChatUtils.getAnonymousId(), time, time, MessageStatus.SENDING.getCode())
                .setMessage(text).setMessageId(String.valueOf(time)).build();
        // A prompt's answer keeps its meta, so its retry sends it as the first try did.
        message.setMeta(meta);
        ArticleDataHandler.INSTANCE.insertMessage(resolver, message);
        ChatUtils.updateLastMessage(ChatUtils.getVisitorName(), session.getChatId(), time, message.getSender(), text, null, false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchatlist"));
        openChat(session);
        if (newChat) {
            startChat(session, message);
        } else {
            sendToChat(message, meta);
        }
    }

    /**
     * Sends a later message of the open chat. Its own run marks it: sent when an answer of the
     * server comes; when the run ends and no answer has marked it sent (the server is down or
     * refused it, or the server has not started the chat: it has no visitor id, which an offline
     * chat takes from the offline message's answer), it failed: its row offers the retry.
     */
    private void sendToChat(ChatMessage message, Hashtable meta) {
        final String messageId = message.getMessageId();
        String visitorId = ChatUtils.isEmpty(chat.getVisitorId()) ? null : ChatUtils.getVisitorId(chat.getChatId());
        MessageSenderThread sender = new MessageSenderThread(chat, visitorId, message.getMessage()) {
            @Override
            public void run() {
                super.run();
                LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ChatMessage unsent = ChatUtils.getMessageById(messageId);
                        if (unsent != null && unsent.getStatus() == MessageStatus.SENDING.getCode()) {
                            unsent.setStatus(MessageStatus.FAILURE.getCode());
                            ArticleDataHandler.INSTANCE.updateMessage(getContentResolver(), unsent);
                            if (chat != null) {
                                showMessages();
                            }
                        }
                    }
                });
            }
        };
        sender.setMetaData(meta);
        sender.setListener(new ChatUiCallback() {
            @Override
            public void onContextCompleted(String chid) {
                markSent(messageId);
            }

            @Override
            public void onDepartmentSelected(ChatOption option, String chid) {
                markSent(messageId);
            }

            @Override
            public void onResponse(ChatResponse response) {
                markSent(messageId);
            }
        });
        sender.start();
    }

    /**
     * Starts the chat on the server with its first message. Without the real-time link (no session,
     * as with wrong keys, or the link is down) nothing can carry it: the message fails at once and
     * its row offers the retry. A chat that an operator started is started as such (autotrigger).
     */
    private void startChat(ChatSession session, ChatMessage message) {
        if (ConnectionManager.getState() == ConnectionManager.ConnectionState.CONNECTED && ConnectionManager.isConnected()) {
            new AddVisitCallback(session, message, isProactive(session), false).send();
        } else {
            message.setStatus(MessageStatus.FAILURE.getCode());
            ArticleDataHandler.INSTANCE.updateMessage(getContentResolver(), message);
            showMessages();
        }
    }

    /**
     * Picks a file for the open chat. Without the storage permission it is asked for; once asked
     * and refused for good, the settings dialog leads to the app's settings.
     */
    private void attachFile() {
        if (chat == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, FILE_PERMISSION_NAME) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), PICK_FILE);
        } else if (PermissionHelper.hasSavedPermission(FILE_PERMISSION_NAME)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, FILE_PERMISSION_NAME)) {
            PermissionHelper.buildSettingsDialog(this, FILE_PERMISSION, getString(R.string.siq_file_permission));
        } else {
            PermissionHelper.savePermission(FILE_PERMISSION_NAME);
            ActivityCompat.requestPermissions(this, new String[]{FILE_PERMISSION_NAME}, FILE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == FILE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            attachFile();
        }
    }

    /**
     * Back from the app's settings (the settings dialog) with the file permission granted, the
     * attach goes on. The picked file is copied where its row looks for it, stored as a file
     * message of the open chat and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_PERMISSION && ContextCompat.checkSelfPermission(this, FILE_PERMISSION_NAME) == PackageManager.PERMISSION_GRANTED) {
            attachFile();
        }
        if (requestCode != PICK_FILE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || chat == null) {
            return;
        }
        String name = data.getData().getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(data.getData(), new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        }
        long time = AppConfig.getTimestamp();
        File file = AttachmentStorage.INSTANCE.getFile(AttachmentStorage.INSTANCE.getFilePath(name, String.valueOf(time)));
        file.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
            return;
        }
        Hashtable<String, Object> details = new Hashtable<>();
        details.put("name", name);
        details.put("path", file.getPath());
        details.put("size", file.length());
        ChatMessage message = new ChatMessageBuilder(ChatUtils.getVisitorName(), chat.getChatId(), 4,
                "$" + ChatUtils.getAnonymousId(), time, time, MessageStatus.SENDING.getCode())
                .setMessageId(String.valueOf(time)).setFile(new Attachment(details)).build();
        ArticleDataHandler.INSTANCE.insertMessage(getContentResolver(), message);
        UploadManager.getInstance().startUpload(file.getPath(), message, false);
        showMessages();
    }

    /**
     * Whether an operator started the chat (it came with its attender) and the visitor's answer
     * has not started it on the server yet (it has no visitor id).
     */
    private static boolean isProactive(ChatSession session) {
        return ChatUtils.isEmpty(session.getVisitorId()) && !ChatUtils.isEmpty(session.getAttender());
    }

    /** The server answered the message: it was sent. */
    private void markSent(String messageId) {
        ChatMessage message = ChatUtils.getMessageById(messageId);
        if (message != null) {
            message.setStatus(MessageStatus.SENT.getCode());
            ArticleDataHandler.INSTANCE.updateMessage(getContentResolver(), message);
        }
        if (chat != null) {
            showMessages();
        }
    }

    @Override
    public void onReaction(String text, Hashtable meta) {
        sendMessage(text, meta);
    }

    @Override
    public void onSuggestionSelected(String text, Hashtable meta) {
        sendMessage(text, meta);
    }

    @Override
    public void onSkipClicked(String text, Hashtable meta) {
        sendMessage(text, meta);
    }

    /** A tapped department becomes the open chat's department; its name is the answer. */
    @Override
    public void onCandidateSelected(ChatOption option) {
        if (chat != null) {
            chat.setDepartmentId(option.getId());
            chat.setDepartmentName(option.getName());
            ArticleDataHandler.INSTANCE.saveSession(getContentResolver(), chat);
        }
        sendMessage(option.getName(), null);
    }

    @Override
    public void onOptionSelected(String option, boolean isFirst) {
        sendMessage(option, null);
    }

    /** The skip card of a skippable prompt without options skips it, as the other skip card does. */
    @Override
    public void onActionButtonClicked() {
        Hashtable<String, String> skip = new Hashtable<>();
        skip.put("type", "skip");
        skip.put("value", "-");
        onSkipClicked("-", skip);
    }

    @Override
    public void onImageClick(ChatMessage message) {
        onAttachmentClick(message);
    }

    /** Opens a message's downloaded file. */
    @Override
    public void onAttachmentClick(ChatMessage message) {
        if (message.getAttachment() != null && message.getAttachment().getPath() != null) {
            openFile(new File(message.getAttachment().getPath()));
        }
    }

    @Override
    public void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /** The action row of the bot's newest message: the visitor answers it with its label. */
    @Override
    public void onActionClick() {
        sendMessage(getString(R.string.action_status), null);
    }

    /** Offered while an operator attends the chat (status 2): the visitor goes on with it. */
    @Override
    public void onConversationActionClick() {
        onActionClick();
    }

    /**
     * A failed first message of a chat that the server never started (it has no visitor id from
     * the server) starts its chat again; any other is sent again to its chat, with its meta.
     */
    @Override
    public void onFailedMessageClick(ChatMessage message, int position) {
        if (chat == null) {
            return;
        }
        message.setStatus(MessageStatus.SENDING.getCode());
        // A message written before the session existed carries the visitor's id from now on.
        message.setSender("$" + ChatUtils.getAnonymousId());
        ArticleDataHandler.INSTANCE.updateMessage(getContentResolver(), message);
        if (message.getTime() == chat.getLastMessageTime()) {
            ChatUtils.updateLastMessage(ChatUtils.getVisitorName(), chat.getChatId(), message.getTime(), message.getSender(), message.getMessage(), null, false);
        }
        if (ChatUtils.isEmpty(chat.getVisitorId()) && message.getMessage() != null && message.getMessage().equals(chat.getQuestion())) {
            startChat(chat, message);
        } else {
            sendToChat(message, message.getMeta());
        }
        showMessages();
    }

    /** A long press copies the message's text. */
    @Override
    public void onMessageLongClick(ChatMessage message) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("message", message.getMessage()));
    }
}
