/*
 * Round-trips messages and chat sessions through ArticleDataHandler, with a LiveChatProvider that
 * Robolectric registers under MessageContract.AUTHORITY. The message test stores one built message
 * that carries meta and a drop-down attachment. It reads the only row back by building a
 * ChatMessage from a cursor, changes its status through updateMessage and checks that the text is
 * still there. The session test loads two copies of one saved chat and saves the newer copy's last
 * message, then the older copy's question, and expects the stored row to keep both changes.
 */
package com.zoho.livechat.android.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.database.Cursor;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatMessageBuilder;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class ArticleDataHandlerTest {

    @Test
    public void storedMessageReadsBackAndUpdatesInPlace() {
        // Each test registers the provider itself, so the application's resolver reaches the store
        // through LiveChatProvider for that test.
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The assertions below pin the builder's arguments: Ann comes back as the display name, c1
        // as the chat id, 34 as the message type, $v1 as the sender and 1000 as the time.
        ChatMessage sent = new ChatMessageBuilder("Ann", "c1", 34, "$v1", 1000L, 1000L, MessageStatus.SENDING.getCode())
                .setMessage("Pick one").setMessageId("m1")
                .setAttachment(new AttachmentData((Hashtable) JsonParser.parse("{\"drop_down\":{\"title\":\"Fruit\",\"options\":[{\"label\":\"Apple\",\"value\":0}]}}")))
                .build();
        // Meta is set after build() from parsed JSON and is read back through getMeta() as the
        // operation user and the skippable flag.
        sent.setMeta((Hashtable) JsonParser.parse("{\"operation_user\":\"op\",\"skippable\":true}"));
        ArticleDataHandler.INSTANCE.insertMessage(resolver, sent);

        // readOnly fails unless the table holds exactly one row, so the insert must have written a
        // single message.
        ChatMessage read = readOnly(resolver);
        assertEquals("m1", read.getMessageId());
        assertEquals("c1", read.getChatId());
        assertEquals("$v1", read.getSender());
        assertEquals("Ann", read.getDisplayName());
        assertEquals(34, read.getMessageType());
        assertEquals("Pick one", read.getMessage());
        assertEquals(1000L, read.getTime());
        assertEquals(MessageStatus.SENDING.getCode(), read.getStatus());
        assertEquals("op", read.getMeta().getOperationUser());
        assertEquals(true, read.getMeta().isSkippable());
        assertEquals("Fruit", read.getAttachmentData().getDropDown().getTitle());
        // Drop-down options come back as Hashtables parsed from the stored JSON, so the label is
        // read by key.
        assertEquals("Apple", ((Hashtable) read.getAttachmentData().getDropDown().getOptions().get(0)).get("label"));

        read.setStatus(MessageStatus.FAILURE.getCode());
        // The status check that follows queries the store again, so it sees what updateMessage
        // wrote, not the in-memory copy.
        ArticleDataHandler.INSTANCE.updateMessage(resolver, read);
        assertEquals(MessageStatus.FAILURE.getCode(), readOnly(resolver).getStatus());
        // Reading by id after the update shows that the message text was kept.
        assertEquals("Pick one", ArticleDataHandler.INSTANCE.getMessage(resolver, "m1").getMessage());
    }

    @Test
    public void aChatSavedFromAnOlderCopyKeepsWhatWasStoredMeanwhile() {
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ChatSession chat = new ChatSession("c1");
        chat.setQuestion("Is it live?");
        ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
        // Two separate copies of the same stored chat, which stand for screens that loaded it at
        // the same time.
        ChatSession older = ArticleDataHandler.INSTANCE.getChat(resolver, "c1");
        ChatSession newer = ArticleDataHandler.INSTANCE.getChat(resolver, "c1");
        newer.setLastMessage("See you");
        ArticleDataHandler.INSTANCE.saveSession(resolver, newer);
        older.setQuestion("Is it live tonight?");
        // The older copy still holds the old last message, yet the assertions require that saving
        // it keeps "See you" and takes only its new question.
        ArticleDataHandler.INSTANCE.saveSession(resolver, older);
        ChatSession stored = ArticleDataHandler.INSTANCE.getChat(resolver, "c1");
        assertEquals("See you", stored.getLastMessage());
        assertEquals("Is it live tonight?", stored.getQuestion());
    }

    /**
     * Queries every message with no filter or order and asserts a count of one before reading the
     * first row; try-with-resources closes the cursor.
     */
    private static ChatMessage readOnly(ContentResolver resolver) {
        try (Cursor cursor = resolver.query(MessageUri.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return new ChatMessage(cursor);
        }
    }
}
