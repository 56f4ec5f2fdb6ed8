/*
 * Exercises four helpers of the articles package under Robolectric, with a live LiveChatProvider:
 * the country dial-code list and its search, the saved-permission store and its settings dialog,
 * the audio player with its progress store, and the form-message send task. The form-message task
 * writes a message row, updates the chat and broadcasts refreshes. Each test drives the code as
 * the app would and then checks what it produces: returned lists, started intents, provider rows
 * and local broadcasts. Work posted to the main looper only runs while a test idles it, so waitFor
 * idles the looper and polls a condition in 50 ms steps.
 */
package com.zoho.livechat.android.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.models.CountryInfo;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.LiveChatProvider;
import com.zoho.livechat.android.provider.MessageContract;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.provider.MessageContract.MessageStatus;
import com.zoho.livechat.android.provider.MessageContract.MessageUri;
import com.zoho.livechat.android.utils.ViewUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticlesJobsTest {

    @Before
    public void start() {
        // Registers the provider under its authority before every test, so resolver calls made by
        // the tests and by the code under test reach a real provider.
        Robolectric.setupContentProvider(LiveChatProvider.class, MessageContract.AUTHORITY);
    }

    @Test
    public void countriesAreSortedAndSearchedByName() {
        ArrayList<CountryInfo> all = CountryDialCodes.getAllCountries();
        ArrayList<CountryInfo> sorted = new ArrayList<>(all);
        java.util.Collections.sort(sorted);
        // getAllCountries must already be in natural compareTo order, because a sorted copy has to
        // equal the original list element for element.
        assertEquals(sorted, all);
        assertTrue(all.size() > 200);
        // The search ignores case on both sides, matches names only, and an empty name matches all.
        ArrayList<CountryInfo> india = CountryDialCodes.searchCountries("INDIA");
        assertEquals(2, india.size()); // British Indian Ocean Territory, India
        assertTrue(CountryDialCodes.searchCountries("+91").isEmpty());
        assertEquals(all.size(), CountryDialCodes.searchCountries("").size());
        // Lookup is by lower-case country code. An unknown code and null both fall back to "+1".
        assertEquals("+44", CountryDialCodes.getDialCode("gb"));
        assertEquals("+1", CountryDialCodes.getDialCode("zz"));
        assertEquals("+1", CountryDialCodes.getDialCode(null));
    }

    @Test
    public void permissionsAreRememberedAndTheSettingsDialogOpensSettings() {
        // In a fresh test application the flag starts false, and it reads true after
        // savePermission, so the store persists between calls.
        assertFalse(PermissionHelper.hasSavedPermission("android.permission.RECORD_AUDIO"));
        PermissionHelper.savePermission("android.permission.RECORD_AUDIO");
        assertTrue(PermissionHelper.hasSavedPermission("android.permission.RECORD_AUDIO"));

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // buildSettingsDialog shows the dialog itself. The 7 is the request code that the positive
        // button passes to startActivityForResult.
        AlertDialog dialog = PermissionHelper.buildSettingsDialog(activity, 7, "Allow the microphone");
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the click run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        // The settings screen is opened for this app's own package, through a package: URI built
        // with no fragment.
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), started.intent.getData());
        assertEquals(7, started.requestCode);
        assertFalse(dialog.isShowing());

        AlertDialog second = PermissionHelper.buildSettingsDialog(activity, 8, "Allow the camera");
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(second.isShowing());
        // The negative button only dismisses the dialog: no activity is started, so there is no
        // next started-for-result intent.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void audioPlaysPausesSeeksAndReportsProgress() throws Exception {
        Uri uri = Uri.parse("file:///sdcard/voice.m4a");
        // Registers a 60000 ms clip for the URI so the shadow media player can prepare and play
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        final List<Integer> reported = new ArrayList<>();
        // The listener is keyed by the same id that is passed to play, so progress ticks for this
        // clip are collected in reported.
        PlaybackStore.setListener("voice-1", (displayTime, isCompleted) -> reported.add(displayTime));

        // Position 0 starts from the beginning. The calls below show that -1 on the same id
        // pauses, and a non-negative position, here 3000 ms, resumes playing.
        AudioPlayer.play("voice-1", uri, 0);
        assertTrue(waitFor(() -> AudioPlayer.isPlaying("voice-1") && !reported.isEmpty()));
        AudioPlayer.play("voice-1", uri, -1);
        assertTrue(waitFor(() -> !AudioPlayer.isPlaying("voice-1")));
        // After a pause the player still reports the id it was last given.
        assertEquals("voice-1", AudioPlayer.getCurrentUrl());
        AudioPlayer.play("voice-1", uri, 3000);
        assertTrue(waitFor(() -> AudioPlayer.isPlaying("voice-1")));
        assertTrue(PlaybackStore.getProgress("voice-1") >= 1000);
        // Paused, no tick is left in flight when the player is released.
        AudioPlayer.play("voice-1", uri, -1);
        // A condition that never holds makes waitFor run all 60 rounds, about 3 s of looper idling
        // and sleeping, before release is called.
        waitFor(() -> false);
        AudioPlayer.release();
    }

    @Test
    public void aFormMessageIsStoredWithTheChatsLastMessageAndDraft() {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        // The session row must exist before the send, because the task updates that chat's last
        // message, time and draft.
        ArticleDataHandler.INSTANCE.saveSession(resolver, new ChatSession("chid-1"));
        // The email stored under livechatemail is the value the last query finds in the chat's
        // draft column.
        ViewUtils.getPreferences().edit().putString("livechatemail", "ann@example.com").commit();
        final List<String> broadcasts = new ArrayList<>();
        // The receiver records each message:chid pair, so both the order and the content of the
        // two refresh broadcasts can be checked.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("message") + ":" + intent.getStringExtra("chid"));
            }
        }, new IntentFilter("receivelivechat"));

        // Runs the task synchronously on the test thread. The numeric time also becomes the
        // message id, as the cursor check shows: 1700000000000L is stored as "1700000000000".
        new MessageSendTask("chid-1", 1700000000000L, "Ann", "chid-1", "My email?", null, 12, "visitor_email", true, "$ann").run();
        // LocalBroadcastManager delivers through a main-looper handler, so the looper is idled
        // before the broadcasts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("refreshchatlist:chid-1", "refreshchat:chid-1"), broadcasts);
        try (Cursor cursor = resolver.query(MessageUri.CONTENT_URI, null, MessageUri.CHID + "=?", new String[]{"chid-1"}, null)) {
            assertTrue(cursor.moveToFirst());
            ChatMessage message = new ChatMessage(cursor);
            assertEquals("My email?", message.getMessage());
            assertEquals("1700000000000", message.getMessageId());
            assertEquals("$ann", message.getSender());
            // A form message is stored as DELIVERED at once, not SENDING.
            assertEquals(MessageStatus.DELIVERED.getCode(), message.getStatus());
        }
        ChatSession chat = ChatUtils.getChat("chid-1");
        assertEquals(1700000000000L, chat.getLastMessageTime());
        // The chat's last message is kept as JSON, and its msg key carries the text.
        assertEquals("My email?", ((Hashtable) JsonParser.parse(chat.getLastMessage())).get("msg"));
        // The query has no selection: it relies on chid-1 being the only chat row in this test's
        // provider.
        try (Cursor cursor = resolver.query(ChatUri.CONTENT_URI, new String[]{ChatUri.DRAFT}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("ann@example.com", cursor.getString(0));
        }
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Each round idles the main looper, checks the condition, then sleeps 50 ms. After 60 failed
     * rounds, roughly 3 s, it returns false.
     */
    private static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
