package com.zoho.livechat.android.models;

import java.util.Hashtable;

/** A help article, as the articles API gives it: id, category_id, modified_time and more. */
public class Article extends JsonTable {

    public Article(Hashtable data) {
        super(data);
    }

    public String getId() {
        return string("id");
    }

    public String getCategoryId() {
        return string("category_id");
    }

    /** When the article was last changed, as display text. */
    public String getTime() {
        return string("modified_time");
    }
}
