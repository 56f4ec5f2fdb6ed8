/*
 * Drives ChatActivity under Robolectric against a ReplacementServer and checks what the screens
 * show and what the server and the content provider end up holding. Before each test, start()
 * points the SDK at the server, registers LiveChatProvider and waits until the link is connected
 * and the preferences hold "sid" and "annonid". After each test, stop() clears the session,
 * disconnects, stops the server and drains the event thread. Tests seed chats and messages through
 * ArticleDataHandler and ChatUtils, ask the screen to reload by local broadcast, then lay out the
 * window with layout() and read rows. Checks on state that the SDK reaches on its own threads go
 * through waitFor, which idles the main looper between 50 ms sleeps.
 */
package com.zoho.livechat.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.LiveChatProvider;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import replacement.ReplacementServer;

/** The SDK's screen, ChatActivity, as the program opens it after its own init, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * Created fresh in start() for each test and stopped in stop(); tests read chats, files and
     * articles from it and post operator actions through it.
     */
    private ReplacementServer server;

    @Before
    public void start() throws Exception {
        // pointSettings returns the server itself, so the field holds the running instance.
        server = new ReplacementServer().pointSettings();
        // Registers LiveChatProvider under the contract's authority, so that the ContentResolver
        // queries in the helpers below reach it.
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        // waitFor gives up after 100 ticks of 50 ms sleeps, so a setup that never connects or
        // never stores both ids fails here, before any test body runs.
        assertTrue(waitFor(() -> linkUp() && ViewUtils.getPreferences().contains("sid") && ViewUtils.getPreferences().contains("annonid")));
    }

    @After
    public void stop() throws InterruptedException {
        ConnectionManager.clearSession();
        ConnectionManager.disconnect();
        server.stop();
        // The SDK's one event thread outlives the test: a form prompt it still stores would hold
        // up the next test's.
        CountDownLatch idle = new CountDownLatch(1);
        // The latch's countDown is queued behind whatever the executor still holds, so it runs
        // only after that work, provided the executor runs tasks in order.
        ConnectionManager.getEventHandler().getExecutor().execute(idle::countDown);
        // Twenty seconds at most; a timeout fails the teardown rather than letting the next test
        // start with work still queued.
        assertTrue(idle.await(20, TimeUnit.SECONDS));
    }

    /** The link is up and its state CONNECTED, both of which ChatActivity.startChat needs. */
    private static boolean linkUp() {
        return ConnectionManager.getState() == ConnectionManager.ConnectionState.CONNECTED && ConnectionManager.isConnected();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the layout after it
     * gives the RecyclerViews bound rows, so that getChildAt and findViewHolderForAdapterPosition
     * return views in the assertions.
     */
    private static ChatActivity open() {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
        layout(activity);
        return activity;
    }

    /**
     * Runs pending main-looper work first, so that adapter updates posted after a broadcast are
     * applied, then measures and lays out the whole window at a fixed 1080 by 1920 pixels so that
     * rows exist for the current data.
     */
    private static void layout(ChatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Seeds one chat and one message for it; the chat's question is also stored as its MSGTEXT,
     * and the message id is made from the chat id, so saveChat("chat-new", ...) stores message
     * "chat-new-m" with the given sender and mtime.
     */
    private static void saveChat(String chid, int status, String question, String sender, String text, long time) {
        ChatSession chat = new ChatSession(chid);
        chat.setStatus(status);
        chat.setQuestion(question);
        chat.getValues().put(ChatUri.MSGTEXT, question);
        ArticleDataHandler.INSTANCE.saveSession(RuntimeEnvironment.getApplication().getContentResolver(), chat);
        Hashtable<String, Object> row = new Hashtable<>();
        row.put("msgid", chid + "-m");
        row.put("sender", sender);
        row.put("msg", text);
        row.put("mtime", time);
        ChatUtils.saveMessage(chid, row, true);
    }

    /**
     * Reads a TextView from the row at a child index of the list, not at an adapter position; a
     * hidden view reads as "-", so a row without badge or tag joins as "Old question|Old
     * question|-|-".
     */
    private static String text(RecyclerView list, int row, int id) {
        TextView view = list.getChildAt(row).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    /** The texts the view shows, in order. */
    private static List<String> shown(View view, List<String> texts) {
        // Walks the tree depth first; an invisible view hides its whole subtree, empty texts are
        // skipped, and EditTexts are left out so that text typed but not yet sent is never counted
        // as shown.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0 && !(view instanceof EditText)) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), texts);
                }
            }
        }
        return texts;
    }

    /**
     * Sets the input and clicks send, as a visitor does; input of only spaces starts no chat,
     * which the second test checks through chatOnScreen.
     */
    private static void type(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.siq_message_input)).setText(text);
        activity.findViewById(R.id.siq_send_button).performClick();
    }

    /**
     * Takes the chat with the highest CHATID, which the tests treat as the chat just started; null
     * when no chat is stored.
     */
    private static String chatOnScreen() {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(ChatUri.CONTENT_URI, null, null, null, ChatUri.CHATID + " DESC")) {
            return cursor.moveToFirst() ? new ChatSession(cursor).getChatId() : null;
        }
    }

    @Test
    public void theHomeScreenListsStoredChatsNewestFirstAndTheInfoPage() throws Exception {
        // Two chats stored before the screen opens; the one whose message has the later time, 2000
        // against 1000, is expected at the top.
        saveChat("chat-old", 4, "Old question", "$me", "Thanks", 1000);
        saveChat("chat-new", 2, "Refund?", "op-1", "Sure, one moment", 2000);
        ChatActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.siq_chat_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 is chat-new: its question as title, the operator's message, a badge of 1 and the
        // tag "In queue"; row 1, whose message is the visitor's own ("$me"), shows its question in
        // both places and neither badge nor tag.
        assertEquals("Refund?|Sure, one moment|1|In queue", text(list, 0, R.id.titleView) + "|" + text(list, 0, R.id.messageView)
                + "|" + text(list, 0, R.id.badgeView) + "|" + text(list, 0, R.id.tagView));
        assertEquals("Old question|Old question|-|-", text(list, 1, R.id.titleView) + "|" + text(list, 1, R.id.messageView)
                + "|" + text(list, 1, R.id.badgeView) + "|" + text(list, 1, R.id.tagView));
        saveChat("chat-3", 2, "Hours?", "op-1", "We open at 9", 3000);
        // The list is asked to reload by this broadcast; layout() then rebinds the rows, so that
        // chat-3, the newest at 3000, can be read as row 0.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchatlist"));
        layout(activity);
        assertEquals("Hours?", text(list, 0, R.id.titleView));
        assertEquals("Help articles", ((TextView) activity.findViewById(R.id.siq_articles_title)).getText().toString());

        // Queued chats: one shows its queue time, with departments to pick from and none of its
        // own; the other's row, bound to another chat before its resend time, leaves that chat be.
        assertTrue(waitFor(() -> ViewUtils.getPreferences().contains("departments")));
        // The resend interval is 30, and the idleFor of 31 seconds below is set just past it.
        ViewUtils.getPreferences().edit().putLong("resend_interval", 30).commit();
        saveChat("chat-4", 1, "Anyone?", "$me", "Anyone?", 4000);
        saveChat("chat-5", 1, "Queue?", "$me", "Queue?", 5000);
        ChatSession queued = ChatUtils.getChat("chat-4");
        // chat-4 gets a queue start of now; chat-5 instead is marked to show its queue time, 5,
        // which its row renders as "Estimated wait time: 05".
        queued.getValues().put(ChatUri.QUEUE_START, System.currentTimeMillis());
        ArticleDataHandler.INSTANCE.saveSession(activity.getContentResolver(), queued);
        queued = ChatUtils.getChat("chat-5");
        queued.getValues().put(ChatUri.QUEUE_VISIBLE, true);
        queued.getValues().put(ChatUri.QUEUE_TIME, 5);
        ArticleDataHandler.INSTANCE.saveSession(activity.getContentResolver(), queued);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchatlist"));
        layout(activity);
        assertEquals("Estimated wait time: 05", text(list, 0, R.id.messageView));
        // Binds the holder at position 1 with the data of position 2, so that one row is bound to
        // another chat.
        list.getAdapter().onBindViewHolder(list.findViewHolderForAdapterPosition(1), 2);
        // Advances the main looper's clock past the 30 s interval, so that work scheduled by that
        // bind has had its time to run; chat-3 must still have no UPDATEDTIME.
        shadowOf(Looper.getMainLooper()).idleFor(31, TimeUnit.SECONDS);
        assertEquals(null, ChatUtils.getChat("chat-3").getValues().getAsString(ChatUri.UPDATEDTIME));
    }

    @Test
    public void aNewChatGetsTheOperatorsReplyAndFurtherMessagesAreSent() throws Exception {
        // Kept as a controller so that the test can pause and resume the screen.
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity activity = controller.get();
        RecyclerView messages = activity.findViewById(R.id.siq_messages);
        // Blank input sends nothing: no chat is stored.
        type(activity, "   ");
        assertEquals(null, chatOnScreen());

        type(activity, "Is the match on tonight?");
        assertEquals(View.VISIBLE, messages.getVisibility());
        // The question stores its chat at once; the server's copy and the message's SENT status
        // arrive later, on the SDK's threads, hence the waitFor.
        String chid = chatOnScreen();
        assertTrue(waitFor(() -> server.chat(chid) != null && ChatUtils.getMessageById(firstMessageId(chid)).getStatus() == MessageStatus.SENT.getCode()));
        // The visitor id stored with the chat must equal the one the server recorded for it.
        assertEquals(server.chat(chid).get("visitorid"), ChatUtils.getChat(chid).getVisitorId());

        // The screen left holds the link: the reply comes when it is back.
        controller.pause();
        server.operatorReply(chid, "Yes, at 8 pm");
        // With the screen paused the reply must not reach the list within 20 ticks, about one
        // second of sleeping; !waitFor makes the timeout the expected outcome.
        assertTrue(!waitFor(() -> messages.getAdapter().getItemCount() == 2, 20));
        controller.resume();
        // After resume the list holds the question and the reply.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 2));
        layout(activity);
        // Counted rather than searched for, so that a reply shown twice fails the test.
        assertEquals(1, Collections.frequency(shown(messages, new ArrayList<>()), "Yes, at 8 pm"));
        assertEquals(1, messages.getAdapter().getItemViewType(0) / 100);
        assertEquals(2, ChatUtils.getChat(chid).getStatus());
        // The link drops and the screen is left while it retries: coming back connects it again.
        server.dropPushLinks();
        // The link reports RECONNECT while it retries; pausing during that must not keep resume
        // from connecting again, which the third item arriving shows.
        assertTrue(waitFor(() -> ConnectionManager.getState() == ConnectionManager.ConnectionState.RECONNECT));
        controller.pause();
        server.operatorReply(chid, "Gates open at 7");
        controller.resume();
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 3));
        server.operatorFile(chid, "schedule.pdf", "application/pdf", "Kick-off 8 pm".getBytes());
        // The file posted by the operator becomes the fourth item, and its name is among the shown
        // texts once laid out.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 4));
        layout(activity);
        assertTrue(shown(messages, new ArrayList<>()).contains("schedule.pdf"));
        // A bot's skip card without options skips its prompt; an action row answers "Continue".
        tapNewest(activity, chid, "{\"msgid\":\"b1\",\"sender\":\"bot\",\"msg\":\"Notes?\",\"meta\":{\"selection_mode\":true,\"skippable\":true}}", R.id.action_button);
        // The skip is stored as a message with the text "-", which statusOf matches exactly.
        assertTrue(waitFor(() -> statusOf(chid, "-") == MessageStatus.SENT.getCode()));
        // The form is done: the chat takes the first online department of those the link gave; a
        // selection prompt offers the online ones, and a tapped one takes its place.
        assertEquals("401", ChatUtils.getChat(chid).getDepartmentId());
        // With empty suggestions, the prompt's flow is expected to list the online departments by
        // name, in order.
        ViewGroup teams = showNewest(activity, chid, "{\"msgid\":\"b0\",\"sender\":\"bot\",\"msg\":\"Which team?\",\"meta\":{\"selection_mode\":true,\"suggestions\":[]}}")
                .findViewById(R.id.suggestions_flow);
        assertEquals("[Technical support, Accounts and billing]", shown(teams, new ArrayList<>()).toString());
        // Child 1 of the flow is the second department, "Accounts and billing", whose name is then
        // stored as the visitor's message.
        teams.getChildAt(1).findViewById(R.id.candidate_clickable).performClick();
        assertTrue(waitFor(() -> statusOf(chid, "Accounts and billing") == MessageStatus.SENT.getCode()));
        assertEquals("402", ChatUtils.getChat(chid).getDepartmentId());
        // A message of type 31 gives a row with a second action button, whose tap answers with
        // "Continue".
        tapNewest(activity, chid, "{\"msgid\":\"b2\",\"sender\":\"bot\",\"msg\":\"Ticket ready\",\"type\":31}", R.id.zls_li_action_2);
        assertTrue(waitFor(() -> statusOf(chid, "Continue") == MessageStatus.SENT.getCode()));

        type(activity, "Thanks");
        type(activity, "See you"); // each is marked by its own answer
        // Both messages are waited on together, since each turns SENT only with its own answer.
        assertTrue(waitFor(() -> statusOf(chid, "Thanks") == MessageStatus.SENT.getCode() && statusOf(chid, "See you") == MessageStatus.SENT.getCode()));
        layout(activity);
        assertTrue(shown(messages, new ArrayList<>()).contains("Thanks"));
        // The server keeps each message as a map, so the list's toString holds "msg=Thanks".
        assertTrue(server.chat(chid).get("messages").toString().contains("msg=Thanks"));
        // Two replies of one time are listed in the order in which they were stored.
        for (String reply : new String[]{"Each profile keeps its own list.", "Up to five profiles per account."}) {
            // Both replies carry the same mtime and use their own text as msgid; the list shows
            // the newest at position 0, so the one stored second, "Up to five profiles per
            // account.", is expected there.
            ChatUtils.saveMessage(chid, (Hashtable) JsonParser.parse("{\"msgid\":\"" + reply + "\",\"sender\":\"op-1\",\"msg\":\"" + reply + "\",\"mtime\":4102444800000}"), true);
        }
        // "refreshchat" reloads the open conversation, as "refreshchatlist" reloads the
        // conversations page.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat"));
        layout(activity);
        assertEquals("Up to five profiles per account.", ((TextView) messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_body)).getText().toString());

        // From the conversations page, left, the link dropped and back: each reply is counted once.
        activity.onBackPressed();
        controller.pause();
        server.dropPushLinks();
        // Here, with the screen paused, the dropped link is expected to reach DISCONNECTED, not
        // RECONNECT as with the screen open earlier.
        assertTrue(waitFor(() -> ConnectionManager.getState() == ConnectionManager.ConnectionState.DISCONNECTED));
        controller.resume();
        server.operatorReply(chid, "Bye");
        assertTrue(waitFor(() -> ChatUtils.getChat(chid).getLastMessage().contains("\"Bye\""))); // stored with the count
        // One, not two: the reconnect on resume must not count the reply again.
        assertEquals(1, ChatUtils.getChat(chid).getUnreadCount());
    }

    @Test
    public void aQuestionThatCannotGoOutFailsAtOnceAndItsRetrySendsIt() throws Exception {
        ChatActivity activity = open();
        RecyclerView messages = activity.findViewById(R.id.siq_messages);
        // The first chat is left started, so that a later message can be checked not to land in
        // it.
        type(activity, "Can I record shows?");
        String started = chatOnScreen();
        assertTrue(waitFor(() -> server.chat(started) != null));
        activity.onBackPressed();
        server.dropPushLinks();
        // Waits until the link is down, so that the next question cannot go out.
        assertTrue(waitFor(() -> !ConnectionManager.isConnected()));
        // Before any session the visitor has no id yet; the retry carries it.
        String annonid = ViewUtils.getPreferences().getString("annonid", null);
        // The id is put back as soon as the question has failed; the retry below then sends it as
        // "$" followed by that id.
        ViewUtils.getPreferences().edit().remove("annonid").commit();
        type(activity, "Is the app down?");
        String chid = chatOnScreen();
        // Read without waitFor: the failure is stored at once, as the test's name says.
        assertEquals(MessageStatus.FAILURE.getCode(), ChatUtils.getMessageById(firstMessageId(chid)).getStatus());
        ViewUtils.getPreferences().edit().putString("annonid", annonid).commit();
        // A later message of a chat that the server has not started goes to no other chat; the
        // question's retry leaves it failed, and its own retry sends it into the chat.
        type(activity, "Since this morning.");
        assertTrue(waitFor(() -> statusOf(chid, "Since this morning.") == MessageStatus.FAILURE.getCode()));
        // Up to 200 ticks, about ten seconds of sleeping, for the SDK to bring the link back by
        // itself.
        assertTrue(waitFor(ChatScreensTest::linkUp, 200));
        layout(activity);
        // Position 1 is the question, one above the newest row; its failure icon retries it.
        messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.failure_icon).performClick();
        assertTrue(waitFor(() -> ChatUtils.getMessageById(firstMessageId(chid)).getStatus() == MessageStatus.SENT.getCode()));
        assertEquals("$" + annonid, ChatUtils.getMessageById(firstMessageId(chid)).getSender());
        // Retrying the question alone leaves the later message failed.
        assertEquals(MessageStatus.FAILURE.getCode(), statusOf(chid, "Since this morning."));
        layout(activity);
        // Position 0, the later message, retried on its own.
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.failure_icon).performClick();
        String prompt = activity.getString(R.string.siq_visitor_email_prompt); // the form's answer to it
        assertTrue(waitFor(() -> statusOf(chid, "Since this morning.") == MessageStatus.SENT.getCode() && statusOf(chid, prompt) != -1));
        assertTrue(server.chat(chid).get("messages").toString().contains("msg=Since this morning."));
        // The retried message is checked not to have reached the first chat.
        assertTrue(!server.chat(started).get("messages").toString().contains("Since this morning."));

        // A prompt's answer with the question's text fails while the server cannot be reached; its
        // retry goes to its chat, with its meta.
        String address = System.setProperty("livechat_server", "http://127.0.0.1:1");
        // The suggestion chip answers with the question's own text.
        tapNewest(activity, chid, "{\"msgid\":\"b1\",\"sender\":\"bot\",\"msg\":\"More?\",\"meta\":{\"suggestions\":[\"Is the app down?\"]}}", R.id.chip_clickable_layout);
        // layout runs inside the condition, since the row can change after each idle and has to be
        // rebound before it is read.
        assertTrue(waitFor(() -> {
            layout(activity);
            return messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.failure_icon).getVisibility() == View.VISIBLE;
        }));
        System.setProperty("livechat_server", address);
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.failure_icon).performClick();
        // The retried answer reaches the server with its meta, whose type reads "suggestions".
        assertTrue(waitFor(() -> server.chat(chid).get("messages").toString().contains("\"type\":\"suggestions\"")));

        // With the server gone while the link is up, a later message, a new chat's question and
        // their retries fail, and the failed chat is listed.
        server.stop();
        // With the server stopped, this message is expected to fail.
        type(activity, "Still there?");
        assertTrue(waitFor(() -> statusOf(chid, "Still there?") == MessageStatus.FAILURE.getCode()));
        // Back to the conversations page, so that the next message starts a new chat.
        activity.onBackPressed();
        type(activity, "Hello?");
        assertTrue(waitFor(() -> {
            layout(activity);
            return messages.getChildAt(0).findViewById(R.id.failure_icon).getVisibility() == View.VISIBLE;
        }));
        messages.getChildAt(0).findViewById(R.id.failure_icon).performClick();
        // chatOnScreen gives the new chat, the one with the highest id; its retried question is
        // still FAILURE.
        assertTrue(waitFor(() -> statusOf(chatOnScreen(), "Hello?") == MessageStatus.FAILURE.getCode()));
        activity.onBackPressed();
        layout(activity);
        // The failed chat is listed with its question as title at the top.
        assertEquals("Hello?", text(activity.findViewById(R.id.siq_chat_list), 0, R.id.titleView));
    }

    @Test
    public void aChatThatAnOperatorStartsIsListedAndTheVisitorsAnswerStartsIt() throws Exception {
        ChatActivity activity = open();
        String annonid = ViewUtils.getPreferences().getString("annonid", null);
        // operatorStart returns the start event as a map, whose "chid" and "sender" the checks
        // read.
        Map<String, Object> hello = server.operatorStart(annonid, "Hello! Shall I tell you about the spring pass?");
        String chid = (String) hello.get("chid");
        RecyclerView list = activity.findViewById(R.id.siq_chat_list);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 1));
        layout(activity);
        assertEquals("Hello! Shall I tell you about the spring pass?", text(list, 0, R.id.titleView));
        // The operator who started the chat is stored as its attender.
        assertEquals(hello.get("sender"), ChatUtils.getChat(chid).getAttender());
        // A second chat that an operator starts, listed above, leaves the first one to be answered.
        server.operatorStart(annonid, "Any questions about your bill?");
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        layout(activity);
        // Child 1 is the first chat, now below the second; its answer is typed next.
        list.getChildAt(1).performClick();
        // Without the link the answer fails; its retry starts the chat with it.
        ConnectionManager.disconnect();
        type(activity, "Yes please");
        // Read without waitFor: with the link down, the answer fails at once.
        assertEquals(MessageStatus.FAILURE.getCode(), statusOf(chid, "Yes please"));
        ConnectionManager.connect();
        // Both link checks must hold before the retry.
        assertTrue(waitFor(ChatScreensTest::linkUp));
        layout(activity);
        RecyclerView messages = activity.findViewById(R.id.siq_messages);
        // Position 0 is the failed answer.
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.failure_icon).performClick();
        // The chat takes its visitor id before its answer is marked sent.
        assertTrue(waitFor(() -> statusOf(chid, "Yes please") == MessageStatus.SENT.getCode()));
        assertTrue(ChatUtils.getChat(chid).getVisitorId() != null);
        type(activity, "What does it include?");
        assertTrue(waitFor(() -> statusOf(chid, "What does it include?") == MessageStatus.SENT.getCode()));
        List<Object> sent = new ArrayList<>();
        // Collects the "msg" of each message the server holds, in the server's order.
        for (Object message : (List<?>) server.chat(chid).get("messages")) {
            sent.add(((Map<?, ?>) message).get("msg"));
        }
        // The operator's opening message first, then both visitor messages, each once.
        assertEquals("[Hello! Shall I tell you about the spring pass?, Yes please, What does it include?]", sent.toString());
        // Back on the page, the chat shows the visitor's last message, above the other chat.
        activity.onBackPressed();
        layout(activity);
        // endsWith leaves room for text shown before the visitor's message.
        assertTrue(text(list, 0, R.id.messageView).endsWith("What does it include?"));
    }

    /** Stores a bot message as the push link does and gives its row, the newest. */
    private static View showNewest(ChatActivity activity, String chid, String message) {
        // The parsed JSON object is passed as the message row, with the same final argument as the
        // other saves.
        ChatUtils.saveMessage(chid, (Hashtable) JsonParser.parse(message), true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat"));
        layout(activity);
        // Position 0 is the newest row.
        return ((RecyclerView) activity.findViewById(R.id.siq_messages)).findViewHolderForAdapterPosition(0).itemView;
    }

    /** Stores a bot message as the push link does and taps a view of its row. */
    private static void tapNewest(ChatActivity activity, String chid, String message, int view) {
        showNewest(activity, chid, message).findViewById(view).performClick();
    }

    @Test
    public void aTappedConversationOpensWithItsTranscript() throws Exception {
        ChatActivity first = open();
        type(first, "Can I change my plan?");
        String chid = chatOnScreen();
        // A later message goes out once the chat has started (the add visit's answer gave its visitor id).
        assertTrue(waitFor(() -> server.chat(chid) != null && ChatUtils.getChat(chid).getVisitorId() != null));
        type(first, "To the family plan");
        // The server answers it with the pre-chat form's prompt, stored by the SDK a moment later.
        String prompt = first.getString(R.string.siq_visitor_email_prompt);
        // statusOf returns -1 for an absent text, so != -1 means the prompt is stored.
        assertTrue(waitFor(() -> statusOf(chid, "To the family plan") == MessageStatus.SENT.getCode() && statusOf(chid, prompt) != -1));
        first.onBackPressed();
        layout(first);
        // The chat is titled by its first question, not by its later message.
        assertEquals("Can I change my plan?", text(first.findViewById(R.id.siq_chat_list), 0, R.id.titleView));
        server.operatorReply(chid, "Yes, from your account page");
        // A status above 0 is taken as the reply being stored.
        assertTrue(waitFor(() -> statusOf(chid, "Yes, from your account page") > 0));
        // The history takes the place of the visitor's sent message: it shows once.
        ((RecyclerView) first.findViewById(R.id.siq_chat_list)).getChildAt(0).performClick();
        assertTrue(waitFor(() -> statusOf(chid, "To the family plan") == MessageStatus.DELIVERED.getCode()));
        layout(first);
        // Once, not twice: the history's copy and the stored copy must not both be shown.
        assertEquals(1, Collections.frequency(shown(first.findViewById(R.id.siq_messages), new ArrayList<>()), "To the family plan"));
        // Deletes every stored message, so the second screen can show the transcript only by
        // fetching it again.
        RuntimeEnvironment.getApplication().getContentResolver().delete(MessageUri.CONTENT_URI, null, null);

        ChatActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.siq_chat_list);
        list.getChildAt(0).performClick();
        RecyclerView messages = activity.findViewById(R.id.siq_messages);
        // Waits for three items to come back with the fetched transcript.
        assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == 3));
        layout(activity);
        // The shown texts are also the failure message, to show what was there instead.
        List<String> texts = shown(messages, new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Yes, from your account page"));
        // Opening the chat clears its unread count.
        assertEquals(0, ChatUtils.getChat(chid).getUnreadCount());
    }

    @Test
    public void anAttachedFileAsksForPermissionThenUploads() throws Exception {
        ChatActivity activity = open();
        type(activity, "Here is my receipt");
        String chid = chatOnScreen();
        assertTrue(waitFor(() -> server.chat(chid) != null && ChatUtils.getMessageById(firstMessageId(chid)).getStatus() == MessageStatus.SENT.getCode()));
        View attach = activity.findViewById(R.id.siq_attach_button);
        // First click: with no permission yet, the activity requests READ_EXTERNAL_STORAGE.
        attach.performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Second click, still not granted: a dialog appears, and its positive button starts an
        // activity for a result, taken here to be the app's settings.
        attach.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Granted in the app's settings: back from there, the attach goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The settings result is RESULT_CANCELED, yet with the permission now granted the activity
        // goes on to start the picker.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A document picker's address ends in a number; its provider gives the file's name.
        Uri picked = Uri.parse("content://org.example.documents/document/4711");
        // Answers the resolver's DISPLAY_NAME query for the picked address with one row,
        // "receipt.txt".
        RoboCursor names = new RoboCursor();
        names.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
        names.setResults(new Object[][]{{"receipt.txt"}});
        shadowOf(activity.getContentResolver()).setCursor(picked, names);
        // The content that the upload reads from the picked address.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("order 42, paid".getBytes()));
        synchronized (server) { // the server answers the upload only after this block: the row shows it uploading
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
            layout(activity);
            View uploading = ((RecyclerView) activity.findViewById(R.id.siq_messages)).findViewHolderForAdapterPosition(0).itemView;
            assertEquals(View.VISIBLE, uploading.findViewById(IdRes.progress).getVisibility());
        }
        // The upload is looked for as the chat's earliest message of type 4; it turns SENT once
        // the server answers.
        assertTrue(waitFor(() -> statusOfType(chid, 4) == MessageStatus.SENT.getCode()));
        String sent = firstMessageId(chid, 4);
        // The server stores the upload under the message id, an underscore and the file name, as
        // in id + "_receipt.txt".
        assertEquals("order 42, paid", new String(server.file(sent + "_receipt.txt")));
        // The sent file opens from its row, also once the chat's history has come again.
        activity.onItemClick(ChatUtils.getChat(chid));
        assertTrue(waitFor(() -> statusOfType(chid, 4) == MessageStatus.DELIVERED.getCode()));
        layout(activity);
        View row = ((RecyclerView) activity.findViewById(R.id.siq_messages)).findViewHolderForAdapterPosition(0).itemView;
        // The file's row shows its open layout.
        assertEquals(View.VISIBLE, row.findViewById(IdRes.open_layout).getVisibility());
    }

    @Test
    public void theInfoPageShowsCategoriesArticlesAndCountsAVote() throws Exception {
        // The info page is opened only after both app_id and article_css are stored.
        assertTrue(waitFor(() -> ViewUtils.getPreferences().contains("app_id") && ViewUtils.getPreferences().contains("article_css")));
        ChatActivity activity = open();
        RecyclerView categories = activity.findViewById(R.id.siq_articles_list);
        assertTrue(waitFor(() -> categories.getAdapter().getItemCount() == 2));
        layout(activity);
        // Each category's subtitle counts its articles, two in each.
        assertEquals("Getting started|2 articles", text(categories, 0, R.id.title) + "|" + text(categories, 0, R.id.subtitle));
        assertEquals("Billing|2 articles", text(categories, 1, R.id.title) + "|" + text(categories, 1, R.id.subtitle));

        categories.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The category page is found by the fragment's class name, used as its tag.
        SecondaryFragment page = (SecondaryFragment) activity.getSupportFragmentManager().findFragmentByTag(SecondaryFragment.class.getName());
        RecyclerView articles = page.requireView().findViewById(R.id.siq_articles_list);
        assertTrue(waitFor(() -> articles.getAdapter().getItemCount() == 2));
        assertEquals("Billing", ((TextView) page.requireView().findViewById(R.id.siq_articles_title)).getText().toString());
        layout(activity);
        View voteBar = page.requireView().findViewById(R.id.siq_article_vote);
        articles.getChildAt(0).performClick();
        // The vote bar shows once an article is open.
        assertTrue(waitFor(() -> voteBar.getVisibility() == View.VISIBLE));
        WebView content = page.requireView().findViewById(R.id.siq_article_content);
        // The WebView gets the stored CSS inside a style tag, followed by the article's content
        // from the server.
        assertEquals("<style>" + ViewUtils.getPreferences().getString("article_css", null) + "</style>" + server.article("201").get("content"),
                shadowOf(content).getLastLoadDataWithBaseURL().data);
        page.requireView().findViewById(R.id.siq_article_like).performClick();
        assertTrue(waitFor(() -> voteBar.getVisibility() == View.GONE));
        // The like hides the vote bar and is counted on the server, which then reports 5 likes for
        // article "201".
        assertEquals(5, server.article("201").get("likes"));
    }

    private static String firstMessageId(String chid) {
        // Defaults to type 1, the type that the typed-message checks look up.
        return firstMessageId(chid, 1);
    }

    /**
     * Earliest message of the chat with the given type, ordered by TIME; null when there is none.
     */
    private static String firstMessageId(String chid, int type) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MessageUri.CONTENT_URI, null,
                MessageUri.CHID + "=? AND " + MessageUri.TYPE + "=?", new String[]{chid, String.valueOf(type)}, MessageUri.TIME)) {
            return cursor.moveToFirst() ? new ChatMessage(cursor).getMessageId() : null;
        }
    }

    private static int statusOfType(String chid, int type) {
        String id = firstMessageId(chid, type);
        // -1 when the chat has no message of that type.
        return id == null ? -1 : ChatUtils.getMessageById(id).getStatus();
    }

    /**
     * Matches the message text exactly; returns -1 when no message of the chat has that text, so
     * callers use != -1 to mean stored and compare codes otherwise.
     */
    private static int statusOf(String chid, String text) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MessageUri.CONTENT_URI, null,
                MessageUri.CHID + "=? AND " + MessageUri.MESSAGE + "=?", new String[]{chid, text}, null)) {
            return cursor.moveToFirst() ? new ChatMessage(cursor).getStatus() : -1;
        }
    }

    /**
     * Taken by waitFor, so the tests can pass lambdas and method references.
     */
    private interface Condition {
        boolean holds();
    }

    private static boolean waitFor(Condition condition) throws InterruptedException {
        // 100 ticks of 50 ms sleeps: a little over five seconds, plus the time spent idling.
        return waitFor(condition, 100);
    }

    /**
     * Each tick idles the main looper before checking, so posted UI work has run, then sleeps 50
     * ms so the SDK's threads can advance; false after the last tick, whose sleep follows the last
     * check.
     */
    private static boolean waitFor(Condition condition, int ticks) throws InterruptedException {
        for (int i = 0; i < ticks; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
