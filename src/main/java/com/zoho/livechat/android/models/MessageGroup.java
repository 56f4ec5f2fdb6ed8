package com.zoho.livechat.android.models;

/** A group of help articles: its title and how many articles it holds. */
public class MessageGroup {
    private final String title;
    private final int count;

    public MessageGroup(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
