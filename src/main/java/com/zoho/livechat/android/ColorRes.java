/*
 * Maps colour names used across the SDK to integer ids, so views ask for a colour by its role
 * rather than by resource. The class holds only compile-time constants and no logic. The ids come
 * in two kinds that must not be swapped, because an id of one kind is looked up in a different way
 * from an id of the other. Colours given through theme attributes follow whichever theme the
 * context has, so a theme change alters them without any change here.
 */
package com.zoho.livechat.android;

/**
 * Colours of the SDK under the names its callers use, read through ThemeUtils.getColor. The
 * R.color fields are colour resources; the R.attr fields (DropDownViewHolder, FileMessageViewHolder)
 * are theme attributes, given values in Theme.LiveChat.
 */
public final class ColorRes {
    /**
     * One bubble colour per message direction; callers choose by direction.
     */
    public static final int incomingBubbleColor = R.color.siq_incoming_bubble;
    public static final int outgoingBubbleColor = R.color.siq_outgoing_bubble;

    /**
     * Audio colours come mostly in incoming and outgoing pairs so one row can be tinted for either
     * direction; audio_content has only an incoming entry.
     */
    public static final int audio_bubble_incoming = R.color.audio_bubble_incoming;
    public static final int audio_bubble_outgoing = R.color.audio_bubble_outgoing;
    public static final int audio_icon_incoming = R.color.audio_icon_incoming;
    public static final int audio_icon_outgoing = R.color.audio_icon_outgoing;
    public static final int audio_content_incoming = R.color.audio_content_incoming;
    public static final int audio_seekbar_progress_incoming = R.color.audio_seekbar_progress_incoming;
    public static final int audio_seekbar_thumb_incoming = R.color.audio_seekbar_thumb_incoming;
    public static final int audio_seekbar_progress_outgoing = R.color.audio_seekbar_progress_outgoing;
    public static final int audio_seekbar_thumb_outgoing = R.color.audio_seekbar_thumb_outgoing;

    /**
     * Colours for choice and chip rows; each state has a background and a text colour, which are
     * best changed together so text stays readable.
     */
    public static final int title_text_color = R.color.title_text_color;
    public static final int title_highlight_color = R.color.title_highlight_color;
    public static final int title_link_color = R.color.title_link_color;
    public static final int submit_background_color = R.color.submit_background_color;
    public static final int single_select_chip_background = R.color.single_select_chip_background;
    public static final int single_select_chip_text = R.color.single_select_chip_text;
    public static final int chip_background = R.color.chip_background;
    public static final int chip_text = R.color.chip_text;
    public static final int chip_selected_background = R.color.chip_selected_background;
    public static final int chip_selected_text = R.color.chip_selected_text;

    /**
     * From here on every id is a theme attribute, so the actual colour is whatever the applied
     * theme sets for it.
     */
    public static final int dropDownValueBackground = R.attr.siq_dropDownValueBackground;
    public static final int dropDownArrowColor = R.attr.siq_dropDownArrowColor;
    public static final int messageTextColor = R.attr.siq_messageTextColor;
    public static final int messageSecondaryColor = R.attr.siq_messageSecondaryColor;
    public static final int messageLinkColor = R.attr.siq_messageLinkColor;
    public static final int dialogBackgroundColor = R.attr.siq_dialogBackgroundColor;
    public static final int accentColor = R.attr.siq_accentColor;
    public static final int chipStrokeColor = R.attr.siq_chipStrokeColor;
    public static final int chipIconColor = R.attr.siq_chipIconColor;
    public static final int optionTextColor = R.attr.siq_optionTextColor;

    /**
     * File message colours, split into visitor and operator groups with the same seven roles each:
     * name, size, extension, border, action background, icon and message background.
     */
    public static final int visitor_file_name_color = R.attr.siq_visitor_file_name_color;
    public static final int visitor_file_size_color = R.attr.siq_visitor_file_size_color;
    public static final int visitor_file_extension_color = R.attr.siq_visitor_file_extension_color;
    public static final int visitor_file_border_color = R.attr.siq_visitor_file_border_color;
    public static final int visitor_file_action_background = R.attr.siq_visitor_file_action_background;
    public static final int visitor_file_icon_color = R.attr.siq_visitor_file_icon_color;
    public static final int visitor_message_background = R.attr.siq_visitor_message_background;
    public static final int operator_file_name_color = R.attr.siq_operator_file_name_color;
    public static final int operator_file_size_color = R.attr.siq_operator_file_size_color;
    public static final int operator_file_extension_color = R.attr.siq_operator_file_extension_color;
    public static final int operator_file_border_color = R.attr.siq_operator_file_border_color;
    public static final int operator_file_action_background = R.attr.siq_operator_file_action_background;
    public static final int operator_file_icon_color = R.attr.siq_operator_file_icon_color;
    public static final int operator_message_background = R.attr.siq_operator_message_background;
    /**
     * These four apply to both sides: caption background, link, mention and footer colours.
     */
    public static final int caption_background = R.attr.siq_caption_background;
    public static final int url_color = R.attr.siq_url_color;
    public static final int mention_color = R.attr.siq_mention_color;
    public static final int footer_color = R.attr.siq_footer_color;
}
