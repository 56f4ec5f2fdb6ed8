package com.zoho.livechat.android.articles;

import android.os.Handler;

import com.zoho.livechat.android.LiveChatSdk;
import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.ui.listeners.DownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one request of RequestTaskManager: a GET of the id (a URL) into the target file named
 * by filePath (a path, or a name under the app's files folder). Progress (in 20ths, as uploads),
 * success and failure go to the id's callback on the main thread; removing the id from the
 * pending list cancels the download before its next chunk. The partial file is deleted on failure
 * or cancel, and the pending entry is removed before the outcome is reported.
 */
class PendingRequestThread extends Thread {

    private final String id;
    private final String filePath;
    private final long expectedSize;
    private final OperatorImageListener listener;

    /**
     * @param id       the URL to download
     * @param filePath the target file's path, or its name under the app's files folder
     * @param expectedSize the expected size in bytes, used when the reply gives no length (0 if unknown)
     */
    PendingRequestThread(String id, String filePath, long expectedSize) {
        this(id, filePath, expectedSize, null, null);
    }

    /**
     * The operator image's download: the listener is told a failure (607) when no callback is
     * registered for the id to tell it.
     */
    PendingRequestThread(String id, String filePath, long expectedSize, Boolean neverShow, OperatorImageListener listener) {
        this.id = id;
        this.filePath = filePath;
        this.expectedSize = expectedSize;
        this.listener = listener;
    }

    static File getTargetFile(String filePath) {
        File file = new File(filePath);
        return file.isAbsolute() ? file : new File(LiveChatSdk.getInstance().getContext().getFilesDir(), filePath);
    }

    @Override
    public void run() {
        final Handler handler = LiveChatSdk.getInstance().getHandler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener callback = RequestTaskManager.getInstance().getCallback(id);
                if (callback != null) {
                    // RequestTaskManager has called onDownloadStarted; this is the other name of the pair.
                    callback.onStart();
                }
            }
        });
        File file = getTargetFile(filePath);
        HttpURLConnection connection = null;
        boolean success = false;
        boolean cancelled = false;
        try {
            connection = (HttpURLConnection) new URL(id).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            int responseCode = connection.getResponseCode();
            ChatUtils.log("Download | status code: " + responseCode + " | url: " + id);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                long total = connection.getContentLengthLong() > 0 ? connection.getContentLengthLong() : expectedSize;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    long done = 0;
                    int lastPercent = 0;
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (!RequestTaskManager.getInstance().isPending(id)) {
                            cancelled = true;
                            break;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            final int percent = (int) Math.min(100, done * 100 / total);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DownloadListener callback = RequestTaskManager.getInstance().getCallback(id);
                                        if (callback != null) {
                                            callback.onProgress(percent / 5, 20);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                success = !cancelled;
            }
        } catch (Exception e) {
            ChatUtils.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!success) {
            file.delete();
        }
        RequestTaskManager.getInstance().removePending(id);
        final boolean succeeded = success;
        final boolean wasCancelled = cancelled;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadListener callback = RequestTaskManager.getInstance().getCallback(id);
                RequestTaskManager.getInstance().removeCallback(id);
                if (callback == null) {
                    if (!succeeded && !wasCancelled && listener != null) {
                        listener.onFailure(607, "image loading failed");
                    }
                } else if (succeeded) {
                    callback.onComplete();
                    callback.onSuccess();
                } else if (wasCancelled) {
                    callback.onCancel();
                } else {
                    callback.onFailure();
                    callback.onError();
                }
            }
        });
    }
}
