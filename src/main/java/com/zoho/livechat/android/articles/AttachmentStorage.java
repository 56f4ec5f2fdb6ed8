package com.zoho.livechat.android.articles;

import java.io.File;

/**
 * Where the SDK keeps downloaded files: a key names a file under the app's files folder, the same
 * file a download enqueued with that key as its type writes (PendingRequestThread).
 */
public enum AttachmentStorage {
    INSTANCE;

    public File getFile(String key) {
        return PendingRequestThread.getTargetFile(key);
    }
}
