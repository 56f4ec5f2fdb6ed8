package com.zoho.livechat.android.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.common.json.parser.JsonParser;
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
import com.zoho.livechat.android.ui.chat.attachment.PollViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.TextViewHolder;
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
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/** MessageAdapter as the chat screen uses it: rows bound from a cursor over the message store. */
@RunWith(RobolectricTestRunner.class)
public class MessageAdapterTest {
    private final ArrayList<String> calls = new ArrayList<>();
    private ContentResolver resolver;
    private String server;

    @Before
    public void setUp() {
        server = System.setProperty("livechat_server", "http://127.0.0.1:1"); // avatar downloads fail at once
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        if (server == null) System.clearProperty("livechat_server"); else System.setProperty("livechat_server", server);
    }

    private void insert(String id, int type, String sender, long time, String text, String meta, String data) {
        ChatMessage message = new ChatMessageBuilder("Ann", "c1", type, sender, time, time, MessageStatus.SENT.getCode())
                .setMessage(text).setMessageId(id)
                .setAttachment(data == null ? null : new AttachmentData((Hashtable) JsonParser.parse(data))).build();
        message.setMeta(meta == null ? null : (Hashtable) JsonParser.parse(meta));
        ArticleDataHandler.INSTANCE.insertMessage(resolver, message);
    }

    private Cursor messages() {
        return resolver.query(MessageUri.CONTENT_URI, null, null, null, MessageUri.TIME);
    }

    @Test
    public void viewTypePacksSideAndType() {
        insert("a", 5, "op", 1, "joined", null, null);
        insert("b", 9, "$v", 2, "pick", null, null);
        insert("c", 9, "$v", 3, "pick", "{\"operation_user\":\"op\"}", null);
        insert("d", 1, "op", 4, "hi", null, null);
        insert("e", 2, "op", 5, "hi", null, null);
        MessageAdapter adapter = new MessageAdapter(messages(), new ChatSession("c1"), false, null);
        int[] expected = {3, 209, 109, 201, 102};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], adapter.getItemViewType(i));
        }
    }

    @Test
    public void rowsShowTheirMessagesAndRunRules() {
        insert("m1", 2, "op1", 1000, "Hello *there*", null, null);
        insert("m2", 14, "op1", 2000, "Pick a colour", null, "{\"input\":{\"options\":[\"Red\",\"Blue\"]}}");
        insert("m3", 1, "$v1", 3000, "Blue", null, null);

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.Theme_LiveChat);
        Activity activity = controller.setup().get();
        MessageAdapter adapter = new MessageAdapter(messages(), new ChatSession("c1"), false, new ActionListener() {
            public void onImageClick(ChatMessage m) { }
            public void onAttachmentClick(ChatMessage m) { }
            public void openFile(File f) { }
            public void onActionClick() { }
            public void onConversationActionClick() { }
            public void onFailedMessageClick(ChatMessage m, int position) { calls.add("failed " + position); }
            public void onMessageLongClick(ChatMessage m) { calls.add("long " + m.getMessageId()); }
        });
        adapter.setCallback(new ChatActionListener() {
            public void sendMessage(String text, Hashtable meta) { calls.add("send " + text + " " + meta.get("type")); }
            public void onReaction(String text, Hashtable meta) { }
            public void onSuggestionSelected(String text, Hashtable meta) { }
            public void onSkipClicked(String text, Hashtable meta) { }
            public void onCandidateSelected(ChatOption option) { }
            public void onOptionSelected(String option, boolean isFirst) { }
            public void onActionButtonClicked() { }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(1080, 4000));
        layout(list);

        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        View last = list.findViewHolderForAdapterPosition(2).itemView;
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
        buttons.getChildAt(1).performClick();
        first.itemView.findViewById(R.id.row_layout).performLongClick();
        last.findViewById(R.id.failure_icon).performClick();
        assertEquals("[send Blue poll, long m1, failed 2]", calls.toString());

        // A tap selects the row, which then shows its time; a second tap clears it.
        first.itemView.findViewById(R.id.row_layout).performClick();
        layout(list);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_layout).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_layout).performClick();
        layout(list);
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.time_layout).getVisibility());
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int bottomMargin(View row) {
        return ((ViewGroup.MarginLayoutParams) row.findViewById(R.id.row_layout).getLayoutParams()).bottomMargin;
    }
}
