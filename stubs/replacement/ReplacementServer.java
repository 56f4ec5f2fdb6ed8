/*
 * Replacement of the backends that cannot be had here: a small HTTP server on 127.0.0.1 at a free
 * port (the JDK's built-in server), written from its callers in the app and the live-chat SDK. It
 * takes the app's purchase report, answers every endpoint the SDK calls (app key check, article
 * stylesheet, articles and votes, chat messages with the pre-chat form, chat status and typing
 * preview, transcript, add visit, file upload and download, operator pictures) and has the push
 * side that the push client replacement (com.zoho.livechat.android.wms.pex.client) links to
 * in-process, plus an operator side through which a chat is started with a visitor, or a reply or
 * a file is posted to a chat, stored and pushed to the visitor. Portal (with its departments),
 * operator and articles are seeded from seed.json next to this file; visitors, chats, messages,
 * votes and files are kept in memory. Every answer is computed from the request and the stored
 * state. Tests and the start command start it and point the settings at it.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class ReplacementServer {
    private static final String[] PURCHASE_FIELDS = {"subscriptionId", "purchaseToken", "orderId",
            "packageName", "purchaseTime", "purchaseState"};

    /** The push side of the server that runs now, for the push client; null when none runs. */
    private static volatile ReplacementServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    /** The purchase reports received, in order. */
    public final List<JSONObject> purchases = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, Object> portal;
    private final Map<String, Object> operator;
    private final Map<String, Map<String, Object>> articles = new LinkedHashMap<>();
    /** By anonymous id (annonid). */
    private final Map<String, Map<String, Object>> visitors = new LinkedHashMap<>();
    /** By chat id (chid). */
    private final Map<String, Map<String, Object>> chats = new LinkedHashMap<>();
    /** Uploaded files by stored name. */
    private final Map<String, Map<String, Object>> files = new LinkedHashMap<>();
    /** Push sessions by sid. */
    private final Map<String, PushSession> sessions = new LinkedHashMap<>();
    private boolean operatorsOnline = true;
    private long lastId = System.currentTimeMillis();

    /** What the push client gives the push side: frames (JSON text) go to deliver, a dropped link to dropped. */
    public interface PushClient {
        void deliver(String frame);

        void dropped();
    }

    private static class PushSession {
        String sid, xa, annonid;
        PushClient client;
        boolean live, held;
        final List<String> queue = new ArrayList<>();
        final Set<String> chids = new LinkedHashSet<>();
    }

    private static class Reply {
        int status;
        String type = "application/json; charset=utf-8";
        byte[] body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }

    public ReplacementServer() throws IOException {
        Map<String, Object> seed = readSeed();
        portal = table(seed.get("portal"));
        operator = table(seed.get("operator"));
        for (Object item : (List<?>) seed.get("articles")) {
            Map<String, Object> article = table(item);
            articles.put(String.valueOf(article.get("id")), article);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "replacement-server");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/androidiab", this::purchase);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        running = this;
    }

    /** The server that runs now, or null: the push client links to its push side. */
    public static ReplacementServer running() {
        return running;
    }

    /** Points the app's and the SDK's settings at this server and the seed portal's keys. */
    public ReplacementServer pointSettings() {
        System.setProperty("purchase_url", url("/androidiab"));
        System.setProperty("livechat_server", url(""));
        System.setProperty("livechat_css", url(""));
        System.setProperty("livechat_appkey", (String) portal.get("appkey"));
        System.setProperty("livechat_accesskey", (String) portal.get("accesskey"));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Stops the server; push links end without notice (their next request fails). */
    public void stop() {
        synchronized (this) {
            if (running == this) {
                running = null;
            }
            for (PushSession session : sessions.values()) {
                session.live = false;
            }
        }
        server.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------- operator side

    /**
     * Stores an operator reply in the chat and pushes it to the visitor's push link as mtype 2
     * (queued while the link is held or down); the operator's first reply accepts the chat, which is
     * pushed first as a chat change (mtype 12, status 2). Returns the stored message, or null for an
     * unknown chat.
     */
    public synchronized Map<String, Object> operatorReply(String chid, String text) {
        Map<String, Object> chat = chats.get(chid);
        if (chat == null || text == null) {
            return null;
        }
        Map<String, Object> message = message(chid, newId(), text, (String) operator.get("id"), (String) operator.get("name"), "2");
        messages(chat).add(message);
        chat.put("attender", operator.get("id"));
        chat.put("attender_name", operator.get("name"));
        if (!"accepted".equals(chat.put("status", "accepted"))) {
            push((String) chat.get("annonid"), frame(12, map("chid", chid, "status", statusCode(chat),
                    "attender", operator.get("id"), "attender_email", operator.get("email"))));
        }
        push((String) chat.get("annonid"), frame(2, message));
        return new LinkedHashMap<>(message);
    }

    /**
     * Starts a chat with a known visitor (annonid) with the operator's message: the chat is stored,
     * attended by the operator, and the message is pushed to the visitor as mtype 105 (chid, msgid,
     * sender the operator's id, dname the operator's name, msg). The visitor's first answer starts
     * it (add visit with autotrigger). Returns the stored message, or null for an unknown visitor.
     */
    public synchronized Map<String, Object> operatorStart(String annonid, String text) {
        if (!visitors.containsKey(annonid) || text == null) {
            return null;
        }
        String chid = newId();
        Map<String, Object> chat = map("chid", chid, "cu_id", chid, "annonid", annonid, "status", "accepted",
                "attender", operator.get("id"), "attender_name", operator.get("name"), "messages", new ArrayList<>());
        Map<String, Object> message = message(chid, newId(), text, (String) operator.get("id"), (String) operator.get("name"), "2");
        messages(chat).add(message);
        chats.put(chid, chat);
        push(annonid, frame(105, message));
        return new LinkedHashMap<>(message);
    }

    /** Whether operators take new chats; when not, add visit answers EMBEDOFFLINE. */
    public synchronized void setOperatorsOnline(boolean online) {
        operatorsOnline = online;
    }

    /**
     * Stores a file the operator sends to the chat and pushes its message like a reply: an audio
     * file (type audio/...) gives a voice message (type 7), any other a file message (type 4),
     * with its attachment. Returns the stored message, or null for an unknown chat.
     */
    public synchronized Map<String, Object> operatorFile(String chid, String name, String type, byte[] bytes) {
        Map<String, Object> chat = chats.get(chid);
        if (chat == null || name == null || bytes == null) {
            return null;
        }
        String msgid = newId();
        Map<String, Object> message = message(chid, msgid, "", (String) operator.get("id"), (String) operator.get("name"),
                type != null && type.startsWith("audio/") ? "7" : "4");
        message.put("attachment", storeFile(msgid, name, type, bytes));
        messages(chat).add(message);
        push((String) chat.get("annonid"), frame(2, message));
        return new LinkedHashMap<>(message);
    }

    /** Drops every live push link: each push client tells its listener onDisconnect. */
    public synchronized void dropPushLinks() {
        for (PushSession session : sessions.values()) {
            if (session.live) {
                session.live = false;
                session.client.dropped();
            }
        }
    }

    /** A copy of the stored chat with its messages, or null. */
    public synchronized Map<String, Object> chat(String chid) {
        Map<String, Object> chat = chats.get(chid);
        return chat == null ? null : table(toJava(new JSONObject(chat)));
    }

    /** A copy of the stored article with its vote counts, or null. */
    public synchronized Map<String, Object> article(String id) {
        Map<String, Object> article = articles.get(id);
        return article == null ? null : new LinkedHashMap<>(article);
    }

    /** The bytes of a stored upload, or null. */
    public synchronized byte[] file(String name) {
        Map<String, Object> file = files.get(name);
        return file == null ? null : (byte[]) file.get("bytes");
    }

    /** The chat ids the live push links subscribed to. */
    public synchronized Set<String> subscribedChats() {
        Set<String> all = new LinkedHashSet<>();
        for (PushSession session : sessions.values()) {
            if (session.live) {
                all.addAll(session.chids);
            }
        }
        return all;
    }

    // ---------------------------------------------------------------- push side

    /**
     * Opens a push session for the visitor when the x-appkey header names the portal; the client
     * then gets the session message (mtype 0), the portal's departments (mtype 20: id, name and
     * whether it is online, available), then what its dropped sessions still held. Returns
     * the sid, or null when refused.
     */
    public synchronized String pushConnect(Map<String, String> headers, String anonymousId, String name, PushClient client) {
        String appKey = null;
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if ("x-appkey".equalsIgnoreCase(header.getKey())) {
                appKey = header.getValue();
            }
        }
        if (!portal.get("appkey").equals(appKey) || anonymousId == null) {
            return null;
        }
        Map<String, Object> visitor = visitor(anonymousId);
        if (name != null) {
            visitor.put("name", name);
        }
        PushSession session = new PushSession();
        session.sid = newId();
        session.xa = UUID.randomUUID().toString();
        session.annonid = anonymousId;
        session.client = client;
        session.live = true;
        sessions.put(session.sid, session);
        Map<String, Object> msg = new LinkedHashMap<>();
        msg.put("xa", session.xa);
        msg.put("sid", session.sid);
        msg.put("t", String.valueOf(System.currentTimeMillis()));
        msg.put("zuid", visitor.get("zuid"));
        msg.put("accesskey", portal.get("embeduname"));
        msg.put("screenname", portal.get("screenname"));
        client.deliver(frame(0, msg));
        client.deliver(frame(20, map("departments", portal.get("departments"))));
        // What was pushed to the visitor's dropped sessions comes with the new one, which takes
        // their place: later pushes are not queued on them, so each is delivered once.
        for (Iterator<PushSession> it = sessions.values().iterator(); it.hasNext(); ) {
            PushSession dropped = it.next();
            if (dropped != session && dropped.annonid.equals(anonymousId) && !dropped.live) {
                session.queue.addAll(dropped.queue);
                it.remove();
            }
        }
        flush(session);
        return session.sid;
    }

    /** Takes up a dropped session again (mtype -3, then what was queued); false when sid/xa are unknown. */
    public synchronized boolean pushReconnect(String sid, String xa, PushClient client) {
        PushSession session = sid == null ? null : sessions.get(sid);
        if (session == null || !session.xa.equals(xa)) {
            return false;
        }
        session.client = client;
        session.live = true;
        session.held = false;
        client.deliver(frame(-3, null));
        flush(session);
        return true;
    }

    /** Ends a hold (mtype -4, then what was queued); false when the session is gone. */
    public synchronized boolean pushResume(String sid) {
        PushSession session = sid == null ? null : sessions.get(sid);
        if (session == null || !session.live) {
            return false;
        }
        session.held = false;
        session.client.deliver(frame(-4, null));
        flush(session);
        return true;
    }

    /** Pushes for a held session are queued until it resumes. */
    public synchronized void pushHold(String sid) {
        PushSession session = sessions.get(sid);
        if (session != null) {
            session.held = true;
        }
    }

    /** Ends the session (no reconnect to it). */
    public synchronized void pushClose(String sid) {
        sessions.remove(sid);
    }

    /** Records the chats a session subscribes to ("chids": ids separated by commas); answers JSON. */
    public synchronized String pushSubscribe(String sid, String chids) {
        PushSession session = sessions.get(sid);
        if (session == null) {
            return new JSONObject(map("error", "no session")).toString();
        }
        List<String> accepted = new ArrayList<>();
        for (String chid : (chids == null ? "" : chids).split("[,\\s\\[\\]\"]+")) {
            if (chats.containsKey(chid) && session.annonid.equals(chats.get(chid).get("annonid"))) {
                session.chids.add(chid);
                accepted.add(chid);
            }
        }
        return new JSONObject(map("chids", accepted)).toString();
    }

    private void push(String annonid, String frame) {
        for (PushSession session : sessions.values()) {
            if (session.annonid.equals(annonid)) {
                session.queue.add(frame);
                if (session.live && !session.held) {
                    flush(session);
                }
            }
        }
    }

    private void flush(PushSession session) {
        for (String frame : session.queue) {
            session.client.deliver(frame);
        }
        session.queue.clear();
    }

    private static String frame(int mtype, Map<String, Object> msg) {
        Map<String, Object> frame = map("mtype", mtype);
        if (msg != null) {
            frame.put("msg", msg);
        }
        return new JSONObject(frame).toString();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            synchronized (this) {
                reply = route(exchange, body);
            }
        } catch (Exception e) {
            reply = new Reply(500, new JSONObject(map("error", String.valueOf(e))).toString());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange exchange, byte[] body) throws JSONException, IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equalsIgnoreCase(exchange.getRequestMethod());
        String[] seg = path.replaceAll("^/+", "").split("/");
        String last = seg[seg.length - 1];
        if (seg.length >= 4 && seg[0].equals("visitor") && seg[1].equals("v2") && seg[3].equals("articles")) {
            if (!keysOk(exchange)) {
                return error(401, "invalid appkey or accesskey");
            }
            if (!portal.get("screenname").equals(seg[2])) {
                return error(404, "unknown portal " + seg[2]);
            }
            if (seg.length == 4) {
                return articles(params(exchange, body));
            }
            Map<String, Object> article = articles.get(seg[4]);
            if (article == null) {
                return error(404, "unknown article " + seg[4]);
            }
            if (seg.length == 5) {
                return json(200, map("data", article));
            }
            if (seg.length == 6 && seg[5].equals("vote") && post) {
                return vote(article, params(exchange, body).get("action"));
            }
        }
        if (seg.length == 4 && seg[0].equals("livechat") && path.endsWith("/styles/androidarticle.css")) {
            return stylesheet(seg[1]);
        }
        if (seg.length == 2 && seg[0].equals("download")) {
            return download(seg[1]);
        }
        if (path.equals("/operator/start") && post) {
            Map<String, String> params = params(exchange, body);
            Map<String, Object> message = operatorStart(params.get("annonid"), params.get("text"));
            return message == null ? error(404, "unknown visitor " + params.get("annonid")) : json(200, message);
        }
        if (path.equals("/operator/reply") && post) {
            Map<String, String> params = params(exchange, body);
            Map<String, Object> message = operatorReply(params.get("chid"), params.get("text"));
            return message == null ? error(404, "unknown chat " + params.get("chid")) : json(200, message);
        }
        switch (last) {
            case "getappkeydetails.sdk":
                return appKeyDetails(exchange);
            case "sendmessage.ls":
                return sendMessage(exchange, params(exchange, body));
            case "sendstatus.mls":
                return chatStatus(params(exchange, body));
            case "sendprdctmsg.mls":
                return typing(params(exchange, body));
            case "readreceipt.ls":
                return readReceipt(params(exchange, body));
            case "getvisitortranscript.mls":
                return transcript(exchange, params(exchange, body));
            case "addvist.wms":
                return addVisit(exchange, params(exchange, body));
            case "offlinemessage.ls":
                return offlineMessage(exchange, params(exchange, body));
            case "upload.ls":
                if (post && seg.length == 2) {
                    return upload(exchange, seg[0], body);
                }
                break;
            case "download.ls":
                String url = params(exchange, body).get("url");
                return download(url == null ? "" : url.substring(url.lastIndexOf('/') + 1));
            default:
                break;
        }
        return error(404, "no endpoint " + path);
    }

    /** The portal's details for its app key and access key. */
    private Reply appKeyDetails(HttpExchange exchange) {
        if (!keysOk(exchange)) {
            return json(401, Collections.singletonList(map("objType", "error",
                    "objString", map("code", "1001", "message", "invalid appkey or accesskey"))));
        }
        return json(200, Collections.singletonList(map("objType", "appkeydetails",
                "objString", map("screenname", portal.get("screenname"), "embeduname", portal.get("embeduname"),
                        "app_id", portal.get("app_id")))));
    }

    /** The article stylesheet of a theme (a dark one for theme names with "dark"). */
    private Reply stylesheet(String theme) {
        boolean dark = theme.toLowerCase().contains("dark");
        String css = "/* theme " + theme + " */\n"
                + "body { background-color: " + (dark ? "#1e1f24" : "#ffffff") + "; color: " + (dark ? "#ececf1" : "#1e1f24") + "; }\n"
                + "a { color: " + (dark ? "#8ab4f8" : "#1a56c4") + "; }\n";
        Reply reply = new Reply(200, css);
        reply.type = "text/css; charset=utf-8";
        return reply;
    }

    /** The articles of the app, of one category when asked, at most limit when above 0. */
    private Reply articles(Map<String, String> params) {
        if (!portal.get("app_id").equals(params.get("app_id"))) {
            return error(400, "invalid app_id");
        }
        String category = params.get("category_id");
        int limit = params.get("limit") == null ? 0 : Integer.parseInt(params.get("limit"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> article : articles.values()) {
            if ((category == null || category.equals(article.get("category_id"))) && (limit <= 0 || data.size() < limit)) {
                data.add(article);
            }
        }
        return json(200, map("object", "list", "data", data, "total_count", String.valueOf(data.size())));
    }

    /** Liked (type 3) and disliked (4) add to the counts, viewed (1) to the views; anything else is type 2, not counted. */
    private Reply vote(Map<String, Object> article, String action) {
        int type;
        String counter;
        if ("liked".equalsIgnoreCase(action)) {
            type = 3;
            counter = "likes";
        } else if ("disliked".equalsIgnoreCase(action)) {
            type = 4;
            counter = "dislikes";
        } else if ("viewed".equalsIgnoreCase(action)) {
            type = 1;
            counter = "views";
        } else {
            type = 2;
            counter = null;
        }
        if (counter != null) {
            Object count = article.get(counter);
            article.put(counter, (count == null ? 0 : ((Number) count).intValue()) + 1);
        }
        String id = String.valueOf(article.get("id"));
        return json(200, map("type", Collections.singletonList(type), "id", new JSONArray(Collections.singletonList(id)).toString(),
                "likes", article.get("likes"), "dislikes", article.get("dislikes")));
    }

    /**
     * A visitor's message in an open chat (avuid: the chat's visitor id, or the visitor's
     * anonymous id for the visitor's latest chat), stored in the chat. Until an operator joins, the
     * pre-chat form runs: an answer to the field asked last is checked and stored (an answer to a
     * bot's prompt, which carries meta, is not one: the field is asked again); the next field
     * of the portal's form that the visitor lacks is asked (blank message, error field name); when
     * none is left, or an operator has joined, the reply is the string "context_completed".
     */
    private Reply sendMessage(HttpExchange exchange, Map<String, String> params) {
        if (!keysOk(exchange)) {
            return error(401, "invalid appkey or accesskey");
        }
        String avuid = params.get("avuid");
        String text = params.get("msg");
        if (avuid == null || text == null) {
            return error(400, "avuid and msg are required");
        }
        Map<String, Object> chat = null;
        for (Map<String, Object> known : chats.values()) {
            if (avuid.equals(known.get("visitorid")) || avuid.equals(known.get("annonid")) && (chat == null || !avuid.equals(chat.get("visitorid")))) {
                chat = known;
            }
        }
        if (chat == null) {
            return error(404, "no chat of visitor " + avuid);
        }
        Map<String, Object> visitor = visitor((String) chat.get("annonid"));
        Map<String, Object> sent = message((String) chat.get("chid"), newId(), text, "$" + visitor.get("annonid"), (String) visitor.get("name"), "1");
        if (params.get("meta") != null) {
            sent.put("meta", params.get("meta"));
        }
        messages(chat).add(sent);
        Map<String, Object> form = table(visitor.get("form"));
        String pending = (String) visitor.remove("pending_field");
        if ("accepted".equals(chat.get("status"))) {
            return json(200, Collections.singletonList(map("objType", "string", "objString", "context_completed")));
        }
        if (pending != null && params.get("meta") != null) {
            visitor.put("pending_field", pending);
            return formReply("", pending);
        }
        if (pending != null) {
            String problem = checkField(pending, text.trim());
            if (problem != null) {
                visitor.put("pending_field", pending);
                return formReply(problem, pending);
            }
            form.put(pending, text.trim());
            visitor.put(pending.replace("visitor_", ""), text.trim());
        }
        for (Object field : (List<?>) portal.get("form")) {
            if (!form.containsKey(field) && !visitor.containsKey(((String) field).replace("visitor_", ""))) {
                visitor.put("pending_field", field);
                return formReply("", (String) field);
            }
        }
        return json(200, Collections.singletonList(map("objType", "string", "objString", "context_completed")));
    }

    /** The SDK's number for a chat's status: 1 waiting, 2 an operator joined, 3 an offline message. */
    private static int statusCode(Map<String, Object> chat) {
        return "accepted".equals(chat.get("status")) ? 2 : "offline".equals(chat.get("status")) ? 3 : 1;
    }

    private Reply formReply(String text, String field) {
        Map<String, Object> reply = map("message", text, "sender_name", portal.get("form_sender"),
                "msgid", newId(), "mtime", String.valueOf(System.currentTimeMillis()),
                "error", map("field", map("name", field)));
        return json(200, Collections.singletonList(map("objType", "object", "objString", reply)));
    }

    private static String checkField(String field, String value) {
        if (value.isEmpty()) {
            return "Please answer to go on.";
        }
        if (field.equals("visitor_email") && !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "That does not look like an e-mail address. Please enter your e-mail address.";
        }
        if (field.equals("visitor_phone") && !value.matches("\\+?[0-9 ()-]{5,}")) {
            return "That does not look like a phone number. Please enter your phone number.";
        }
        return null;
    }

    /** The visitor's chat status (105: the chat is open on screen), stored on the chat. */
    private Reply chatStatus(Map<String, String> params) {
        Map<String, Object> chat = sessionChat(params);
        if (chat == null) {
            return error(403, "unknown session or chat");
        }
        chat.put("visitor_status", params.get("status"));
        chat.put("visitor_status_time", String.valueOf(System.currentTimeMillis()));
        return json(200, map("chid", chat.get("chid"), "status", params.get("status")));
    }

    /** The visitor's read receipt: whether the chat is read (read=true) and when, stored on the chat. */
    private Reply readReceipt(Map<String, String> params) {
        Map<String, Object> chat = sessionChat(params);
        if (chat == null) {
            return error(403, "unknown session or chat");
        }
        chat.put("read", Boolean.parseBoolean(params.get("read")));
        chat.put("read_time", String.valueOf(System.currentTimeMillis()));
        return json(200, map("chid", chat.get("chid"), "read", chat.get("read"), "read_time", chat.get("read_time")));
    }

    /** The text the visitor is typing, stored on the chat as its preview. */
    private Reply typing(Map<String, String> params) {
        Map<String, Object> chat = sessionChat(params);
        if (chat == null) {
            return error(403, "unknown session or chat");
        }
        chat.put("typing", params.get("msg") == null ? "" : params.get("msg"));
        return json(200, map("chid", chat.get("chid"), "typing", chat.get("typing")));
    }

    /** The chat named by chid when the sid is a session of the chat's visitor. */
    private Map<String, Object> sessionChat(Map<String, String> params) {
        PushSession session = params.get("sid") == null ? null : sessions.get(params.get("sid"));
        Map<String, Object> chat = params.get("chid") == null ? null : chats.get(params.get("chid"));
        return session != null && chat != null && session.annonid.equals(chat.get("annonid")) ? chat : null;
    }

    /** The messages of the visitor's chats (uid = annonid), newer than ftime when given. */
    private Reply transcript(HttpExchange exchange, Map<String, String> params) {
        if (!keysOk(exchange)) {
            return error(401, "invalid appkey or accesskey");
        }
        String uid = params.get("uid");
        long from = params.get("ftime") == null ? 0 : Long.parseLong(params.get("ftime"));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> chat : chats.values()) {
            if (chat.get("annonid").equals(uid) && (params.get("visitorid") == null || params.get("visitorid").equals(chat.get("visitorid")))) {
                chat.put("tzoffset", params.get("tzoffset"));
                for (Object item : messages(chat)) {
                    if (Long.parseLong((String) table(item).get("mtime")) > from) {
                        rows.add(item);
                    }
                }
            }
        }
        return json(200, map("d", rows));
    }

    /**
     * Starts a chat for the visitor (chid = ack_key) with the question as its first message,
     * or, with autotrigger, a chat that an operator started, with the question (the visitor's
     * answer) added to it. objString holds CU_ID, the chat and msgid, the message the add visit
     * carried; "exception" for wrong keys or missing fields; ERROR EMBEDOFFLINE when no operator
     * takes chats.
     */
    private Reply addVisit(HttpExchange exchange, Map<String, String> params) {
        Map<String, Object> result;
        String annonid = params.get("annonid");
        String question = params.get("ques");
        if (!keysOk(exchange)) {
            result = map("exception", "invalid appkey or accesskey");
        } else if (annonid == null || question == null) {
            result = map("exception", "annonid and ques are required");
        } else if (!operatorsOnline) {
            result = map("ERROR", "EMBEDOFFLINE");
        } else {
            Map<String, Object> visitor = visitor(annonid);
            for (String key : Arrays.asList("name", "email", "phone")) {
                if (params.get(key) != null) {
                    visitor.put(key, params.get(key));
                    if (!key.equals("name")) {
                        table(visitor.get("form")).put("visitor_" + key, params.get(key));
                    }
                }
            }
            String chid = params.get("ack_key") == null || params.get("ack_key").isEmpty() ? newId() : params.get("ack_key");
            Map<String, Object> chat = chats.get(chid);
            if (chat != null && !annonid.equals(chat.get("annonid"))) {
                result = map("exception", "chat " + chid + " belongs to another visitor");
            } else {
                boolean started = chat == null || chat.get("visitorid") == null && "true".equals(params.get("autotrigger"));
                if (chat == null) {
                    chat = map("chid", chid, "cu_id", chid, "annonid", annonid, "deptid", params.get("deptid"), "status", "waiting",
                            "messages", new ArrayList<>());
                    chats.put(chid, chat);
                }
                if (started) {
                    chat.put("visitorid", params.get("visitorid") == null ? newId() : params.get("visitorid"));
                    chat.put("question", question);
                    String msgid = params.get("msgid") == null ? newId() : params.get("msgid");
                    messages(chat).add(message(chid, msgid, question, "$" + annonid, (String) visitor.get("name"), "1"));
                }
                Map<String, Object> carried = table(messages(chat).get(0));
                for (Object item : messages(chat)) {
                    if (table(item).get("msgid").equals(params.get("msgid"))) {
                        carried = table(item);
                    }
                }
                result = map("CU_ID", chat.get("cu_id"), "chid", chid, "VISITORID", chat.get("visitorid"),
                        "question", question, "msgid", carried.get("msgid"), "mtime", carried.get("mtime"), "STATUS", statusCode(chat));
                if (chat.get("deptid") != null) {
                    result.put("deptid", chat.get("deptid"));
                }
            }
        }
        return json(200, map("d", Collections.singletonList(map("objType", result.containsKey("CU_ID") ? "addvisit" : "error", "objString", result))));
    }

    /**
     * An offline message: the visitor's question kept as an offline chat (chid) for the operators;
     * the answer gives the chat's visitorid, under which its later messages come.
     */
    private Reply offlineMessage(HttpExchange exchange, Map<String, String> params) {
        String annonid = params.get("annonid");
        String chid = params.get("chid");
        if (!keysOk(exchange)) {
            return error(401, "invalid appkey or accesskey");
        }
        if (annonid == null || chid == null || params.get("msg") == null) {
            return error(400, "annonid, chid and msg are required");
        }
        Map<String, Object> chat = chats.get(chid);
        if (chat == null) {
            chat = map("chid", chid, "cu_id", chid, "annonid", annonid, "visitorid", newId(), "question", params.get("msg"),
                    "deptid", params.get("deptid"), "messages", new ArrayList<>());
            messages(chat).add(message(chid, newId(), params.get("msg"), "$" + annonid, params.get("name"), "1"));
            chats.put(chid, chat);
        }
        chat.put("status", "offline");
        return json(200, map("chid", chid, "status", "offline", "visitorid", chat.get("visitorid")));
    }

    /** Upload from FileUploader: a multipart form with sender, chid, msgid, sid, dname and file1. */
    private Reply upload(HttpExchange exchange, String screenName, byte[] body) {
        if (!portal.get("screenname").equals(screenName)) {
            return error(404, "unknown portal " + screenName);
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return error(400, "not multipart");
        }
        Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Object> file = multipart(body, contentType.substring(at + 9).trim(), fields);
        Map<String, Object> chat = sessionChat(fields);
        if (chat == null || file == null) {
            return error(403, "fileupload.operation_not_allowed");
        }
        byte[] bytes = (byte[]) file.get("bytes");
        if (bytes.length > ((Number) portal.get("max_file_size")).longValue()) {
            return error(413, "maxfilesize");
        }
        String msgid = fields.get("msgid") == null ? newId() : fields.get("msgid");
        Map<String, Object> attachment = storeFile(msgid, (String) file.get("name"), (String) file.get("type"), bytes);
        Map<String, Object> message = message((String) chat.get("chid"), msgid, "", fields.get("sender"), fields.get("dname"), "4");
        message.put("attachment", attachment);
        messages(chat).add(message);
        return json(200, map("msgid", msgid, "url", attachment.get("path"), "size", attachment.get("size")));
    }

    /**
     * Keeps a file of message msgid and gives its attachment as the SDK reads it: name, size,
     * content_type, and where it is served (path, and url with the server's address).
     */
    private Map<String, Object> storeFile(String msgid, String name, String type, byte[] bytes) {
        String stored = (msgid + "_" + name).replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(stored, map("name", name, "bytes", bytes, "type", type));
        return map("name", name, "size", String.valueOf(bytes.length), "content_type", type,
                "path", "/download/" + stored, "url", url("/download/" + stored));
    }

    /** A stored file, or an operator's picture (by the operator's id): a placeholder of one colour. */
    private Reply download(String name) throws IOException {
        Map<String, Object> file = files.get(name);
        if (file == null && name.equals(operator.get("id"))) {
            BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64 * 64; i++) {
                picture.setRGB(i % 64, i / 64, 0x1A73E8);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", png);
            file = map("bytes", png.toByteArray(), "type", "image/png");
        }
        if (file == null) {
            return error(404, "no file " + name);
        }
        Reply reply = new Reply(200, "");
        reply.body = (byte[]) file.get("bytes");
        reply.type = file.get("type") == null || "null".equals(file.get("type")) ? "application/octet-stream" : (String) file.get("type");
        return reply;
    }

    private void purchase(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                reply.put("error", "POST only");
            } else {
                JSONObject report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                for (String field : PURCHASE_FIELDS) {
                    if (report.isNull(field)) {
                        status = 400;
                        reply.put("error", "missing " + field);
                    }
                }
                if (status == 200) {
                    int count = 0;
                    for (JSONObject stored : purchases.toArray(new JSONObject[0])) {
                        if (stored.getString("purchaseToken").equals(report.getString("purchaseToken"))) {
                            count++;
                        }
                    }
                    purchases.add(report);
                    reply.put("orderId", report.getString("orderId"));
                    reply.put("subscriptionId", report.getString("subscriptionId"));
                    reply.put("user_id", report.optString("user_id"));
                    reply.put("duplicate", count > 0);
                    reply.put("stored", purchases.size());
                }
            }
        } catch (JSONException e) {
            status = 400;
            reply = new JSONObject(Collections.singletonMap("error", e.getMessage()));
        }
        send(exchange, status, reply.toString());
    }

    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- helpers

    private boolean keysOk(HttpExchange exchange) {
        return portal.get("appkey").equals(exchange.getRequestHeaders().getFirst("x-appkey"))
                && portal.get("accesskey").equals(exchange.getRequestHeaders().getFirst("x-accesskey"));
    }

    private Map<String, Object> visitor(String annonid) {
        Map<String, Object> visitor = visitors.get(annonid);
        if (visitor == null) {
            visitor = map("annonid", annonid, "zuid", newId(), "name", "Visitor " + (visitors.size() + 1),
                    "form", new LinkedHashMap<String, Object>());
            visitors.put(annonid, visitor);
        }
        return visitor;
    }

    private static Map<String, Object> message(String chid, String msgid, String text, String sender, String dname, String type) {
        Map<String, Object> message = map("msgid", msgid, "msg", text, "sender", sender, "dname", dname,
                "mtime", String.valueOf(System.currentTimeMillis()), "type", type);
        if (chid != null) {
            message.put("chid", chid);
        }
        return message;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> messages(Map<String, Object> owner) {
        return (List<Object>) owner.get("messages");
    }

    private String newId() {
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return String.valueOf(lastId);
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, body instanceof List ? new JSONArray((List<?>) body).toString() : new JSONObject((Map<?, ?>) body).toString());
    }

    private static Reply error(int status, String message) {
        return json(status, map("error", message));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                map.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> table(Object value) {
        return (Map<String, Object>) value;
    }

    /** Params from the query string and from a form-urlencoded or JSON body. */
    private static Map<String, String> params(HttpExchange exchange, byte[] body) throws JSONException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(exchange.getRequestURI().getRawQuery(), params);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JSONObject object = new JSONObject(text);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, String.valueOf(object.get(key)));
            }
        } else {
            decodeForm(text, params);
        }
        return params;
    }

    private static void decodeForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go to fields; the file part comes back as name, type and bytes (null without one). */
    private static Map<String, Object> multipart(byte[] body, String boundary, Map<String, String> fields) {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        Map<String, Object> file = null;
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 2 <= data.length && data[partStart] == '-' && data[partStart + 1] == '-') {
                break;
            }
            int next = indexOf(data, delimiter, partStart);
            int end = next < 0 ? data.length : next;
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headEnd < 0 || headEnd + 4 > end) {
                break;
            }
            String head = new String(data, partStart, headEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headEnd + 4, end);
            String name = headerParam(head, "name");
            String filename = headerParam(head, "filename");
            if (filename != null) {
                String type = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        type = line.substring(13).trim();
                    }
                }
                file = map("name", filename, "bytes", content, "type", type);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[;\\s:]" + param + "=\"([^\"]*)\"").matcher(head);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, Object> readSeed() throws IOException {
        File seed = new File("stubs/replacement/seed.json");
        if (!seed.isFile()) {
            try {
                File classes = new File(ReplacementServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                seed = new File(classes, "../../stubs/replacement/seed.json");
            } catch (Exception e) {
                throw new IOException("seed.json not found", e);
            }
        }
        try {
            return table(toJava(new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))));
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
    }

    private static Object toJava(Object value) {
        try {
            if (value instanceof JSONObject) {
                Map<String, Object> map = new LinkedHashMap<>();
                JSONObject object = (JSONObject) value;
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, toJava(object.get(key)));
                }
                return map;
            }
            if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                JSONArray array = (JSONArray) value;
                for (int i = 0; i < array.length(); i++) {
                    list.add(toJava(array.get(i)));
                }
                return list;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return value;
    }
}
