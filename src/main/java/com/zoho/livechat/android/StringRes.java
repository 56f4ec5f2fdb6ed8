/*
 * Aliases string resource ids under shorter names. Most fields drop the siq_ prefix, and the
 * upper-case ones rename the prompt strings, so a field name is not always its resource name.
 */
package com.zoho.livechat.android;

/**
 * Strings of the SDK under the names its callers use.
 */
public final class StringRes {
    public static final int settings = R.string.siq_settings;
    public static final int cancel = R.string.siq_cancel;
    public static final int file_type_fallback = R.string.siq_file_type_fallback;
    public static final int maxSelectionReached = R.string.siq_max_selection_reached;
    public static final int selection_limit_reached = R.string.siq_selection_limit_reached;
    public static final int siq_articles_shortcode = R.string.siq_articles_shortcode;
    public static final int siq_article_shortcode = R.string.siq_article_shortcode;
    /**
     * These four map to the *_prompt strings for name, email, phone and campaign.
     */
    public static final int VISITOR_NAME = R.string.siq_visitor_name_prompt;
    public static final int VISITOR_EMAIL = R.string.siq_visitor_email_prompt;
    public static final int VISITOR_PHONE = R.string.siq_visitor_phone_prompt;
    public static final int CAMPAIGN = R.string.siq_campaign_prompt;
    public static final int ERROR_GENERIC = R.string.siq_error_generic;
    public static final int DEFAULT_SENDER_NAME = R.string.siq_default_sender_name;
}
