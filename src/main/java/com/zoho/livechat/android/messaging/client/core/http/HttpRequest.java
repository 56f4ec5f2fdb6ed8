package com.zoho.livechat.android.messaging.client.core.http;

import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.messaging.client.core.exceptions.ParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call of the messaging client. The parameters go as the query of a GET and as a form
 * body (application/x-www-form-urlencoded) of any other method; the reply is read as JSON and
 * given to the RequestListener. {@link #execute()} makes the call on the calling thread.
 */
public class HttpRequest {
    private final String url;
    private final Hashtable params;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String method = "GET";
    private RequestListener listener;

    /** type is NetworkManager.REQUEST_TYPE, the one kind of request there is. */
    public HttpRequest(int type, String url, Hashtable params) {
        this.url = url;
        this.params = params;
    }

    /** A null value sends no header. */
    public void addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Makes the call: the listener gets onRequestStart, then onRequestEnd and onComplete (status
     * true for HTTP 2xx) with the parsed reply, or onError when there is no reply.
     *
     * @throws RequestException when the URL is bad or the connection fails
     * @throws ParseException   when a reply that opens as JSON does not parse
     */
    public void execute() {
        HttpURLConnection connection;
        String query = encode(params);
        boolean get = "GET".equalsIgnoreCase(method);
        try {
            String target = get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
            connection = (HttpURLConnection) new URL(target).openConnection();
        } catch (IOException e) {
            throw new RequestException("Bad request URL: " + url, e);
        }
        if (listener != null) {
            listener.onRequestStart(new ResponseMessage(null));
        }
        String body;
        int code;
        try {
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method.toUpperCase());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            body = read(in);
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(new ResponseError(String.valueOf(e.getMessage())));
            }
            throw new RequestException("Request failed: " + url, e);
        } finally {
            connection.disconnect();
        }
        Object content = JsonParser.parse(body);
        String text = body.trim();
        if (content instanceof String && (text.startsWith("{") || text.startsWith("["))) {
            if (listener != null) {
                listener.onError(new ResponseError("Reply is not valid JSON"));
            }
            throw new ParseException("Reply of " + url + " is not valid JSON");
        }
        if (listener != null) {
            ResponseMessage message = new ResponseMessage(content);
            listener.onRequestEnd(message);
            listener.onComplete(message, code >= 200 && code < 300);
        }
    }

    private static String encode(Hashtable params) {
        StringBuilder out = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Object entry : params.entrySet()) {
                Map.Entry pair = (Map.Entry) entry;
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(URLEncoder.encode(String.valueOf(pair.getKey()), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(String.valueOf(pair.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int count;
            while ((count = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            return buffer.toString("UTF-8");
        }
    }
}
