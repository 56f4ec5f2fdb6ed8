package com.zoho.livechat.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.zoho.livechat.android.LiveChatSdk;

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

    /** The platform's name, as the user-agent of uploads gives it. */
    public static String getPlatformName() {
        return "Android";
    }

    /** The platform's release, such as "14". */
    public static String getPlatformVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }
}
