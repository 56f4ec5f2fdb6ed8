package com.zoho.livechat.android.articles;

import java.io.File;

/**
 * Where the SDK keeps downloaded files: the same file RequestTaskManager's download writes for the
 * key given as its target.
 */
public enum AttachmentStorage {
    INSTANCE;

    /** The local file of a key (a path, or a name under the app's files folder). */
    public File getFile(String key) {
        return PendingRequestThread.getTargetFile(key);
    }
}
