package com.zoho.livechat.android.models;

import java.util.Hashtable;

/**
 * A message's file, or the event it reports (transfer, join, end...), as JSON: name, path, size,
 * content_type, dimension, caption, type, support_rep_details, action_details, support_details,
 * location_data, url.
 */
public class Attachment extends JsonTable {

    public Attachment(Hashtable data) {
        super(data);
    }

    public String getFileName() {
        return string("name");
    }

    /** The server path of the file, or the local file path while it is being sent. */
    public String getPath() {
        return string("path");
    }

    /** Where the server serves the file (download.ls takes it as its url). */
    public String getUrl() {
        return string("url");
    }

    public long getSize() {
        return number("size");
    }

    public String getContentType() {
        return string("content_type");
    }

    /** Non-null for an image. */
    public Object getDimension() {
        return get("dimension");
    }

    public String getCaption() {
        return string("caption");
    }

    /** The event code of an action message, such as TRANSFER or END_CHAT. */
    public String getType() {
        return string("type");
    }

    public Hashtable getSupportRepDetails() {
        return table("support_rep_details");
    }

    public Hashtable getActionDetails() {
        return table("action_details");
    }

    public Hashtable getSupportDetails() {
        return table("support_details");
    }

    /** Keys lat, lng and image. */
    public Hashtable getLocationData() {
        return table("location_data");
    }
}
