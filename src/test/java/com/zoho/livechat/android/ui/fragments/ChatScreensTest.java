package com.zoho.livechat.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.provider.MessageContract.ChatUri;
import com.zoho.livechat.android.utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /** Hosts one SDK page, as the chat screen does, and records the chats tapped. */
    public static class Host extends FragmentActivity implements ChatAdapter.OnItemClickListener {
        final List<String> opened = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_LiveChat);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onItemClick(ChatSession chat) {
            opened.add(chat.getChatId());
        }
    }

    private static Host host(Fragment page) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    private static void saveChat(String chid, int status, String question, String sender, String text, long time) {
        ChatSession chat = new ChatSession(chid);
        chat.setStatus(status);
        chat.getValues().put(ChatUri.QUESTION, question);
        chat.getValues().put(ChatUri.MSGTEXT, question);
        ArticleDataHandler.INSTANCE.saveSession(RuntimeEnvironment.getApplication().getContentResolver(), chat);
        Hashtable<String, Object> row = new Hashtable<>();
        row.put("msgid", chid + "-m");
        row.put("sender", sender);
        row.put("msg", text);
        row.put("mtime", time);
        ChatUtils.saveMessage(chid, row, true);
    }

    /** The texts of a row's views, by id. */
    private static String text(RecyclerView list, int row, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView view = list.getChildAt(row).findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
    }

    @Test
    public void theConversationsPageListsStoredChatsNewestFirst() {
        LiveChatSdk.init(RuntimeEnvironment.getApplication());
        saveChat("chat-old", 4, "Old question", "$me", "Thanks", 1000);
        saveChat("chat-new", 2, "Refund?", "op-1", "Sure, one moment", 2000);
        Host host = host(new ChatAdapter());
        RecyclerView list = host.findViewById(R.id.siq_chat_list);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Refund?|Sure, one moment|1|In queue", text(list, 0, R.id.titleView) + "|" + text(list, 0, R.id.messageView)
                + "|" + text(list, 0, R.id.badgeView) + "|" + text(list, 0, R.id.tagView));
        assertEquals("Old question|Old question|-|-", text(list, 1, R.id.titleView) + "|" + text(list, 1, R.id.messageView)
                + "|" + text(list, 1, R.id.badgeView) + "|" + text(list, 1, R.id.tagView));

        saveChat("chat-3", 2, "Hours?", "op-1", "We open at 9", 3000);
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchatlist"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hours?", text(list, 0, R.id.titleView));
        list.getChildAt(1).performClick();
        assertEquals("[chat-new]", host.opened.toString());
    }

    @Test
    public void theInfoPageShowsCategoriesArticlesAndCountsAVote() throws Exception {
        ReplacementServer server = new ReplacementServer().pointSettings();
        try {
            LiveChatSdk.init(RuntimeEnvironment.getApplication());
            assertTrue(waitFor(() -> ViewUtils.getPreferences().contains("app_id")));
            Host host = host(new ChatHostFragment());
            RecyclerView categories = host.findViewById(R.id.siq_articles_list);
            assertTrue(waitFor(() -> categories.getAdapter().getItemCount() == 2));
            assertEquals("Help articles", ((TextView) host.findViewById(R.id.siq_articles_title)).getText().toString());
            assertEquals("Getting started|2 articles", text(categories, 0, R.id.title) + "|" + text(categories, 0, R.id.subtitle));
            assertEquals("Billing|2 articles", text(categories, 1, R.id.title) + "|" + text(categories, 1, R.id.subtitle));

            categories.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            SecondaryFragment page = (SecondaryFragment) host.getSupportFragmentManager().findFragmentByTag(SecondaryFragment.class.getName());
            RecyclerView articles = page.requireView().findViewById(R.id.siq_articles_list);
            assertTrue(waitFor(() -> articles.getAdapter().getItemCount() == 2));
            assertEquals("Billing", ((TextView) page.requireView().findViewById(R.id.siq_articles_title)).getText().toString());

            View voteBar = page.requireView().findViewById(R.id.siq_article_vote);
            text(articles, 0, R.id.zls_tv_time);
            articles.getChildAt(0).performClick();
            assertEquals(View.VISIBLE, voteBar.getVisibility());
            page.requireView().findViewById(R.id.siq_article_like).performClick();
            assertTrue(waitFor(() -> voteBar.getVisibility() == View.GONE));
            assertEquals(5, server.article("201").get("likes"));
        } finally {
            ConnectionManager.clearSession();
            ConnectionManager.disconnect();
            server.stop();
        }
    }

    private interface Condition {
        boolean holds();
    }

    private static boolean waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
