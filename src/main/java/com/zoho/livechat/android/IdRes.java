/*
 * Exposes view ids from the SDK's layouts as named constants, grouped by the row or dialog they
 * belong to. Every field is a plain alias of an R.id value, so the class holds no logic. A field
 * works only when the inflated layout really contains a view with that id; otherwise findViewById
 * returns null. Renaming an id in a layout means updating the matching field here.
 */
package com.zoho.livechat.android;

/**
 * View ids of the SDK layouts under the names its callers use. messageLayout and messageText are
 * ids of their own, apart from the row's message_layout and message_text.
 */
public final class IdRes {
    public static final int messageContainer = R.id.messageContainer;

    /**
     * Ids inside the audio message layout, from the outer layouts down to the seekbar and the
     * duration text.
     */
    public static final int audio_message_layout = R.id.audio_message_layout;
    public static final int audio_content_layout = R.id.audio_content_layout;
    public static final int audio_play_icon = R.id.audio_play_icon;
    public static final int audio_bubble_layout = R.id.audio_bubble_layout;
    public static final int audio_download_layout = R.id.audio_download_layout;
    public static final int audio_play_layout = R.id.audio_play_layout;
    public static final int audio_progress_view = R.id.audio_progress_view;
    public static final int audio_action_icon = R.id.audio_action_icon;
    public static final int audio_seekbar = R.id.audio_seekbar;
    public static final int audio_duration_text = R.id.audio_duration_text;

    /**
     * Ids for the drop-down message, its selection dialog (header, search, list, empty and
     * no-results views, done and cancel), the chips of chosen options and each option row.
     */
    public static final int messageLayout = R.id.messageLayout;
    public static final int messageImage = R.id.messageImage;
    public static final int messageText = R.id.messageText;
    public static final int dropDownValue = R.id.dropDownValue;
    public static final int dropDownLayout = R.id.dropDownLayout;
    public static final int dropDownArrow = R.id.dropDownArrow;
    public static final int dialogHeader = R.id.dialogHeader;
    public static final int dialogEmptyView = R.id.dialogEmptyView;
    public static final int dialogSelectedOptions = R.id.dialogSelectedOptions;
    public static final int dialogDone = R.id.dialogDone;
    public static final int dialogCancel = R.id.dialogCancel;
    public static final int dialogSearch = R.id.dialogSearch;
    public static final int dialogSearchLayout = R.id.dialogSearchLayout;
    public static final int dialogNoResults = R.id.dialogNoResults;
    public static final int dialogOptionsList = R.id.dialogOptionsList;
    public static final int chipLayout = R.id.chipLayout;
    public static final int chipRemove = R.id.chipRemove;
    public static final int chipText = R.id.chipText;
    public static final int optionLayout = R.id.optionLayout;
    public static final int optionCheckBox = R.id.optionCheckBox;
    public static final int optionText = R.id.optionText;

    /**
     * Ids inside the file message layout: container, icon, name, size, extension, border, download
     * and open actions, progress and caption.
     */
    public static final int container_layout = R.id.container_layout;
    public static final int file_icon = R.id.file_icon;
    public static final int name_text = R.id.name_text;
    public static final int size_text = R.id.size_text;
    public static final int download_layout = R.id.download_layout;
    public static final int open_layout = R.id.open_layout;
    public static final int action_icon = R.id.action_icon;
    public static final int progress = R.id.progress;
    public static final int file_layout = R.id.file_layout;
    public static final int extension_text = R.id.extension_text;
    public static final int border_view = R.id.border_view;
    public static final int caption_text = R.id.caption_text;

    /**
     * Ids inside the choice message layout, including its submit button area.
     */
    public static final int choice_container = R.id.choice_container;
    public static final int choice_image = R.id.choice_image;
    public static final int choice_title = R.id.choice_title;
    public static final int choice_options = R.id.choice_options;
    public static final int choice_submit_layout = R.id.choice_submit_layout;
    public static final int choice_submit_text = R.id.choice_submit_text;

    /**
     * Generic ids that more than one layout may use, so lookups should start from the row's own
     * view, not from a parent.
     */
    public static final int container = R.id.container;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int icon = R.id.icon;
}
