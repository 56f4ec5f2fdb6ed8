/*
 * Drives MessageAdapter inside a Robolectric ChatActivity against messages stored through
 * ArticleDataHandler, then reads the bound rows' views and clicks through them. Each test stores
 * rows with insert, and with attach for the ATTACHMENT column and status, then builds a
 * RecyclerView with show. show makes a new adapter over a TIME-ordered cursor and lays the list
 * out at 1080×4000 so rows have holders. The two listener stubs record each callback as a string
 * in calls, and each test compares the whole list, so the order and count of callbacks matter. The
 * file test also runs a local HttpServer that holds requests and a named pipe that holds an upload
 * open.
 */
package com.zoho.livechat.android.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.AttachmentStorage;
import com.zoho.livechat.android.articles.AudioPlayer;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.RequestTaskManager;
import com.zoho.livechat.android.articles.UploadManager;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.LiveChatProvider;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.chat.attachment.PollViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.TextViewHolder;
import com.zoho.livechat.android.ui.customviews.FlowLayout;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** MessageAdapter as the chat screen uses it: rows bound from a cursor over the message store, in ChatActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {
    /**
     * Shared by both listener stubs; it is never cleared within a test, so later assertions
     * include earlier entries.
     */
    private final ArrayList<String> calls = new ArrayList<>();
    private ContentResolver resolver;
    /**
     * The value System.setProperty returned, null when livechat_server was unset, so tearDown can
     * either clear the property or put it back.
     */
    private String previousServer;
    private ChatActivity activity;
    /**
     * The adapter that show created most recently; tests that bind holders by hand or call
     * updateCursor use this field.
     */
    private MessageAdapter adapter;

    /**
     * Records only openFile (by the file's length), failed-message clicks (by adapter position)
     * and long clicks (by message id); the other callbacks do nothing.
     */
    private final ActionListener actions = new ActionListener() {
        public void onImageClick(ChatMessage m) { }
        public void onAttachmentClick(ChatMessage m) { }
        public void openFile(File f) { calls.add("open " + f.length()); }
        public void onActionClick() { }
        public void onConversationActionClick() { }
        public void onFailedMessageClick(ChatMessage m, int position) { calls.add("failed " + position); }
        public void onMessageLongClick(ChatMessage m) { calls.add("long " + m.getMessageId()); }
    };

    /**
     * Records sends with the meta "type", reactions with the meta "value", and suggestion and skip
     * texts; the other answers are ignored.
     */
    private final ChatActionListener answers = new ChatActionListener() {
        public void sendMessage(String text, Hashtable meta) { calls.add("send " + text + " " + meta.get("type")); }
        public void onReaction(String text, Hashtable meta) { calls.add("reaction " + text + " " + meta.get("value")); }
        public void onSuggestionSelected(String text, Hashtable meta) { calls.add("suggestion " + text); }
        public void onSkipClicked(String text, Hashtable meta) { calls.add("skip " + text); }
        public void onCandidateSelected(ChatOption option) { }
        public void onOptionSelected(String option, boolean isFirst) { }
        public void onActionButtonClicked() { }
    };

    @Before
    public void setUp() {
        previousServer = System.setProperty("livechat_server", "http://127.0.0.1:1"); // avatar downloads fail at once
        // Registers the provider before the activity is built, so the store is in place for
        // everything the activity and rows query.
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // setup() takes the activity through its creation lifecycle, so it can host the list and
        // show dialogs.
        activity = Robolectric.buildActivity(ChatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (previousServer == null) System.clearProperty("livechat_server"); else System.setProperty("livechat_server", previousServer);
    }

    /**
     * Builds every message with display name Ann and status SENT and uses the given time for both
     * time arguments. A null data or meta is stored as null; otherwise the JSON is parsed into a
     * Hashtable.
     */
    private void insert(String chid, String id, int type, String sender, long time, String text, String meta, String data) {
        ChatMessage message = new ChatMessageBuilder("Ann", chid, type, sender, time, time, MessageStatus.SENT.getCode())
                .setMessage(text).setMessageId(id)
                .setAttachment(data == null ? null : new AttachmentData((Hashtable) JsonParser.parse(data))).build();
        message.setMeta(meta == null ? null : (Hashtable) JsonParser.parse(meta));
        ArticleDataHandler.INSTANCE.insertMessage(resolver, message);
    }

    /** Gives a stored message its ATTACHMENT (the file a row shows) and status. */
    private void attach(String id, String attachment, MessageStatus status) {
        ContentValues values = new ContentValues();
        values.put(MessageUri.ATTACHMENT, attachment);
        values.put(MessageUri.STATUS, status.getCode());
        // Matches by MSGID, so an id that was never inserted updates no row.
        resolver.update(MessageUri.CONTENT_URI, values, MessageUri.MSGID + "=?", new String[]{id});
    }

    private Cursor messages(String chid) {
        // Ascending TIME order makes adapter positions follow insertion order, because each test
        // gives its rows increasing times.
        return resolver.query(MessageUri.CONTENT_URI, null, MessageUri.CHID + "=?", new String[]{chid}, MessageUri.TIME);
    }

    /** The chat's rows in a list on the chat screen, answers recorded in calls. */
    private RecyclerView show(String chid) {
        // A new adapter on each call, which replaces the field; the callback is set before the
        // list binds any row.
        adapter = new MessageAdapter(messages(chid), new ChatSession(chid), false, actions);
        adapter.setCallback(answers);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The content view matches the size that layout() measures, so every row of these short
        // chats gets a holder.
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 4000));
        layout(list);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no laid-out holder, so
        // this throws rather than returning a blank row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void viewTypePacksSideAndType() {
        insert("c1", "a", 5, "op", 1, "joined", null, null);
        insert("c1", "b", 9, "$v", 2, "pick", null, null);
        insert("c1", "c", 9, "$v", 3, "pick", "{\"operation_user\":\"op\"}", null);
        insert("c1", "d", 1, "op", 4, "hi", null, null);
        insert("c1", "e", 2, "op", 5, "hi", null, null);
        // This adapter is never attached to a list and has no listener; getItemViewType needs only
        // the cursor.
        MessageAdapter adapter = new MessageAdapter(messages("c1"), new ChatSession("c1"), false, null);
        // Each expected value is traced from the rows: the type 9 row from $v gives 209, but with
        // an operation_user in its meta it gives 109. The type 1 and 2 rows from op give 201 and
        // 102, and the type 5 row gives 3, which does not contain its type.
        int[] expected = {3, 209, 109, 201, 102};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItemViewType(i));
        }
    }

    @Test
    public void rowsShowTheirMessagesAndRunRules() {
        insert("c1", "m1", 2, "op1", 1000, "Hello *there*", null, null);
        insert("c1", "m2", 14, "op1", 2000, "Pick a colour", null, "{\"input\":{\"options\":[\"Red\",\"Blue\"]}}");
        insert("c1", "m3", 1, "$v1", 3000, "Blue", null, null);
        // Three rows in time order: an operator text, an operator question with two options, and
        // the visitor's answer.
        RecyclerView list = show("c1");

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        View second = row(list, 1);
        View last = row(list, 2);
        assertTrue(first instanceof TextViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof PollViewHolder);
        assertEquals("Hello there", text(first.itemView, R.id.text_body)); // markup of an operator's text as spans
        // A run of op1: avatar and 4dp on its first row; time and 16dp on its last.
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.avatar_image).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.time_layout).getVisibility());
        assertEquals(ViewUtils.dpToPx(4), bottomMargin(first.itemView));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.avatar_image).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.time_layout).getVisibility());
        assertEquals(ViewUtils.dpToPx(16), bottomMargin(second));
        // The visitor's last row shows its delivery instead of its time.
        assertEquals("Blue", text(last, R.id.text_body));
        assertEquals(View.VISIBLE, last.findViewById(R.id.delivery_layout).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.time_layout).getVisibility());
        assertEquals("Sent", text(last, R.id.delivery_status_text));

        LinearLayout buttons = second.findViewById(R.id.buttons_items);
        assertEquals("Pick a colour", text(second, R.id.buttons_text));
        assertEquals(2, buttons.getChildCount());
        // The second option button sends "Blue" with meta type poll, which becomes the first entry
        // in calls.
        buttons.getChildAt(1).performClick();
        first.itemView.findViewById(R.id.row_layout).performLongClick();
        // Even on a SENT row the failure icon reports its position, 2, to onFailedMessageClick.
        last.findViewById(R.id.failure_icon).performClick();
        assertEquals("[send Blue poll, long m1, failed 2]", calls.toString());

        // A tap selects the row, which then shows its time; a second tap clears it.
        first.itemView.findViewById(R.id.row_layout).performClick();
        // The tap changes which row is selected; a new layout rebinds it, and row() fetches the
        // holder again rather than keeping the old one.
        layout(list);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.time_layout).getVisibility());
        row(list, 0).findViewById(R.id.row_layout).performClick();
        layout(list);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.time_layout).getVisibility());
    }

    /** The bot's latest question takes the answer; each kind of row hands it to the chat callback. */
    @Test
    public void botRowsHandTheVisitorsAnswerToTheChat() {
        // Choices of which one may be picked, then options (a row that answers on any position).
        insert("c1", "q1", 13, "bot", 1000, "Pick one", null, "{\"input\":{\"max_selection\":1,\"options\":[\"Red\",\"Blue\"]}}");
        // q2 offers options as objects with text; q3 has no data and is later bound into q2's
        // holder.
        insert("c1", "q2", 35, "bot", 2000, "Continue?", null, "{\"input\":{\"options\":[{\"text\":\"Yes\"},{\"text\":\"No\"}]}}");
        insert("c1", "q3", 35, "bot", 3000, "Noted.", null, null);
        RecyclerView list = show("c1");
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.message_text).getVisibility()); // the text once, in the choice's title
        FlowLayout choices = row(list, 0).findViewById(IdRes.choice_options);
        // Under max_selection 1 the first chip is taken and the second is refused, so the submit
        // sends only Red with type multiple-select.
        chip(choices, 0).performClick();
        chip(choices, 1).performClick(); // past the limit: not taken
        row(list, 0).findViewById(IdRes.choice_submit_layout).performClick();
        ((ViewGroup) row(list, 1).findViewById(R.id.recommendationsContainer)).getChildAt(1).findViewById(R.id.optionContainer).performClick();
        // Holder of q2, whose second option was just clicked and sent "No" with type drop-down.
        RecyclerView.ViewHolder options = list.findViewHolderForAdapterPosition(1);
        // Binding position 2 (q3, no data) into this holder must hide the options container that
        // q2 filled.
        adapter.onBindViewHolder(options, 2); // reused for a row without options: q2's are not shown
        assertEquals(View.GONE, options.itemView.findViewById(R.id.recommendationsContainer).getVisibility());
        // A text with suggestion chips (a text, an entry with text and id) and a skip card, in
        // portrait and in landscape, where the chips scroll in one row; a reaction, then an error
        // without a sender.
        insert("c2", "s1", 2, "bot", 1000, "Anything else?", "{\"suggestions\":[\"Prices\",{\"text\":\"Plans\",\"id\":\"p1\"}],\"card\":{},\"skippable\":true}", null);
        // A new adapter and list for c2 replace the earlier ones; the first chip, "Prices",
        // records a suggestion.
        list = show("c2");
        ((ViewGroup) row(list, 0).findViewById(R.id.suggestions_flow)).getChildAt(0).findViewById(R.id.chip_clickable_layout).performClick();
        // The skip card's action button reports "-" as its text.
        row(list, 0).findViewById(R.id.action_button).performClick();
        // The landscape qualifier changes the configuration, and show inflates the rows again, so
        // suggestions sit in suggestions_recycler, where child 1 is the "Plans" entry.
        RuntimeEnvironment.setQualifiers("+land");
        list = show("c2");
        ((ViewGroup) row(list, 0).findViewById(R.id.suggestions_recycler)).getChildAt(1).findViewById(R.id.chip_clickable_layout).performClick();
        insert("c3", "r1", 12, "bot", 1000, "Was this helpful?", null, null);
        // A row with a null sender and error_info meta; its markup is shown as plain "Sorry, no
        // answer".
        insert("c3", "e1", 2, null, 2000, "Sorry, *no* answer", "{\"error_info\":1}", null);
        list = show("c3");
        // The like button sends the reaction with meta value true.
        row(list, 0).findViewById(R.id.likeButton).performClick();
        assertEquals("Sorry, no answer", text(row(list, 1), R.id.text_body));
        // All answers of this test in click order, across the three chats.
        assertEquals("[send Red multiple-select, send No drop-down, suggestion Prices, skip -, suggestion Plans, reaction :thumbsup: true]", calls.toString());
    }

    /**
     * The drop-down's dialog lists every option, searches them, says when none match, and sends the
     * one picked; a preselected option counts in its own message only, until its chip is removed
     * or another option is picked.
     */
    @Test
    public void dropDownSearchesAndSendsThePick() {
        // d1 has a placeholder, values 1 then 0 and nothing selected; d2 marks Banana as selected.
        insert("c1", "d1", 34, "bot", 1000, "Fruit?", null, "{\"drop_down\":{\"placeholder\":\"Choose\",\"options\":[{\"label\":\"Apple\",\"value\":1},{\"label\":\"Banana\",\"value\":0}]}}");
        insert("c2", "d2", 34, "bot", 1000, "Fruit?", null, "{\"drop_down\":{\"options\":[{\"label\":\"Apple\",\"value\":0},{\"label\":\"Banana\",\"value\":1,\"selected\":true}]}}");
        // The holder is first bound to d2 and then rebound to d1 by hand, which checks that d2's
        // preselection does not carry over.
        RecyclerView.ViewHolder holder = show("c2").findViewHolderForAdapterPosition(0);
        // The holder reused for d1: no preselection; its values in descending order, both listed.
        adapter.updateCursor(messages("c1"), new ChatSession("c1"), false);
        adapter.onBindViewHolder(holder, 0);
        View row = holder.itemView;
        assertEquals("Choose", text(row, IdRes.dropDownValue));
        // The dialog lists both of d1's options.
        AlertDialog dialog = open(row);
        RecyclerView options = dialog.findViewById(IdRes.dialogOptionsList);
        assertEquals(2, options.getChildCount());
        EditText search = dialog.findViewById(IdRes.dialogSearch);
        // "kiwi" matches no label, so the no-results view shows; "nan" matches Banana only and
        // hides it again.
        search.setText("kiwi");
        assertEquals(View.VISIBLE, dialog.findViewById(IdRes.dialogNoResults).getVisibility());
        search.setText("nan");
        assertEquals(View.GONE, dialog.findViewById(IdRes.dialogNoResults).getVisibility());
        // The filtered list has to be laid out again before its child count shows the single
        // match.
        layout(options);
        assertEquals(1, options.getChildCount());
        options.getChildAt(0).findViewById(IdRes.optionLayout).performClick();
        // Done sends the picked label with type drop-down and closes the dialog.
        dialog.findViewById(IdRes.dialogDone).performClick();
        assertEquals("[send Banana drop-down]", calls.toString());
        assertFalse(dialog.isShowing());

        // d2 again: removing its preselected Banana's chip leaves nothing picked; once Apple is
        // picked instead, Apple alone is sent.
        adapter.updateCursor(messages("c2"), new ChatSession("c2"), false);
        // Back on d2, the first selected chip is Banana; removing it leaves the chip group empty.
        adapter.onBindViewHolder(holder, 0);
        ViewGroup chips = open(row).findViewById(IdRes.dialogSelectedOptions);
        chips.getChildAt(0).findViewById(IdRes.chipRemove).performClick();
        assertEquals(0, chips.getChildCount());
        // Rebinding and reopening after the removal: picking the first option, Apple, and pressing
        // Done sends Apple alone.
        adapter.onBindViewHolder(holder, 0);
        dialog = open(row);
        ((RecyclerView) dialog.findViewById(IdRes.dialogOptionsList)).getChildAt(0).findViewById(IdRes.optionLayout).performClick();
        dialog.findViewById(IdRes.dialogDone).performClick();
        assertEquals("[send Banana drop-down, send Apple drop-down]", calls.toString());
    }

    /** Opens the row's drop-down dialog, its options laid out. */
    private static AlertDialog open(View row) {
        // The click posts the dialog's setup to the main looper, so the looper is idled before the
        // latest dialog is read.
        row.findViewById(IdRes.dropDownLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Lays out the options list so its children exist for counting and clicking.
        layout(dialog.findViewById(IdRes.dialogOptionsList));
        return dialog;
    }

    @Test
    public void actionLocationAndArticleRowsShowTheirContent() {
        insert("c1", "a1", 5, "op", 1000, null, null, null);
        // The action row has no text; its attachment JSON carries a dname with an HTML entity,
        // which the row shows decoded inside agent_joined_chat.
        attach("a1", "{\"type\":\"JOIN_SUPPORT\",\"action_details\":{\"dname\":\"O&#39;Neil\"}}", MessageStatus.SENT);
        insert("c1", "l1", 24, "op", 2000, "1 Main St", null, "{\"attachment\":{\"location_data\":{\"lat\":\"1.5\",\"lng\":\"2.5\",\"image\":\"http://127.0.0.1:1/map.png\"}}}");
        // The article title is stored as "HOW TO pay" and is expected as "How to pay".
        insert("c1", "k1", 37, "op", 3000, null, null, "{\"title\":\"HOW TO pay\",\"subtitle\":\"Billing\",\"article_id\":\"101\",\"article_url\":\"https://help.example/101\",\"agent\":{\"name\":\"Dana\",\"id\":\"dana\"}}");
        RecyclerView list = show("c1");
        assertEquals(activity.getString(R.string.agent_joined_chat, "O'Neil"), text(row(list, 0), R.id.zls_tv_message_text));
        assertEquals("1 Main St", text(row(list, 1), R.id.zls_tv_address));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.message_text).getVisibility()); // the address once, under the map
        assertEquals("How to pay", text(row(list, 2), R.id.zls_tv_article_title));
        assertEquals("Billing", text(row(list, 2), R.id.zls_tv_article_label));
        assertEquals("Dana", text(row(list, 2), R.id.zls_tv_name));

        // A browser opens the article's link.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        // Registers an activity that handles https VIEW intents, so the article click resolves and
        // is recorded as a started activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        row(list, 2).findViewById(R.id.zls_ll_article_item).performClick();
        // The started intent's data is the article_url from the row's JSON.
        assertEquals(Uri.parse("https://help.example/101"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    /**
     * File rows download (progress, cancel, then open), upload again after a failure (progress and
     * cancel), and a voice row plays and pauses. The server holds every request until released.
     */
    @Test
    public void fileAndVoiceRowsDownloadUploadAndPlay() throws Exception {
        // Every request blocks on this latch, so each download or upload stays in progress until
        // the test releases it.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            // An interrupted handler returns without sending a response.
            try { release.await(); } catch (InterruptedException e) { return; }
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("abc".getBytes());
            exchange.close();
        });
        files.start();
        System.setProperty("livechat_server", "http://127.0.0.1:" + files.getAddress().getPort());
        // commit() writes sid and annonid synchronously, before any row builds a request.
        ViewUtils.getPreferences().edit().putString("sid", "s1").putString("annonid", "v1").commit();
        File upload = new File(activity.getFilesDir(), "c.txt"); // a pipe: the upload waits to read it
        // mkfifo must exit with 0, which requires a system with that command; a read of the pipe
        // blocks until something writes to it.
        assertEquals(0, new ProcessBuilder("mkfifo", upload.getPath()).start().waitFor());
        // Indexes 0–2 are files (type 4) and 3–6 are voice clips (type 7); f3 is c.txt, the failed
        // upload.
        String[] names = {"a.txt", "b.txt", "c.txt", "v.m4a", "w.m4a", "x.m4a", "y.m4a"}; // x, y: not downloaded
        for (int i = 3; i < 5; i++) { // two downloaded voice clips
            // Writes f4 and f5 to their storage paths so they count as downloaded, and gives the
            // media shadows a 60000 ms duration for those files.
            File voice = AttachmentStorage.INSTANCE.getFile(AttachmentStorage.INSTANCE.getFilePath(names[i], "f" + (i + 1)));
            voice.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(voice)) { out.write("abc".getBytes()); }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.fromFile(voice)), new ShadowMediaPlayer.MediaInfo(60000, 0));
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.fromFile(voice)), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        }
        for (int i = 0; i < 7; i++) {
            // Message ids run f1 to f7, with times 1000 to 1006 so that positions follow the names
            // array.
            insert("c1", "f" + (i + 1), i >= 3 ? 7 : 4, "$v", 1000 + i, null, null, null);
            // Only f3 is FAILURE, and its path is the pipe; the others are SENT with path
            // /download/<name>.
            attach("f" + (i + 1), "{\"name\":\"" + names[i] + "\",\"size\":3,\"url\":\"/download/" + names[i] + "\",\"path\":\"" + (i == 2 ? upload.getPath() : "/download/" + names[i]) + "\"}",
                    i == 2 ? MessageStatus.FAILURE : MessageStatus.SENT);
        }
        RecyclerView list = show("c1");
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.message_text).getVisibility()); // no line in place of a file's text
        try {
            row(list, 1).findViewById(IdRes.download_layout).performClick();
            assertEquals(View.VISIBLE, row(list, 1).findViewById(IdRes.progress).getVisibility());
            // A second click on the same button cancels the held download and hides its progress.
            row(list, 1).findViewById(IdRes.download_layout).performClick(); // cancel
            assertEquals(View.GONE, row(list, 1).findViewById(IdRes.progress).getVisibility());
            // Recycled for the failed upload, the row's download button downloads nothing; back on
            // its own file, its icon retries no upload.
            RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
            // Bound to the failed upload, the row's download button must start nothing, and the
            // name must show c.txt.
            adapter.onBindViewHolder(second, 2);
            second.itemView.findViewById(IdRes.download_layout).performClick();
            assertEquals("c.txt", text(second.itemView, IdRes.name_text));
            adapter.onBindViewHolder(second, 1);
            // Back on b.txt, the action icon must not retry an upload, so f3 stays FAILURE in the
            // store.
            second.itemView.findViewById(IdRes.action_icon).performClick();
            assertEquals(MessageStatus.FAILURE.getCode(), ArticleDataHandler.INSTANCE.getMessage(resolver, "f3").getStatus());
            row(list, 0).findViewById(IdRes.download_layout).performClick();
            assertEquals(View.VISIBLE, row(list, 0).findViewById(IdRes.progress).getVisibility());

            row(list, 2).findViewById(IdRes.action_icon).performClick(); // retry: stored as sending, uploading
            // The retry changed f3's stored status; a fresh cursor and a new layout let row 2 show
            // the upload's progress.
            adapter.updateCursor(messages("c1"), new ChatSession("c1"), false);
            layout(list);
            assertEquals(View.VISIBLE, row(list, 2).findViewById(IdRes.progress).getVisibility());
            row(list, 2).findViewById(IdRes.action_icon).performClick(); // cancel
            assertEquals(View.GONE, row(list, 2).findViewById(IdRes.progress).getVisibility());
            // Cancelling must remove the pipe path from UploadManager's active uploads.
            assertFalse(UploadManager.getInstance().isActive(upload.getPath()));
            // Writing to the pipe unblocks the reader; f3 is then expected back at FAILURE in the
            // store.
            try (FileOutputStream out = new FileOutputStream(upload)) { out.write("abc".getBytes()); }
            assertTrue(waitFor(() -> ArticleDataHandler.INSTANCE.getMessage(resolver, "f3").getStatus() == MessageStatus.FAILURE.getCode()));

            // Downloads that end once their rows show other messages leave those rows be.
            second = list.findViewHolderForAdapterPosition(1);
            // Position 6 is y.m4a, which is not downloaded, so playing it first starts a download.
            RecyclerView.ViewHolder clip = list.findViewHolderForAdapterPosition(6);
            second.itemView.findViewById(IdRes.download_layout).performClick();
            // Both rows are rebound to other messages while their downloads are still held by the
            // latch.
            adapter.onBindViewHolder(second, 2);
            clip.itemView.findViewById(IdRes.audio_play_layout).performClick();
            adapter.onBindViewHolder(clip, 4);

            System.gc(); // the rows were bound again: the running download still finds its row
            // Releases every held request at once.
            release.countDown();
            // Row 0's download of a.txt ends and shows the open button; opening it passes the
            // 3-byte file to openFile.
            assertTrue(waitFor(() -> row(list, 0).findViewById(IdRes.open_layout).getVisibility() == View.VISIBLE));
            row(list, 0).findViewById(IdRes.file_layout).performClick();
            assertEquals("[open 3]", calls.toString());
            // The download URL template the rows build; %1$s is the file name.
            String key = ServerConfig.getBaseUrl() + "/" + ChatUtils.getScreenName() + "/download.ls?fsize=3&url=/download/%1$s&fName=%1$s&chid=c1&isconversation=true"; // as rows build it
            // Once those downloads finish, their callbacks are removed from RequestTaskManager.
            assertTrue(waitFor(() -> RequestTaskManager.getInstance().getCallback(String.format(key, "b.txt")) == null
                    && RequestTaskManager.getInstance().getCallback(String.format(key, "y.m4a")) == null));
            // The rebound rows still show their new messages: c.txt, and w.m4a with its 60000 ms
            // bar.
            assertEquals("c.txt", text(second.itemView, IdRes.name_text));
            assertEquals(60000, ((SeekBar) clip.itemView.findViewById(IdRes.audio_seekbar)).getMax());

            // v.m4a is downloaded, so a click plays it; a second click pauses it.
            row(list, 3).findViewById(IdRes.audio_play_layout).performClick();
            String[] played = new String[1]; // the row's own URL, which the player holds while it plays
            // The one-element array carries the playing URL out of the lambda for the checks that
            // follow.
            assertTrue(waitFor(() -> (played[0] = AudioPlayer.getCurrentUrl()) != null && AudioPlayer.isPlaying(played[0])));
            row(list, 3).findViewById(IdRes.audio_play_layout).performClick();
            assertTrue(waitFor(() -> !AudioPlayer.isPlaying(played[0])));
            // Moved while paused; the row recycled for a clip never played shows its bar at the
            // start and plays from it, the paused clip's position not written into it; bound to
            // the played clip again, its position; to a clip not downloaded, the start.
            SeekBar bar = row(list, 3).findViewById(IdRes.audio_seekbar);
            bar.setProgress(13879);
            // Calls the listener with fromUser true, as a user's drag would, so the adapter
            // records the position for v.m4a.
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 13879, true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(3);
            // Rebound to w.m4a, never played, the bar starts at 0 and stays there when w plays;
            // the player then moves off v's URL.
            adapter.onBindViewHolder(holder, 4);
            assertEquals(0, bar.getProgress());
            holder.itemView.findViewById(IdRes.audio_play_layout).performClick();
            assertEquals(0, bar.getProgress());
            assertTrue(waitFor(() -> !played[0].equals(AudioPlayer.getCurrentUrl())));
            // Back on v.m4a, the bar shows the position saved before; on x.m4a, not downloaded, it
            // shows 0.
            adapter.onBindViewHolder(holder, 3);
            assertEquals(13879, bar.getProgress());
            adapter.onBindViewHolder(holder, 5);
            assertEquals(0, bar.getProgress());
        } finally {
            // Runs even when an assertion fails, so that no server thread stays blocked, the
            // player is released and the port is freed.
            release.countDown();
            AudioPlayer.release();
            files.stop(0);
        }
    }

    private static void layout(RecyclerView list) {
        // Measures with EXACTLY specs of the activity's content size, then lays out, which creates
        // and binds holders without a real frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** Idles the main looper until the condition holds, for at most 3 s. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Idles before each check, so posted callbacks run first; on timeout it returns false and
        // the caller's assertTrue fails.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /** A choice chip's clickable row (chip, card, row). */
    private static View chip(FlowLayout choices, int i) {
        // Descends from the chip in the flow to its card and then to the card's first child, which
        // takes the click.
        return ((ViewGroup) ((ViewGroup) choices.getChildAt(i)).getChildAt(0)).getChildAt(0);
    }

    private static String text(View row, int id) {
        // Throws if the view is missing or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int bottomMargin(View row) {
        // The bottom margin of row_layout, which carries the 4dp or 16dp spacing within a run of
        // rows.
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.row_layout).getLayoutParams()).bottomMargin;
    }
}
