package com.zoho.livechat.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;

import java.util.UUID;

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

    /** The SDK's regular typeface. */
    public static android.graphics.Typeface getTypeface() {
        return android.graphics.Typeface.DEFAULT;
    }

    /** The SDK's medium-weight typeface. */
    public static android.graphics.Typeface getMediumTypeface() {
        return android.graphics.Typeface.create("sans-serif-medium", android.graphics.Typeface.NORMAL);
    }
}
