/*
 * Replacement of the push client library (WMS/PEX), which cannot be had here, written from its
 * callers in chat/net. It links in-process to the push side of the running replacement server
 * (replacement.ReplacementServer); tasks run as plain HTTP requests to their URL.
 */
package com.zoho.livechat.android.wms.pex.client.connection;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.wms.pex.client.connection.auth.PexCredentials;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import replacement.ReplacementServer;

/**
 * The one push link. Listener calls and frames come on one background thread, in order; tasks run
 * on their own threads. The wss URL is kept, not dialled: the link goes to the server running in
 * this process.
 */
public class PexConnection {

    private static PexConnection instance;

    private final ExecutorService delivery = Executors.newSingleThreadExecutor(runnable -> daemon(runnable, "pex-delivery"));
    private final ExecutorService tasks = Executors.newCachedThreadPool(runnable -> daemon(runnable, "pex-task"));
    private PexListener listener;
    private int timeoutSeconds = 60;
    private PexCredentials credentials;
    private HashMap<String, String> headers;
    /** The current link; frames of an older one are dropped. */
    private volatile Link link;

    /** One link to the server's push side. */
    private class Link implements ReplacementServer.PushClient {
        ReplacementServer server;
        String sid;
        boolean up;

        @Override
        public void deliver(String frame) {
            delivery.execute(() -> {
                if (link == this && up && listener != null) {
                    listener.onMessage((Hashtable) JsonParser.parse(frame));
                }
            });
        }

        @Override
        public void dropped() {
            delivery.execute(() -> {
                if (link == this && up) {
                    up = false;
                    if (listener != null) {
                        listener.onDisconnect();
                    }
                }
            });
        }
    }

    public static synchronized PexConnection getInstance() {
        if (instance == null) {
            instance = new PexConnection();
        }
        return instance;
    }

    public void setListener(PexListener listener) {
        this.listener = listener;
    }

    public void setTimeout(int seconds) {
        timeoutSeconds = seconds;
    }

    /** Opens a new session: onConnecting, then onConnect and the session message (mtype 0), or onDisconnect. */
    public void connect(String url, PexCredentials credentials, HashMap<String, String> headers) {
        this.credentials = credentials;
        this.headers = headers;
        Link next = new Link();
        link = next;
        delivery.execute(() -> {
            if (listener != null) {
                listener.onConnecting();
            }
            open(next);
        });
    }

    /** Takes up the session sid/xa again (onConnect, mtype -3), or opens a new one when it is unknown. */
    public void reconnect(String sid, String xa) {
        Link next = new Link();
        link = next;
        delivery.execute(() -> {
            next.server = ReplacementServer.running();
            if (next.server != null && next.server.pushReconnect(sid, xa, next)) {
                next.sid = sid;
                up(next);
            } else {
                open(next);
            }
        });
    }

    /** Ends a hold: onConnect, mtype -4, then what was pushed meanwhile; onDisconnect when the session is gone. */
    public void resume() {
        Link current = link;
        delivery.execute(() -> {
            if (current == null || current.server == null || !current.server.pushResume(current.sid)) {
                failed(current);
            } else {
                up(current);
            }
        });
    }

    /** The server keeps pushes back until resume. */
    public void hold() {
        Link current = link;
        if (current != null && current.server != null && current.sid != null) {
            current.server.pushHold(current.sid);
        }
    }

    public void disconnect() {
        Link current = link;
        link = null;
        delivery.execute(() -> {
            if (current != null && current.server != null && current.sid != null) {
                current.server.pushClose(current.sid);
            }
            if (listener != null) {
                listener.onDisconnect();
            }
        });
    }

    /**
     * An event request is carried by the link (CHAT_SUBSCRIBE records the chats); a task runs as an
     * HTTP request. Its callback gets onSend, then onComplete(reply, true), or onTimeout, onError
     * (error status) or onFailure (I/O).
     */
    public void send(PexEvent event) {
        Link current = link;
        if (current == null || !current.up) {
            throw new PexException("not connected");
        }
        PexCallback callback = event.callback;
        if (event instanceof PexTask) {
            PexTask task = (PexTask) event;
            tasks.execute(() -> run(task, callback));
        } else {
            PexEventRequest request = (PexEventRequest) event;
            delivery.execute(() -> {
                Object chids = request.params == null ? null : request.params.get("chids");
                String reply = current.server.pushSubscribe(current.sid, chids == null ? null : chids.toString());
                if (callback != null) {
                    callback.onSend(new PexResponse(request.params));
                    callback.onComplete(new PexResponse(JsonParser.parse(reply)), true);
                }
            });
        }
    }

    public boolean isConnected() {
        Link current = link;
        return current != null && current.up;
    }

    private void open(Link next) {
        next.server = ReplacementServer.running();
        next.sid = next.server == null || credentials == null ? null
                : next.server.pushConnect(headers == null ? new HashMap<>() : headers, credentials.getAnonymousId(), credentials.getName(), next);
        if (next.sid == null) {
            failed(next);
        } else {
            up(next);
        }
    }

    /** Runs on the delivery thread before the frames the server queued behind it. */
    private void up(Link next) {
        if (link == next) {
            next.up = true;
            if (listener != null) {
                listener.onConnect();
            }
        }
    }

    private void failed(Link next) {
        if (link == next) {
            if (next != null) {
                next.up = false;
            }
            if (listener != null) {
                listener.onDisconnect();
            }
        }
    }

    private void run(PexTask task, PexCallback callback) {
        try {
            StringBuilder form = new StringBuilder();
            if (task.params != null) {
                for (Object key : task.params.keySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(task.params.get(key)), "UTF-8"));
                }
            }
            boolean post = "POST".equalsIgnoreCase(task.method);
            String url = task.url + (!post && form.length() > 0 ? "?" + form : "");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setRequestMethod(post ? "POST" : task.method);
            for (Map.Entry<String, String> header : task.headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            if (callback != null) {
                callback.onSend(new PexResponse(task.params));
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (in != null) {
                in.transferTo(reply);
                in.close();
            }
            if (callback != null) {
                if (status / 100 == 2) {
                    callback.onComplete(new PexResponse(JsonParser.parse(reply.toString("UTF-8"))), true);
                } else {
                    callback.onError(task);
                }
            }
        } catch (SocketTimeoutException e) {
            if (callback != null) {
                callback.onTimeout(task);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(new PexError(String.valueOf(e)));
            }
        }
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }
}
