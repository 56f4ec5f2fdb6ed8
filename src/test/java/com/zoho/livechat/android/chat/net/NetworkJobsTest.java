/*
 * Runs the SDK's network jobs end to end against a ReplacementServer that start points the SDK
 * settings at, while a real LiveChatProvider stores chats, messages and articles. Tests first wait
 * for start-up to connect the push link and store the session ids. They then open chats through
 * startChat, which saves a session and a SENDING message and sends the visit. Results are checked
 * on both sides: server-side state is read back from the server object, and rows are read through
 * the resolver by statusOf, texts and count. Main-looper work runs only while waitFor idles the
 * looper, so every wait polls in 50 ms steps.
 */
package com.zoho.livechat.android.chat.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.AppKeyFetcher;
import com.zoho.livechat.android.articles.ArticleCssFetcher;
import com.zoho.livechat.android.articles.ArticleInfoFetcher;
import com.zoho.livechat.android.articles.ArticleVoteTask;
import com.zoho.livechat.android.articles.ArticlesFetcher;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.UploadManager;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.listeners.FAQListener;
import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.models.Article;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatResponse;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.LiveChatProvider;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.provider.MessageContract.ArticleUri;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;
import com.zoho.livechat.android.ui.listeners.ChatUiCallback;
import com.zoho.livechat.android.ui.listeners.DownloadListener;
import com.zoho.livechat.android.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import replacement.ReplacementServer;

