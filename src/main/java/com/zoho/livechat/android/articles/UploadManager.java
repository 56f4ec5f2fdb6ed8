/*
 * Tracks the file paths being uploaded and one progress listener per path, in a single
 * process-wide instance shared by callers and FileUploader threads. A path is added when its
 * upload starts and removed by FileUploader when the reply arrives or the upload fails. A listener
 * can be set only while its path is active.
 */
package com.zoho.livechat.android.articles;

import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.ui.listeners.UploadProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UploadManager {

    /**
     * A listener stays until FileUploader removes it when its upload ends.
     */
    private Map<String, UploadProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, UploadProgressListener>());
    /**
     * FileUploader's copy loop checks this list before each chunk, so removing a path here cancels
     * its upload; startUpload prevents duplicates.
     */
    private ArrayList<String> activeUploads = new ArrayList<>();
    private static UploadManager instance = null;

    /**
     * Created on the first call and reused after that.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    public void startUpload(String filePath, ChatMessage chatMessage, boolean appLogs) {
        // A second call for a path that is already active is ignored, along with its message and
        // appLogs flag.
        if (!isActive(filePath)) {
            activeUploads.add(filePath);
            new FileUploader(filePath, chatMessage, appLogs).start();
        }
    }


    /**
     * A listener passed before startUpload, or after the path is no longer active, is dropped.
     */
    public void setListener(ChatMessage chatMessage, String filePath, UploadProgressListener listener) {
        if (isActive(filePath)) {
            listeners.put(filePath, listener);
        }
    }

    void removeListener(String filePath) {
        listeners.remove(filePath);
    }


    UploadProgressListener getListener(String filePath) {
        return listeners.get(filePath);
    }

    public boolean isActive(String filePath) {
        return activeUploads.contains(filePath);
    }

    public void removeActive(String filePath) {
        // remove takes out the first matching entry; an upload still running sees this at its next
        // chunk and fails.
        activeUploads.remove(filePath);
    }
}
