/*
 * Supplies the pages of a chat pager: a chat page, an info page, or both, chosen by the two flags
 * given to the constructor. Each fragment is created once in the constructor, and getItem hands
 * back that same instance every time.
 */
package com.zoho.livechat.android.ui.chat;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zoho.livechat.android.ui.fragments.ChatAdapter;
import com.zoho.livechat.android.ui.fragments.ChatHostFragment;

public class ChatPagerAdapter extends FragmentPagerAdapter {
    private boolean showInfo;
    private boolean showChat;
    private ChatAdapter chatFragment;
    private ChatHostFragment infoFragment;

    public ChatPagerAdapter(FragmentManager fm, boolean showChat, boolean showInfo) {
        super(fm);
        this.showInfo = showInfo;
        this.showChat = showChat;
        if (showChat)
            chatFragment = new ChatAdapter();
        if (showInfo)
            infoFragment = new ChatHostFragment();
    }

    @Override
    public Fragment getItem(int position) {
        // With both flags set, position 0 is the chat page and position 1 is the info page. With
        // only one flag set there is a single page, and position 0 resolves to whichever fragment
        // was created.
        if (position == 0 && showChat) {
            return chatFragment;
        }
        return infoFragment;
    }

    @Override
    public int getCount() {
        return showInfo && showChat ? 2 : 1;
    }

    public boolean isShowInfo() {
        return showInfo;
    }

    public boolean isShowChat() {
        return showChat;
    }
}