/** The SDK's network jobs, each started as the SDK starts it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {
    /**
     * The server is created in start and stopped in stop for every test. The resolver and
     * preferences belong to the shared application.
     */
    private ReplacementServer server;
    private ContentResolver resolver;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        // pointSettings returns the server after pointing the SDK's server settings at it. The
        // form-prompt test calls it again to switch back after using a second server.
        server = new ReplacementServer().pointSettings();
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        prefs = ViewUtils.getPreferences();
    }

    @After
    public void stop() {
        // Clears the stored session and closes the push link before the server goes away.
        ConnectionManager.clearSession();
        ConnectionManager.disconnect();
        server.stop();
    }

    /** The SDK's init has started AppKeyFetcher, which opens the session. */
    private void startUp() throws Exception {
        // Waits up to 160 rounds, about 8 s, until the link is connected and both sid and annonid
        // are in preferences.
        assertTrue(waitFor(() -> ConnectionManager.isConnected() && prefs.contains("sid") && prefs.contains("annonid")));
    }

    @Test
    public void startUpStoresThePortalAndOpensTheLink() throws Exception {
        startUp();
        // These are the portal values the server returns for the configured key, stored by
        // start-up.
        assertEquals("nevadabridge", prefs.getString("screenname", null));
        assertEquals("nevadabridge_support", prefs.getString("embeduname", null));
        assertEquals("8000000000101", prefs.getString("app_id", null));
        assertNotNull(prefs.getString("annonid", null));
    }

    @Test
    public void unknownKeysOrNoServerFailTheInitOnce() throws Exception {
        startUp(); // the SDK's own fetcher has read its key
        AtomicInteger failures = new AtomicInteger();
        // failures::incrementAndGet counts each call to the init listener.
        LiveChatSdk.getInstance().setInitListener(failures::incrementAndGet);
        prefs.edit().putString("salesiq_appkey", "unknown").commit();
        new AppKeyFetcher().run();
        new AppKeyFetcher().run();
        // With an unknown key the listener fires once and is then cleared. The second run has no
        // listener to notify, so the count stays at 1.
        assertEquals(1, failures.get());
        assertNull(LiveChatSdk.getInstance().getInitListener());

        // The real key is restored from the livechat_appkey system property. A stopped server then
        // fails the init too, and a newly set listener is told.
        prefs.edit().putString("salesiq_appkey", System.getProperty("livechat_appkey")).commit();
        LiveChatSdk.getInstance().setInitListener(failures::incrementAndGet);
        server.stop();
        new AppKeyFetcher().run();
        assertEquals(2, failures.get());
    }

    /**
     * Builds the state a chat screen leaves before a visit: a session row holding the question,
     * and the question stored as a SENDING message whose sender is "$" plus annonid. It then sends
     * the visit. The message id is "m-" plus the chid, so statusOf can find it later.
     */
    private ChatMessage startChat(String chid, String question) {
        ChatSession chat = new ChatSession(chid);
        chat.getValues().put(ChatUri.QUESTION, question);
        ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
        long now = System.currentTimeMillis();
        ChatMessage message = new ChatMessageBuilder("Ann", chid, 1, "$" + prefs.getString("annonid", null), now, now,
                MessageStatus.SENDING.getCode()).setMessage(question).setMessageId("m-" + chid).build();
        ArticleDataHandler.INSTANCE.insertMessage(resolver, message);
        new AddVisitCallback(chat, message, false, false).send();
        return message;
    }

    @Test
    public void aChatStartsAnOperatorReplyArrivesAndADroppedLinkComesBack() throws Exception {
        startUp();
        startChat("chat-1", "Is the match on tonight?");
        // SENT means the visit was accepted, and the question the server stored confirms what was
        // posted.
        assertTrue(waitFor(() -> statusOf("m-chat-1") == MessageStatus.SENT.getCode()));
        assertEquals("Is the match on tonight?", server.chat("chat-1").get("question"));

        server.operatorReply("chat-1", "Yes, at 8 pm");
        // The reply comes over the push link, is stored as a message row, and raises the chat's
        // unread count to 1.
        assertTrue(waitFor(() -> texts("chat-1").contains("Yes, at 8 pm") && ChatUtils.getChat("chat-1").getUnreadCount() == 1));

        // Held, the link delivers nothing until it is resumed.
        ConnectionManager.hold();
        server.operatorReply("chat-1", "Still there?");
        // Ten rounds is about 0.5 s, and a held link must not deliver the reply within that time.
        assertTrue(!waitFor(() -> texts("chat-1").contains("Still there?"), 10));
        ConnectionManager.resume();
        assertTrue(waitFor(() -> texts("chat-1").contains("Still there?")));

        // A drop retries after the first delay, 5 s, and the link is back, also when the screen
        // held and resumed the link meanwhile (the resume finds the session gone).
        server.dropPushLinks();
        assertTrue(waitFor(() -> !ConnectionManager.isConnected()));
        ConnectionManager.hold();
        ConnectionManager.resume();
        // At 3 s into the 5 s retry delay the link must still be down. The following wait then
        // sees it reconnect.
        Thread.sleep(3000);
        assertTrue(!ConnectionManager.isConnected());
        assertTrue(waitFor(() -> ConnectionManager.isConnected()));
    }

    @Test
    public void withNoOperatorOnlineTheChatBecomesAnOfflineMessage() throws Exception {
        startUp();
        server.setOperatorsOnline(false);
        startChat("chat-2", "Can I pay by card?");
        // Locally, the offline visit shows as chat status 3 with its message SENT, and the server
        // records the chat as offline.
        assertTrue(waitFor(() -> ChatUtils.getChat("chat-2").getStatus() == 3 && statusOf("m-chat-2") == MessageStatus.SENT.getCode()));
        assertEquals("offline", server.chat("chat-2").get("status"));
        // Its later message goes into it, also once the visitor has started another chat.
        server.setOperatorsOnline(true);
        startChat("chat-7", "Do you have a student plan?");
        assertTrue(waitFor(() -> statusOf("m-chat-7") == MessageStatus.SENT.getCode()));
        // run is called directly, so the send finishes on this thread and the server can be
        // checked without waiting.
        new MessageSenderThread(ChatUtils.getChat("chat-2"), ChatUtils.getVisitorId("chat-2"), "Or by bank transfer?").run();
        assertTrue(server.chat("chat-2").get("messages").toString().contains("msg=Or by bank transfer?"));
    }

    @Test
    public void chatSignalsAndTheTranscriptReachTheServer() throws Exception {
        startUp();
        startChat("chat-3", "Hello");
        startChat("chat-6", "Another question");
        assertTrue(waitFor(() -> statusOf("m-chat-3") == MessageStatus.SENT.getCode() && statusOf("m-chat-6") == MessageStatus.SENT.getCode()));
        server.operatorReply("chat-3", "Hi, how can I help?");

        // Each signal job posts on its own. The server records the visitor status, the typed text
        // and the subscription, and the waits poll for each of them.
        new ChatStatusSender().sendStatus("chat-3");
        assertTrue(waitFor(() -> "105".equals(server.chat("chat-3").get("visitor_status"))));
        new PredictMessageSender().sendPredictMessage("I want to a", "chat-3");
        assertTrue(waitFor(() -> "I want to a".equals(server.chat("chat-3").get("typing"))));
        new SubscribeChatsCallback().subscribe("chat-3");
        assertTrue(waitFor(() -> server.subscribedChats().contains("chat-3")));

        // Clearing every message row means the rows that follow can only come from the transcript.
        resolver.delete(MessageUri.CONTENT_URI, null, null);
        TimeZone zone = TimeZone.getDefault();
        // Kathmandu keeps a fixed offset of 5 h 45 min, so the offset sent is 5 × 60 + 45 = 345
        // minutes, a value no whole-hour zone could produce.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kathmandu")); // UTC+05:45 all year
        try {
            new TranscriptFetcher(null, "chat-3", null, null, 0).fetchTranscript();
            assertTrue(waitFor(() -> texts("chat-3").contains("Hi, how can I help?") && texts("chat-3").contains("Hello")));
        } finally {
            // The default zone is restored in finally so that later code sees the JVM's usual
            // zone.
            TimeZone.setDefault(zone);
        }
        assertEquals("345", server.chat("chat-3").get("tzoffset"));
        // The visitor's transcript holds both chats: each keeps only its own rows.
        assertEquals(2, texts("chat-3").size());
        // Before the visitor has an id, the request goes without it.
        prefs.edit().remove("annonid").commit();
        // No assertion follows: with annonid removed, the call only has to complete.
        new TranscriptFetcher(null, "chat-3", null, null, 0).fetchTranscript();
    }

    @Test
    public void aSentMessageGetsTheFormsNextPrompt() throws Exception {
        startUp();
        startChat("chat-5", "I need help with billing");
        assertTrue(waitFor(() -> statusOf("m-chat-5") == MessageStatus.SENT.getCode()));
        final List<ChatResponse> responses = new ArrayList<>();
        // The first message after the visit answers the form, and the server's reply carries the
        // next prompt, which reaches onResponse.
        MessageSenderThread sender = new MessageSenderThread(ChatUtils.getChat("chat-5"), prefs.getString("annonid", null), "Ann Lee");
        ChatUiCallback listener = new ChatUiCallback() {
            @Override
            public void onContextCompleted(String chid) {
            }

            @Override
            public void onDepartmentSelected(ChatOption option, String chid) {
            }

            @Override
            public void onResponse(ChatResponse response) {
                responses.add(response);
            }
        };
        sender.setListener(listener);
        sender.run();
        assertTrue(waitFor(() -> !responses.isEmpty() && texts("chat-5").size() == 2));
        assertTrue(responses.get(0).getMessage().length() > 0);
        assertTrue(server.chat("chat-5").get("messages").toString().contains("msg=Ann Lee"));
        // A bot prompt's answer is no answer to the form: its field is asked again, not refused.
        MessageSenderThread answer = new MessageSenderThread(ChatUtils.getChat("chat-5"), prefs.getString("annonid", null), "Fire TV");
        // Metadata of type select marks the text as the answer to a bot prompt. The prompt that
        // comes back must equal the first one.
        answer.setMetaData(new java.util.Hashtable<>(java.util.Map.of("type", "select")));
        answer.setListener(listener);
        answer.run();
        assertTrue(waitFor(() -> responses.size() == 2));
        assertEquals(responses.get(0).getMessage(), responses.get(1).getMessage());

        // Another server's replies: a plain message (no error), then one whose error names no field.
        List<String> replies = new ArrayList<>(List.of(
                "[{\"objType\":\"object\",\"objString\":{\"message\":\"Noted.\",\"sender_name\":\"Desk\"}}]",
                "[{\"objType\":\"object\",\"objString\":{\"message\":\"Thanks.\",\"sender_name\":\"Desk\",\"error\":{}}}]"));
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            // remove(0) takes the canned replies in order, so each request to this server gets the
            // next array.
            byte[] reply = replies.remove(0).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        other.start();
        // The livechat_server property sends the next two messages to this server. pointSettings
        // in finally points the settings back at the main server.
        System.setProperty("livechat_server", "http://127.0.0.1:" + other.getAddress().getPort());
        try {
            for (String text : List.of("Ann", "Lee")) {
                MessageSenderThread plain = new MessageSenderThread(ChatUtils.getChat("chat-5"), prefs.getString("annonid", null), text);
                plain.setListener(listener);
                plain.run();
            }
            assertTrue(waitFor(() -> responses.size() == 4));
            // Only the fourth response is checked: an error object that names no field still
            // yields its message as the response.
            assertEquals("Thanks.", responses.get(3).getMessage());
        } finally {
            other.stop(0);
            server.pointSettings();
        }
    }

    @Test
    public void helpArticlesAreFetchedOpenedAndVoted() throws Exception {
        // Article jobs need only app_id, not a connected link, so this test waits for that key
        // alone.
        assertTrue(waitFor(() -> prefs.contains("app_id")));
        List<Article> got = new ArrayList<>();
        List<Integer> failures = new ArrayList<>();
        FAQListener listener = new FAQListener() {
            @Override
            public void onSuccess(ArrayList<Article> articles) {
                got.addAll(articles);
            }

            @Override
            public void onFailure(int code, String message) {
                failures.add(code);
            }
        };
        new ArticlesFetcher(null, 0, listener).run();
        assertEquals(4, got.size());
        got.clear();
        // A null or an empty category id fetches all 4 articles. Id "20" with 1 as the second
        // argument returns the single article in that category.
        new ArticlesFetcher("", 0, listener).run(); // an empty id asks for all articles too
        assertEquals(4, got.size());
        got.clear();
        new ArticlesFetcher("20", 1, listener).run();
        assertEquals(1, got.size());
        assertEquals("20", got.get(0).getCategoryId());

        // Clearing the article table first means the single row found afterwards was written by
        // ArticleInfoFetcher.
        resolver.delete(ArticleUri.CONTENT_URI, null, null);
        new ArticleInfoFetcher("102").run();
        assertEquals(1, count(ArticleUri.CONTENT_URI, ArticleUri.ARTICLE_ID + "=?", "102"));
        // A "liked" vote with a current count of 4 stores 5 locally and raises the server's count.
        new ArticleVoteTask("102", "liked", 4).run();
        assertEquals(1, count(ArticleUri.CONTENT_URI, ArticleUri.LIKES + "=5 AND " + ArticleUri.ARTICLE_ID + "=?", "102"));
        assertTrue(((Number) server.article("102").get("likes")).intValue() > 0);

        new ArticleCssFetcher("light").run();
        assertTrue(prefs.getString("article_css", "").length() > 0);

        // With app id "0" the fetch fails, and onFailure reports code 609 exactly once.
        prefs.edit().putString("app_id", "0").commit();
        new ArticlesFetcher(null, 0, listener).run();
        assertEquals(List.of(609), failures);
    }

    @Test
    public void aFileIsUploadedDownloadedAndShownAsAnOperatorImage() throws Exception {
        startUp();
        startChat("chat-4", "Here is my photo");
        assertTrue(waitFor(() -> statusOf("m-chat-4") == MessageStatus.SENT.getCode()));
        // A 4 × 4 PNG in the cache directory is both the upload source and the reference for the
        // download comparison.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dana.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The attachment row is inserted directly with SENDING status. The upload later updates
        // that status through the message id.
        ContentValues row = new ContentValues();
        row.put(MessageUri.MSGID, "file-1");
        row.put(MessageUri.CHID, "chat-4");
        row.put(MessageUri.SENDER, "$" + prefs.getString("annonid", null));
        row.put(MessageUri.DNAME, "Ann");
        row.put(MessageUri.TYPE, 3);
        row.put(MessageUri.STATUS, MessageStatus.SENDING.getCode());
        row.put(MessageUri.ATTACHMENT, "{\"name\":\"dana.png\"}");
        resolver.insert(MessageUri.CONTENT_URI, row);
        // A chat the server does not know refuses the upload: the message fails.
        row.put(MessageUri.MSGID, "file-0");
        row.put(MessageUri.CHID, "chat-unknown");
        resolver.insert(MessageUri.CONTENT_URI, row);
        UploadManager.getInstance().startUpload(png.getPath(), ChatUtils.getMessageById("file-0"), false);
        assertTrue(waitFor(() -> statusOf("file-0") == MessageStatus.FAILURE.getCode()));
        UploadManager.getInstance().startUpload(png.getPath(), ChatUtils.getMessageById("file-1"), false);
        assertTrue(waitFor(() -> statusOf("file-1") == MessageStatus.SENT.getCode()));

        final List<Object> events = new ArrayList<>();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy.png");
        // The download must write a byte-for-byte copy of the uploaded file to target.
        // png.length() is passed as the expected size.
        RequestTaskManager.getInstance().enqueue(server.url("/download/file-1_dana.png"), target.getPath(), png.length(),
                new DownloadListener() {
                    @Override
                    public void onProgress(int progress, int total) {
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        assertTrue(waitFor(() -> events.contains("complete")));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), Files.readAllBytes(target.toPath())));

        OperatorImageListener listener = new OperatorImageListener() {
            @Override
            public void onSuccess(android.graphics.drawable.Drawable drawable) {
                events.add(drawable);
            }

            @Override
            public void onFailure(int code, String message) {
                events.add(code);
            }
        };
        File images = RuntimeEnvironment.getApplication().getCacheDir();
        // operatorReply returns the stored reply. Its sender is the operator whose image URL
        // getDownloadUrl builds.
        String operator = (String) server.operatorReply("chat-4", "Thanks, Dana here").get("sender");
        RequestTaskManager.getInstance().loadOperatorImage(ServerConfig.getDownloadUrl(operator), new File(images, "op.png"), listener);
        // events already holds "complete", so the image's success arrives as the second entry.
        assertTrue(waitFor(() -> events.size() == 2));
        assertTrue(events.get(1) instanceof android.graphics.drawable.Drawable);
        RequestTaskManager.getInstance().loadOperatorImage(server.url("/download/none.png"), new File(images, "none.png"), listener);
        assertTrue(waitFor(() -> events.size() == 3));
        // A missing image is reported to onFailure with code 607, the third event.
        assertEquals(607, events.get(2));
    }

    /**
     * Returns -1 when no row has the id, so a wait on a status keeps polling.
     */
    private int statusOf(String messageId) {
        ChatMessage message = ChatUtils.getMessageById(messageId);
        return message == null ? -1 : message.getStatus();
    }

    /**
     * Message texts of one chat, in cursor order, read through ChatMessage.
     */
    private List<String> texts(String chid) {
        List<String> texts = new ArrayList<>();
        try (Cursor cursor = resolver.query(MessageUri.CONTENT_URI, null, MessageUri.CHID + "=?", new String[]{chid}, null)) {
            while (cursor.moveToNext()) {
                texts.add(new ChatMessage(cursor).getMessage());
            }
        }
        return texts;
    }

    /**
     * Number of rows matching a selection that has one argument.
     */
    private int count(android.net.Uri uri, String selection, String arg) {
        try (Cursor cursor = resolver.query(uri, null, selection, new String[]{arg}, null)) {
            return cursor.getCount();
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static boolean waitFor(Condition condition) throws InterruptedException {
        // The default of 160 rounds gives about 8 s of sleep, plus idle time.
        return waitFor(condition, 160);
    }

    /**
     * Each round idles, checks, then sleeps 50 ms. A false result after all rounds is what the
     * held-link check relies on to show nothing arrived.
     */
    private static boolean waitFor(Condition condition, int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
