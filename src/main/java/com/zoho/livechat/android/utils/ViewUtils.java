package com.zoho.livechat.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;

import java.util.UUID;
import android.graphics.Typeface;

/**
 * The SDK's preferences, platform strings and measures.
 */
public class ViewUtils {

    public static SharedPreferences getPreferences() {
        return LiveChatSdk.getInstance().getContext().getSharedPreferences("livechat_sdk", Context.MODE_PRIVATE);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The X-Pex-Agent header: the SDK, its version and the Android release. */
    public static String getPexAgent() {
        return "LiveChat-Android/" + ChatUtils.getVersionName() + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getLogTag() {
        return "LiveChat";
    }

    /** This install's device id, made once and kept in the preferences. */
    public static synchronized String getDeviceId() {
        SharedPreferences preferences = getPreferences();
        String id = preferences.getString("deviceid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("deviceid", id).apply();
        }
        return id;
    }

    /** The platform's name, as the user-agent of uploads gives it. */
    public static String getPlatformName() {
        return "Android";
    }

    /** The platform's release, such as "14". */
    public static String getPlatformVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    // ---- Typefaces and screen measures of the chat rows ----

    /** The font of plain text in the chat rows. */
    public static Typeface getRegularTypeface() {
        return Typeface.DEFAULT;
    }

    /** The font of titles and buttons in the chat rows. */
    public static Typeface getMediumTypeface() {
        return Typeface.DEFAULT_BOLD;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
