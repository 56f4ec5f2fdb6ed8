/*
 * Runs on its own thread and sends one visitor message to the server as an HTTP GET with the text
 * URL-encoded in the query. It then parses the JSON reply and updates the stored ChatSession. A
 * plain string reply means a context status, and "context_completed" ends the context. A map reply
 * is turned into a ChatResponse. If that response carries an error message, department handling
 * depends on how many departments there are; otherwise the reply is queued as a bot message
 * through MessageSendTask. Listener callbacks are posted to the SDK handler, so the listener and
 * the metadata must be set before start() for run() to see them.
 */
package com.zoho.livechat.android.chat.net;

import android.content.ContentResolver;
import android.content.SharedPreferences;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.StringRes;
import com.zoho.livechat.android.articles.CacheUtils;
import com.zoho.livechat.android.articles.CandidateProvider;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.LiveChatUtil;
import com.zoho.livechat.android.articles.MessageSendTask;
import com.zoho.livechat.android.common.AppConfig;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.models.ChatOption;
import com.zoho.livechat.android.models.ChatResponse;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.provider.ArticleDataHandler;
import com.zoho.livechat.android.ui.listeners.ChatUiCallback;
import com.zoho.livechat.android.utils.ViewUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class runs on the background thread, to send message to the server as visitor
 */
public class MessageSenderThread extends Thread {

    /**
     * The visitor id sent as the "avuid" query parameter; if it is null, run() does nothing.
     */
    private String visitorId;
    private String message;
    /**
     * The session whose times, message count and department are updated from the reply; several
     * branches dereference it without a null check.
     */
    private ChatSession chat;
    /**
     * Receives the callbacks, always through the SDK handler and never on this thread; null means
     * the results are not reported.
     */
    private ChatUiCallback listener;
    /**
     * Optional extra data, serialized to JSON and sent as the "meta" query parameter.
     */
    private Hashtable metaData;

    public MessageSenderThread(ChatSession chat, String visitorId, String message) {
        this.chat = chat;
        this.visitorId = visitorId;
        this.message = message;
    }

    /**
     * Must be called before start(), since run() reads the field only from the worker thread.
     */
    public void setListener(ChatUiCallback listener) {
        this.listener = listener;
    }

    /**
     * Like setListener, this only has an effect if called before the thread is started.
     */
    public void setMetaData(Hashtable metaData) {
        this.metaData = metaData;
    }

