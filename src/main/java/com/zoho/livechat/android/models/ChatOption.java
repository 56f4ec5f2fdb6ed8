/*
 * Holds one choice's id, name and availability; the constructor sets each value once and the
 * getters only read them.
 */
package com.zoho.livechat.android.models;

/** A department or operator a visitor may choose. */
public class ChatOption {
    private final String id;
    private final String name;
    private final boolean available;

    public ChatOption(String id, String name, boolean available) {
        this.id = id;
        this.name = name;
        this.available = available;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Online. */
    public boolean isAvailable() {
        return available;
    }
}
