package com.zoho.livechat.android.models;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The structured part of a bot message, as JSON: image {url}, drop_down {...}, input {...},
 * attachment {...}, and for an article card title, subtitle, agent, bot, article_id, article_url
 * and article_type.
 */
public class AttachmentData extends JsonTable {

    public AttachmentData(Hashtable data) {
        super(data);
    }

    public Image getImage() {
        return nested("image", Image::new);
    }

    public DropDown getDropDown() {
        return nested("drop_down", DropDown::new);
    }

    public Input getInput() {
        return nested("input", Input::new);
    }

    public Attachment getAttachment() {
        return nested("attachment", Attachment::new);
    }

    public String getTitle() {
        return string("title");
    }

    public String getSubtitle() {
        return string("subtitle");
    }

    /** The author agent, keys name and id. */
    public Hashtable getAgent() {
        return table("agent");
    }

    /** The author bot, keys name and id. */
    public Hashtable getBot() {
        return table("bot");
    }

    public String getArticleId() {
        return string("article_id");
    }

    public String getArticleUrl() {
        return string("article_url");
    }

    public String getArticleType() {
        return string("article_type");
    }

    public static class Image extends JsonTable {
        Image(Hashtable data) {
            super(data);
        }

        public String getUrl() {
            return string("url");
        }
    }

    /** Options are tables with label, value (their index) and optional selected. */
    public static class DropDown extends JsonTable {
        DropDown(Hashtable data) {
            super(data);
        }

        public String getPlaceholder() {
            return string("placeholder");
        }

        public ArrayList getOptions() {
            return list("options");
        }

        public boolean isMultiSelect() {
            return flag("multi_select");
        }

        /** 0 means no limit. */
        public int getMaxSelection() {
            return (int) number("max_selection");
        }

        public int getMinSelection() {
            return (int) number("min_selection");
        }

        public String getTitle() {
            return string("title");
        }
    }

    /** Options are strings or tables with text and id. */
    public static class Input extends JsonTable {
        Input(Hashtable data) {
            super(data);
        }

        public ArrayList getOptions() {
            return list("options");
        }

        /** 0 means no limit. */
        public int getMaxSelection() {
            return (int) number("max_selection");
        }

        /** The image URL. */
        public String getImage() {
            return string("image");
        }
    }

    // ---- Rich bot messages (video, product, card, carousel, gallery, list, form, rating, contact) ----

    /** The link of a video, a card or a product. */
    public String getUrl() {
        return string("url");
    }

    /** A product's price as shown. */
    public String getPrice() {
        return string("price");
    }

    /**
     * The entries of a carousel (tables with title, subtitle, image, url), a gallery (image URLs),
     * a list (texts) or a form (tables with label and value).
     */
    public ArrayList getItems() {
        return list("items");
    }

    /** The stars given, out of 5. */
    public int getRating() {
        return (int) number("rating");
    }

    /** A contact card: keys name, phone and email. */
    public Hashtable getContact() {
        return table("contact");
    }
}
