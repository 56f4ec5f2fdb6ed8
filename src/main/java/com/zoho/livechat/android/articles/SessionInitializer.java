package com.zoho.livechat.android.articles;

import android.content.SharedPreferences;

import com.zoho.livechat.android.chat.net.ConnectionManager;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.UUID;

/**
 * The first start of a visitor's session: the visitor gets an anonymous id, then the real-time
 * link opens with it.
 */
public class SessionInitializer {

    public static void initialize() {
        SharedPreferences prefs = ViewUtils.getPreferences();
        if (!prefs.contains("annonid")) {
            // commit, not apply: connect() reads the id at once.
            prefs.edit().putString("annonid", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        ConnectionManager.connect();
    }
}
