/*
 * Names the layout each kind of row or dialog is inflated from. Every field is a plain alias of an
 * R.layout value, so several message kinds can share one layout by pointing at the same resource.
 * When two fields share a file, a change to that file affects both kinds of row.
 */
package com.zoho.livechat.android;

/**
 * Layouts of the SDK under the names its callers use. Layout file names must be lower case, so
 * each field points at the file of the same name written in snake case.
 */
public final class LayoutRes {
    public static final int incomingMessage = R.layout.incoming_message;
    public static final int outgoingMessage = R.layout.outgoing_message;
    public static final int actionMessage = R.layout.action_message;
    public static final int locationMessage = R.layout.location_message;
    public static final int conversationActionMessage = R.layout.conversation_action_message;
    public static final int fileMessage = R.layout.file_message;
    public static final int attachmentMessage = R.layout.attachment_message;
    public static final int choiceMessage = R.layout.choice_message;
    public static final int reactionMessage = R.layout.reaction_message;
    public static final int optionsMessage = R.layout.options_message;
    public static final int articleMessage = R.layout.article_message;
    public static final int dropDownMessage = R.layout.drop_down_message;
    public static final int dropDownDialog = R.layout.drop_down_dialog;
    public static final int selectedOptionChip = R.layout.selected_option_chip;
    public static final int dropDownOptionItem = R.layout.drop_down_option_item;
    public static final int article_list_item = R.layout.article_list_item;

    /**
     * textMessage and suggestionMessage inflate the same text_message layout.
     */
    public static final int textMessage = R.layout.text_message;
    public static final int suggestionMessage = R.layout.text_message;
    /**
     * The typing indicator has separate light and dark layouts, and the caller picks one.
     */
    public static final int typingIndicatorLight = R.layout.typing_indicator_light;
    public static final int typingIndicatorDark = R.layout.typing_indicator_dark;
    public static final int actionsMessage = R.layout.actions_message;
    public static final int videoMessage = R.layout.video_message;
    public static final int productMessage = R.layout.product_message;
    public static final int cardMessage = R.layout.card_message;
    public static final int listMessage = R.layout.list_message;
    /**
     * buttonGroupMessage, replyMessage and pollMessage all inflate button_group_message, so the
     * three row kinds must share its view ids.
     */
    public static final int buttonGroupMessage = R.layout.button_group_message;
    public static final int replyMessage = R.layout.button_group_message;
    public static final int pollMessage = R.layout.button_group_message;
    public static final int galleryMessage = R.layout.gallery_message;
    public static final int formMessage = R.layout.form_message;
    public static final int inputMessage = R.layout.input_message;
    public static final int carouselMessage = R.layout.carousel_message;
    public static final int ratingMessage = R.layout.rating_message;
    public static final int contactCardMessage = R.layout.contact_card_message;
}
