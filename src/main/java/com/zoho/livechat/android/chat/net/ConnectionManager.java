/*
 * Keeps one process-wide push connection and its state in static fields. connect() opens the
 * connection with credentials from shared preferences. The nested ConnectionListener updates the
 * state on connect and disconnect and routes incoming messages by mtype to the shared
 * PexEventHandler. After a drop without manualStop, a Timer-driven chain retries with growing
 * delays until a connect, reconnect or resume arrives. disconnect(), hold() and stopReconnect()
 * set manualStop so the next drop is not retried; connect() and resume() clear it.
 */
package com.zoho.livechat.android.chat.net;

import android.content.SharedPreferences;
import android.util.Log;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.config.ServerConfig;
import com.zoho.livechat.android.messaging.client.core.http.HttpRequest;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.wms.pex.client.PexUtils;
import com.zoho.livechat.android.wms.pex.client.connection.PexConnection;
import com.zoho.livechat.android.wms.pex.client.connection.PexEvent;
import com.zoho.livechat.android.wms.pex.client.connection.PexListener;
import com.zoho.livechat.android.wms.pex.client.connection.auth.PexCredentials;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionManager {

    public enum ConnectionState {
        CONNECTING,
        DISCONNECTED,
        RECONNECT,
        CONNECTED
    }

    /**
     * Receives every routed message; getEventHandler() returns this same instance.
     */
    private static PexEventHandler eventHandler = new PexEventHandler();
    /**
     * Moves DISCONNECTED to CONNECTING in connect(), to CONNECTED in onConnect and on mtype -3 or
     * -4, to DISCONNECTED in disconnect() and onDisconnect, and then to RECONNECT in onDisconnect
     * unless manualStop is set.
     */
    private static ConnectionState state = ConnectionState.DISCONNECTED;
    /**
     * When true, onDisconnect leaves the state DISCONNECTED and schedules no retry.
     */
    private static boolean manualStop = false;
    /**
     * Index into retryDelays for the next wait; it never passes the last entry and returns to 0
     * whenever the chain stops.
     */
    private static int retryIndex = 0;
    /**
     * sessionId and authToken are set from mtype 0 messages, reused by reconnect(), and emptied by
     * clearSession().
     */
    private static String sessionId = null;
    private static String authToken = null;
    /**
     * Prevents a second retry chain from starting while one is pending.
     */
    private static boolean reconnecting = false;
    private static Timer reconnectTimer;
    private static PexConnection pexConnection;

    /**
     * Timer delays in milliseconds: 5 s, 15 s, 30 s, 60 s, then 900000 ms (15 minutes) for every
     * later attempt.
     */
    private static List<Long> retryDelays = Arrays.asList(5000L, 15000L, 30000L, 60000L, 900000L);
    /**
     * Sent as the x-pex-bw header value when connecting.
     */
    private static final Long bandwidthLimit = 2097152L;

    /**
     * Also sets manualStop, so later drops are not retried until connect() or resume() clears it.
     */
    public static void stopReconnect() {
        cancelReconnectTimer();
    }

    public static void send(PexEvent event) {
        // Events passed while not CONNECTED are dropped silently; errors from sending are logged,
        // not thrown.
        if (state == ConnectionState.CONNECTED) {
            try {
                pexConnection.send(event);
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
        }
    }

    /**
     * Makes the HTTP request on a worker thread; its RequestListener hears the outcome. A request
     * that cannot be made is logged.
     */
    public static void sendMessage(final HttpRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute();
                } catch (RuntimeException e) {
                    ChatUtils.logException(e);
                }
            }
        }).start();
    }

    public static void resume() {
        try {
            // Only a connection that is not DISCONNECTED is resumed. Clearing manualStop lets a
            // drop after the resume start retries again.
            if (state != ConnectionState.DISCONNECTED) {
                manualStop = false;
                pexConnection.resume();
                ChatUtils.log("PEX | RESUME");
            }
        } catch (Exception e) {
            Log.e(ViewUtils.getLogTag(), e.toString());
        }
    }

    /**
     * manualStop is set first so the disconnect that usually follows does not schedule retries. A
     * cancelled Timer stays non-null here; scheduleReconnect replaces it with a new one. The chain
     * is over, so the next drop after resume() starts a new one.
     */
    private static void cancelReconnectTimer() {
        manualStop = true;
        reconnecting = false;
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer.purge();
        }
        retryIndex = 0;
    }

    /**
     * Uses the session id and token stored from the last mtype 0 message. Failures are only
     * logged, and the retry chain decides whether to try again.
     */
    private static void reconnect() {
        try {
            pexConnection.reconnect(sessionId, authToken);
            ChatUtils.log("PEX | RECONNECT");
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }

    /**
     * Clears the sid, xa, insid and pnskey system properties too; the values kept in shared
     * preferences remain.
     */
    public static void clearSession() {
        sessionId = null;
        authToken = null;
        System.clearProperty("sid");
        System.clearProperty("xa");
        System.clearProperty("insid");
        System.clearProperty("pnskey");

    }

    public static void connect() {
        // The connection and its listener are created once and reused by later calls.
        if (pexConnection == null) {
            pexConnection = PexConnection.getInstance();
            pexConnection.setListener(new ConnectionListener());
        }
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
        }
        // An open connection makes connect() a no-op, whatever the state field says.
        if (isConnected()) {
            return;
        }

        // A connect already under way is not restarted; clearing manualStop means that if it
        // drops, it will be retried.
        if (state == ConnectionState.CONNECTING) {
            manualStop = false;
        }

        // A pending retry chain is dropped and the state reset, so the fresh connect below
        // replaces it.
        if (state == ConnectionState.RECONNECT) {
            reconnecting = false;
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer.purge();
            }
            retryIndex = 0;
            state = ConnectionState.DISCONNECTED;
        }

        SharedPreferences preferences = ViewUtils.getPreferences();
        System.setProperty("enablelog", "false");
        // A connection is only attempted from DISCONNECTED and with a stored anonymous id;
        // otherwise connect() returns without changing the state.
        if (state == ConnectionState.DISCONNECTED && preferences.contains("annonid")) {
            // The state stays CONNECTING until the listener's onConnect sets CONNECTED.
            state = ConnectionState.CONNECTING;
            reconnecting = false;
            manualStop = false;
            String visitorId = preferences.getString("annonid", null);
            System.setProperty("pex.prd", "LD");
            System.setProperty("pex.config", "15");
            HashMap<String, String> headers = new HashMap<>();
            headers.put("X-Pex-Agent", ViewUtils.getPexAgent());
            headers.put("x-pex-bw", String.valueOf(ConnectionManager.bandwidthLimit));
            headers.put("x-appkey", ChatUtils.getAppKey());
            if (preferences.contains("insid")) {
                System.setProperty("insid", preferences.getString("insid", null));
            }
            if (preferences.contains("pnskey")) {
                System.setProperty("pnskey", preferences.getString("pnskey", null));
            }

            PexCredentials connectParams = new PexCredentials(ChatUtils.getAccessKey());
            connectParams.setPackageName(LiveChatSdk.getInstance().getContext().getPackageName());
            connectParams.setDeviceId(ViewUtils.getDeviceId());
            connectParams.setAnonymousId(visitorId);
            connectParams.setName(ChatUtils.getVisitorName());

            pexConnection.setTimeout(60);
            try {
                // If this call throws, the error is only logged and the state stays CONNECTING, so
                // later connect() calls start no new attempt until a disconnect resets it.
                pexConnection.connect(getWmsUrl() + "/pconnect", connectParams, headers);
                ChatUtils.log("PEX | PCONNECT INIT");
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
        }
    }

    public static void disconnect() {
        cancelReconnectTimer();
        try {
            // The state is set before the call, so it reads DISCONNECTED even when the disconnect
            // throws.
            state = ConnectionState.DISCONNECTED;
            pexConnection.disconnect();
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
    }

    public static PexEventHandler getEventHandler() {
        return eventHandler;
    }

    public static ConnectionState getState() {
        return state;
    }

    private static String getWmsUrl() {
        String domain = System.getProperty("livechat_domain");
        // Two domain names select a fixed URL; any other value, including an unset property,
        // builds the host from ServerConfig's prefix and suffix.
        if ("localzoho".equals(domain) || "lab2salesiq".equals(domain)) return "wss://wms.devserver.example";

        return "wss://wms" + ServerConfig.getInstance().getHostPrefix() + ServerConfig.getInstance().getHostSuffix();
    }

    public static void hold() {
        // Retries are cancelled and manualStop is set even when the connection is not held.
        cancelReconnectTimer();
        if (state == ConnectionState.CONNECTED) {
            try {
                pexConnection.hold();
                ChatUtils.log("PEX | HOLD");
            } catch (Exception e) {
                Log.e(ViewUtils.getLogTag(), e.toString());
            }
        }
    }

    /**
     * Asks the connection itself, so the result can differ from getState(). Returns false before
     * the first connect() and when the check throws.
     */
    public static boolean isConnected() {
        try {
            if (pexConnection != null) {
                return pexConnection.isConnected();
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        }
        return false;
    }


    static class ConnectionListener implements PexListener {
        // Retries with growing delays until the connection is back
        private void scheduleReconnect() {
            // A cancelled Timer cannot schedule again (it throws IllegalStateException), so a
            // fresh one is created for each step.
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer.purge();
            }

            reconnectTimer = new Timer();
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Example: the first drop waits 5000 ms, the attempt runs and retryIndex
                    // becomes 1, so the next wait is 15000 ms. From index 4 onward every wait is
                    // 900000 ms. The chain ends when the state is CONNECTED after reconnect()
                    // returns, or when another path cancels the timer.
                    reconnect();
                    if (retryIndex < retryDelays.size() - 1) {
                        retryIndex++;
                    }
                    if (state != ConnectionState.CONNECTED) {
                        scheduleReconnect();
                    }
                }
            }, retryDelays.get(retryIndex));
        }

        @Override
        public void onConnect() {
            // Ends any retry chain and resets the index, so the next drop starts again at 5000 ms.
            state = ConnectionState.CONNECTED;
            reconnecting = false;
            if (reconnectTimer != null) {
                reconnectTimer.cancel();
                reconnectTimer.purge();
            }
            retryIndex = 0;
            ChatUtils.log("PEX | CONNECT");
        }


        @Override
        @SuppressWarnings("unchecked")
        public void onMessage(Hashtable data) {
            // Session messages carry access keys, so they are not logged in full
            ChatUtils.log("PEX | Data: " + ("0".equals(String.valueOf(data.get("mtype"))) ? "session info" : PexUtils.toJson(data)));
            // toString() and parseInt accept mtype as either a number or a string; a missing or
            // non-numeric mtype throws.
            int messageType = Integer.parseInt(data.get("mtype").toString());
            if (messageType == 0) {
                Hashtable message = (Hashtable) data.get("msg");
                // Kept for later reconnect() calls.
                authToken = (String) message.get("xa");
                sessionId = (String) message.get("sid");
                SharedPreferences preferences = ViewUtils.getPreferences();
                SharedPreferences.Editor ed = preferences.edit();
                if (preferences.contains("sid")) {
                    ed.remove("sid");
                }

                String serverTime = null;
                if (message.containsKey("t")) {
                    serverTime = (String) message.get("t");
                }

                // Offset between the local clock and the server time
                if (serverTime != null && serverTime.trim().length() > 0) {
                    // stime holds local time minus server time; for example, local 10500 and t
                    // "10000" give "500". A blank or absent t leaves the previous stime in place.
                    ed.putString("stime", String.valueOf(System.currentTimeMillis() - Long.valueOf(serverTime)));
                }

                ed.putString("sid", sessionId);
                // zuid must be present, or toString() throws before apply().
                ed.putString("wmsid", message.get("zuid").toString());
                ed.apply();

                String embedUserName = (String) message.get("accesskey");
                String screenName = (String) message.get("screenname");
                ed = preferences.edit();
                // A missing screenname or accesskey removes the stored key, because putString with
                // null acts as remove.
                ed.putString("screenname", screenName);
                ed.putString("embeduname", embedUserName);
                ed.apply();

                eventHandler.onSessionStarted();
            } else if (messageType == -3) {
                // mtype -3 and -4 both end the retry chain as onConnect does; they differ only in
                // the handler event they fire.
                state = ConnectionState.CONNECTED;
                reconnecting = false;
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer.purge();
                }
                retryIndex = 0;
                eventHandler.onReconnected();
            } else if (messageType == -4) {
                state = ConnectionState.CONNECTED;
                reconnecting = false;
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer.purge();
                }
                retryIndex = 0;
                eventHandler.onResumed();
            } else if (messageType == -5) {
                // Setting manualStop keeps the disconnect that follows this message from being
                // retried.
                manualStop = true;
                reconnecting = false;
                if (reconnectTimer != null) {
                    reconnectTimer.cancel();
                    reconnectTimer.purge();
                }
                retryIndex = 0;
                eventHandler.onDisconnected();
            } else if (messageType == 2) {
                Hashtable message = (Hashtable) data.get("msg");
                eventHandler.onChatMessage(message);
            } else if (messageType == 12) {
                Hashtable message = (Hashtable) data.get("msg");
                eventHandler.onChatUpdate(message);
            } else if (messageType == 20) {
                Hashtable message = (Hashtable) data.get("msg");
                eventHandler.onStatusUpdate(message);
            } else if (messageType == 104) {
                Hashtable message = (Hashtable) data.get("msg");
                eventHandler.onVisitorUpdate(message);
            } else if (messageType == 105) {
                Hashtable message = (Hashtable) data.get("msg");
                eventHandler.onTriggerUpdate(message);
            } else {
                // Types without their own branch are forwarded only when msg is a Hashtable, while
                // mtype 110 is cast without that check.
                Object msg = data.get("msg");
                if (messageType == 110) {
                    Hashtable message = (Hashtable) msg;
                    eventHandler.onBotUpdate(message);
                } else if (msg instanceof Hashtable) {
                    Hashtable message = (Hashtable) msg;
                    eventHandler.onOtherMessage(messageType, message);
                }
            }
        }

        @Override
        public void onDisconnect() {
            // The handler sees DISCONNECTED; only afterwards does the state move to RECONNECT when
            // retries are allowed.
            state = ConnectionState.DISCONNECTED;
            ChatUtils.log("PEX | DISCONNECTED");
            eventHandler.onDisconnected();
            try {
                if (!manualStop) {
                    state = ConnectionState.RECONNECT;
                }
                // Starts a chain only once per run of drops, and not when the connection already
                // reports itself open.
                if (!reconnecting && !manualStop && !pexConnection.isConnected()) {
                    reconnecting = true;
                    scheduleReconnect();
                }
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
        }

        @Override
        public void onConnecting() {
        }
    }
}