    @Override
    public void run() {
        // Both the visitor id and the message are required; if either is null, no request is made
        // and no callback fires.
        if(visitorId != null && message != null) {
            InputStream is = null;
            try {
                // URLEncoder uses form encoding, so a message such as "hi there?" becomes
                // "hi+there%3F" in the query string.
                String url = LiveChatUtil.getBaseUrl() + "/sendmessage.ls?avuid=" + visitorId + "&msg=" + URLEncoder.encode(message,"UTF-8");
                if(metaData != null) {
                    url += ("&meta=" + URLEncoder.encode(JsonParser.toJson(metaData),"UTF-8"));
                }

                ChatUtils.logDebug("Form: SendMessage.ls url: " + url);
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                // The connect and read timeouts are each 30 seconds; a timeout throws an
                // exception, which the catch below only logs.
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(30000);
                SharedPreferences pref = ViewUtils.getPreferences();
                String appkey = pref.getString("salesiq_appkey", null);
                String accessKey = pref.getString("salesiq_accesskey", null);
                urlConnection.addRequestProperty("x-appkey", appkey);
                urlConnection.addRequestProperty("x-accesskey", accessKey);
                urlConnection.addRequestProperty("x-bundleid", LiveChatSdk.getInstance().getContext().getPackageName());
                urlConnection.setInstanceFollowRedirects(true);
                // Reading the response code is what sends the GET request, after all the headers
                // above have been added.
                int responseCode = urlConnection.getResponseCode();

                ChatUtils.logDebug("Form: SendMessage.ls | code : " + responseCode);
                // Only HTTP 200 is processed; any other code skips parsing and goes straight to
                // disconnect with no callback.
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    is = urlConnection.getInputStream();

                    BufferedReader r = new BufferedReader(new InputStreamReader(is));

                    StringBuilder total = new StringBuilder();
                    String line;
                    while((line = r.readLine()) != null){
                        total.append(line);
                    }

                    ContentResolver resolver = LiveChatSdk.getInstance().getContext().getContentResolver();
                    // The body is expected to be a JSON array whose first element is a map holding
                    // the payload under "objString"; any other shape throws a cast or index
                    // exception, which the outer catch logs.
                    ArrayList arrayList = (ArrayList) JsonParser.parse(total.toString());
                    Hashtable hashTable = (Hashtable) arrayList.get(0);
                    Object responseObject = hashTable.get("objString");
                    // A string payload is a status word, and a map payload is a chat response;
                    // only map payloads advance the message time and count.
                    if(!(responseObject instanceof String)) {
                        Hashtable response = (Hashtable) responseObject;
                        if (response.containsKey("mtime")) {
                            if (chat != null) {
                                chat.setLastMessageTime(LiveChatUtil.parseTime(response.get("mtime")));
                            }
                        }
                        if (chat != null) {
                            // The count goes up by one for each map reply, whether or not the
                            // reply carries an error.
                            chat.setMessageCount(chat.getMessageCount() + 1);
                        }
                    }
                    if(chat != null) {
                        chat.setLastTime(AppConfig.getCurrentTime());
                    }
                    // The session is saved on every 200 response before any branch below, so the
                    // updated times persist even if a later step throws.
                    ArticleDataHandler.INSTANCE.saveSession(resolver, chat);

                    if(responseObject instanceof String) {
                        String status = "" + responseObject;
                        // The string is compared without regard to case; any status other than
                        // "context_completed" is ignored after the save.
                        if("context_completed".equalsIgnoreCase(status)) {
                            if(chat != null && chat.getDepartmentId() == null) {
                                // If the session has no department yet, the first candidate
                                // department is assigned and saved; if there are none, it stays
                                // unassigned.
                                ArrayList<ChatOption> depts = CandidateProvider.getCandidates(false, null);
                                if(depts.size() > 0) {
                                    ChatOption option = depts.get(0);
                                    chat.setDepartmentId(option.getId());
                                    chat.setDepartmentName(option.getName());
                                    ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
                                }
                            }
                            // The context is reset on this thread before the listener is told, so
                            // the callback runs after the reset.
                            LiveChatUtil.resetContext();
                            LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(listener != null) {
                                        listener.onContextCompleted(chat.getChatId());
                                    }
                                }
                            });
                        }
                    }
                    else if(!((Hashtable) responseObject).containsKey("errorMessage")) {
                        ChatResponse msg = new ChatResponse((Hashtable) responseObject);
                        // An error with a blank message text gets a localized message instead, so
                        // the visitor never sees an empty reply.
                        if (msg.getError() != null && msg.getMessage().trim().length() == 0) {
                            String info = "";
                            if (msg.getError().getField() != null) {
                                String fieldname = msg.getError().getField().getFieldName();
                                // The field name picks the string resource; an unknown field name
                                // leaves the text empty.
                                if (fieldname.equalsIgnoreCase("visitor_name")) {
                                    info = LiveChatSdk.getInstance().getContext().getString(StringRes.VISITOR_NAME);
                                } else if (fieldname.equalsIgnoreCase("visitor_email")) {
                                    info = LiveChatSdk.getInstance().getContext().getString(StringRes.VISITOR_EMAIL);
                                } else if (fieldname.equalsIgnoreCase("visitor_phone")) {
                                    info = LiveChatSdk.getInstance().getContext().getString(StringRes.VISITOR_PHONE);
                                } else if (fieldname.equalsIgnoreCase("campaign")) {
                                    info = LiveChatSdk.getInstance().getContext().getString(StringRes.CAMPAIGN);
                                }
                            } else if (msg.getError().getErrorMessage() != null) {
                                // This generic text is used only when there is no field but there
                                // is an error message.
                                info = LiveChatSdk.getInstance().getContext().getString(StringRes.ERROR_GENERIC);
                            }

                            msg.setMessage(info);
                        }
                        // The response is cached before any message is queued or any callback
                        // fires.
                        CacheUtils.cacheResponse(msg);
                        ChatUtils.logDebug("Form: SendMessage.ls resp: " + msg.toString());

                        boolean hasForm = false;
                        String senderName = null;
                        String senderKey = null;
                        // Form details are taken from the session only when its status equals 5;
                        // for every other status, the defaults below apply.
                        if(chat.getStatus() == 5) {
                            hasForm = chat.isFormRequired();
                            senderName = chat.getFormSenderName();
                            senderKey = chat.getFormSenderKey();
                        }

                        // A missing or blank sender key falls back to the literal "form_sender".
                        if(senderKey == null || senderKey.trim().isEmpty()) {
                            senderKey = "form_sender";
                        }

                        // The sender name falls back in order: the form sender name, then the
                        // response's sender name, then the default sender-name string resource.
                        if(senderName == null || senderName.trim().isEmpty()) {
                            senderName = msg.getSenderName();
                        }

                        if(senderName == null || senderName.trim().isEmpty()) {
                            senderName = LiveChatSdk.getInstance().getContext().getString(StringRes.DEFAULT_SENDER_NAME);
                        }

                        // With an error message present, what happens next depends on the
                        // department list instead of on the message text alone.
                        if(msg.getError() != null && msg.getError().getErrorMessage() != null) {
                            ArrayList<ChatOption> departments = CandidateProvider.getCandidates(false, null);
                            // When the session already names a department, each candidate whose
                            // name matches it without regard to case triggers one
                            // onDepartmentSelected callback; no message is queued.
                            if(chat != null && chat.getDepartmentName() != null) {
                                for(int index = 0; index < departments.size(); index++) {
                                    final ChatOption option = departments.get(index);
                                    if(option.getName().equalsIgnoreCase(chat.getDepartmentName())) {
                                        LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (listener != null) {
                                                    listener.onDepartmentSelected(option, chat.getChatId());
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                            else if(departments.size() > 1) {
                                long key = AppConfig.getTimestamp();
                                // The timestamp key is taken just before queuing; the chat id is
                                // passed twice, and 2 is passed as a fixed argument.
                                ConnectionManager.getEventHandler().getExecutor()
                                        .execute(new MessageSendTask(chat.getChatId(), key,
                                                senderName, chat.getChatId(), msg.getMessage(),
                                                LiveChatUtil.getResponseOptions(msg.getError()), 2, null, hasForm, senderKey));

                                LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onResponse(msg);
                                        }
                                    }
                                });
                            }
                            else {
                                // With exactly one department, it is assigned, saved and reported
                                // automatically; with zero departments, nothing is queued and no
                                // callback fires.
                                if(departments.size() == 1) {
                                    final ChatOption option = departments.get(0);
                                    chat.setDepartmentId(option.getId());
                                    chat.setDepartmentName(option.getName());
                                    ArticleDataHandler.INSTANCE.saveSession(resolver, chat);
                                    LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onDepartmentSelected(option, chat.getChatId());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        else {
                            // Without an error message, the reply is queued as a message together
                            // with the error field name, if any, then forwarded to the listener.
                            long key = AppConfig.getTimestamp();
                            // The message text here may be the localized replacement chosen above
                            // when the server sent an empty message with an error.
                            ConnectionManager.getEventHandler().getExecutor()
                                    .execute(new MessageSendTask(chat.getChatId(), key,
                                    senderName, chat.getChatId(), msg.getMessage(),
                                    LiveChatUtil.getResponseOptions(msg.getError()), 2,
                                    msg.getError() == null || msg.getError().getField() == null ? null : msg.getError().getField().getFieldName(), hasForm, senderKey));

                            LiveChatSdk.getInstance().getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onResponse(msg);
                                    }
                                }
                            });
                        }
                    }
                }
                // This is reached only when no exception was thrown; the finally block closes the
                // input stream but does not disconnect.
                urlConnection.disconnect();
            }
            catch(Exception e) {
                // Any failure, including network errors, timeouts and malformed replies, is
                // logged, and the thread ends without notifying the listener.
                ChatUtils.logException(e);
            }
            finally {
                if(is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        ChatUtils.logException(e);
                    }
                }
            }
        }
    }

}
