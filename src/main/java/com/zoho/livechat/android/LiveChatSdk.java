package com.zoho.livechat.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zoho.livechat.android.articles.AppKeyFetcher;
import com.zoho.livechat.android.articles.ArticleCssFetcher;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

/**
 * The SDK object: the application context, the main-thread handler and the host app's init
 * listener. The program starts it through {@link #init(Context)}, which the SDK's provider calls
 * when the app starts.
 */
public class LiveChatSdk {

    /** Told once when the SDK cannot start with the app's keys. */
    public interface InitListener {
        void onInitFailed();
    }

    private static LiveChatSdk instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InitListener initListener;

    private LiveChatSdk(Context context) {
        this.context = context;
    }

    /**
     * Starts the SDK with the app's keys, read from the settings livechat_appkey and
     * livechat_accesskey, and stores them where the SDK reads them; with keys, AppKeyFetcher then
     * checks them with the server and starts the session, and the article stylesheet is fetched.
     */
    public static synchronized void init(Context context) {
        instance = new LiveChatSdk(context.getApplicationContext());
        String appKey = System.getProperty("livechat_appkey");
        String accessKey = System.getProperty("livechat_accesskey");
        if (appKey != null && accessKey != null) {
            SharedPreferences.Editor editor = ViewUtils.getPreferences().edit();
            editor.putString("salesiq_appkey", appKey);
            editor.putString("salesiq_accesskey", accessKey);
            editor.apply();
            new AppKeyFetcher().start();
            new ArticleCssFetcher(ThemeUtils.getThemeMode(instance.context).toLowerCase()).start();
        }
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(instance.context));
        }
    }

    public static LiveChatSdk getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public Handler getHandler() {
        return handler;
    }

    public InitListener getInitListener() {
        return initListener;
    }

    public void setInitListener(InitListener initListener) {
        this.initListener = initListener;
    }

    /** What the host app told of the visitor, as kept in the SDK's preferences. */
    public static class Visitor {

        /** Pref livechatemail, or null. */
        public static String getEmail() {
            return ViewUtils.getPreferences().getString("livechatemail", null);
        }

        /** Pref livechatphone, or null. */
        public static String getPhone() {
            return ViewUtils.getPreferences().getString("livechatphone", null);
        }

        /** Pref livechatcinfo (a JSON object) as a table; empty when none. */
        public static Hashtable getCustomInfo() {
            Object info = JsonParser.parse(ViewUtils.getPreferences().getString("livechatcinfo", null));
            return info instanceof Hashtable ? (Hashtable) info : new Hashtable();
        }

        /**
         * Pref livechatlocation (a JSON object: latitude, longitude, country, city, state,
         * country_code, zip), or null.
         */
        public static VisitorLocation getLocation() {
            Object stored = JsonParser.parse(ViewUtils.getPreferences().getString("livechatlocation", null));
            if (!(stored instanceof Hashtable)) {
                return null;
            }
            Hashtable location = (Hashtable) stored;
            return new VisitorLocation(Double.parseDouble(String.valueOf(location.get("latitude"))),
                    Double.parseDouble(String.valueOf(location.get("longitude"))),
                    ChatUtils.getString(location.get("country")), ChatUtils.getString(location.get("city")),
                    ChatUtils.getString(location.get("state")), ChatUtils.getString(location.get("country_code")),
                    ChatUtils.getString(location.get("zip")));
        }
    }

    /** The host app's chat settings, as kept in the SDK's preferences. */
    public static class Chat {

        /** Pref attenderemail: the operator every new chat asks for, or null. */
        public static String getAttenderEmail() {
            return ViewUtils.getPreferences().getString("attenderemail", null);
        }
    }
}
