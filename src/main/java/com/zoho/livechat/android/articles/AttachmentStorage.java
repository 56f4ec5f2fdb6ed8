package com.zoho.livechat.android.articles;

import java.io.File;

/**
 * Where downloaded files live: a key (a name relative to the app's files folder, or an absolute
 * path) names the same file that PendingRequestThread downloads to when given that key as its target.
 */
public enum AttachmentStorage {
    INSTANCE;

    /** The file for key: under the app's files folder unless key is an absolute path. */
    public File getFile(String key) {
        return PendingRequestThread.getTargetFile(key);
    }

    /** The key of a message's attachment: one file per attachment id, so equal names do not clash. */
    public String getFilePath(String fileName, String attachmentId) {
        return "attachments" + File.separator + attachmentId + "_" + fileName;
    }
}
