package com.zoho.livechat.android.articles;

import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatResponse;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

/**
 * The visitor's identity on the push link, the portal's URL and the form-message helpers.
 */
public class LiveChatUtil {

    /** The visitor as a message sender: "$" and the anonymous id. */
    public static String getSenderName() {
        return "$" + ChatUtils.getAnonymousId();
    }

    /** The push session's id (pref sid, from the session message). */
    public static String getSessionId() {
        return ViewUtils.getPreferences().getString("sid", null);
    }

    /** The portal's URL: the server's base URL and the portal's screen name (pref screenname). */
    public static String getBaseUrl() {
        return ServerConfig.getBaseUrl() + "/" + ViewUtils.getPreferences().getString("screenname", null);
    }

    /**
     * The answers a form reply offers for its field (error {field {options}}), as the input
     * options of a message; null when it offers none.
     */
    public static AttachmentData getResponseOptions(ChatResponse.ResponseError error) {
        if (error == null || error.getField() == null || error.getField().getOptions() == null) {
            return null;
        }
        Hashtable<String, Object> input = new Hashtable<>();
        input.put("options", error.getField().getOptions());
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("input", input);
        return new AttachmentData(data);
    }

    /** A server time (epoch ms as a number or as text) in ms; 0 when absent. */
    public static long parseTime(Object time) {
        if (time instanceof Number) {
            return ((Number) time).longValue();
        }
        return time == null ? 0 : Long.parseLong(time.toString().trim());
    }

    /** Ends the form context: the kept form reply is dropped. */
    public static void resetContext() {
        CacheUtils.cacheResponse(null);
    }
}
