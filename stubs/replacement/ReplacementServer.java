/*
 * Replacement of the backends that cannot be had here: a small HTTP server on 127.0.0.1 at a free
 * port (the JDK's built-in server). It takes the app's purchase report, checks it and stores it in
 * memory; every answer is computed from the request and the stored state. Tests and the start
 * command start it and point the app's settings at it.
 */
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReplacementServer {
    private static final String[] PURCHASE_FIELDS = {"subscriptionId", "purchaseToken", "orderId",
            "packageName", "purchaseTime", "purchaseState"};

    private final HttpServer server;
    /** The purchase reports received, in order. */
    public final List<JSONObject> purchases = Collections.synchronizedList(new ArrayList<>());

    public ReplacementServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/androidiab", this::purchase);
        server.start();
    }

    /** Points the app's settings at this server. */
    public ReplacementServer pointSettings() {
        System.setProperty("purchase_url", url("/androidiab"));
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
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
}
