/*
 * Binds a button group in four steps. It hides the row's plain text line, puts the message text
 * into its own view, and rebuilds the button column from scratch on each bind from the input's
 * options. Each option is either a Hashtable, from which text and id are read, or a plain value
 * used as the text. Each button's handler captures its own text and id but reads the kind field at
 * tap time. A subclass that assigns kind in its constructor therefore changes the meta type of
 * every button.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.models.AttachmentData;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A button group (TYPE 20 and 21): the message text and one button per answer (the input's
 * options, texts or tables with text and id). A tap sends the answer to the chat with meta
 * {type: kind, value: text[, id]}; kind is "buttons" here, and "poll" or "reply" for the
 * PollViewHolder and ReplyViewHolder kinds.
 */
public class ButtonGroupViewHolder extends BotMessageViewHolder {

    private final TextView textView;
    private final LinearLayout buttonsLayout;
    private final ChatActionListener callback;
    /**
     * Package-private and not final so PollViewHolder and ReplyViewHolder can overwrite it in
     * their constructors; in this class it is read only when a button is tapped.
     */
    String kind = "buttons";

    public ButtonGroupViewHolder(View itemView, boolean incoming, ChatActionListener callback, int type, ActionListener actionListener) {
        super(itemView, incoming);
        this.callback = callback;
        textView = itemView.findViewById(R.id.buttons_text);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        buttonsLayout = itemView.findViewById(R.id.buttons_items);
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        textView.setText(ChatUtils.unescapeHtml(message.getMessage()));
        // Without this clear, a reused row would append the new buttons under the old ones.
        buttonsLayout.removeAllViews();
        AttachmentData data = message.getAttachmentData();
        // No data, no input or no options leaves the group empty after the clear above.
        ArrayList options = data == null || data.getInput() == null ? null : data.getInput().getOptions();
        if (options == null) {
            return;
        }
        for (Object option : options) {
            // Example: option {text: "Yes", id: "7"} gives text "Yes" and id "7"; a plain "Yes"
            // gives text "Yes" and a null id, so the meta sent has no id entry.
            final String text = ChatUtils.getString(option instanceof Hashtable ? ((Hashtable) option).get("text") : option);
            final String id = option instanceof Hashtable ? ChatUtils.getString(((Hashtable) option).get("id")) : null;
            TextView button = new TextView(itemView.getContext());
            button.setText(text);
            button.setTextColor(ThemeUtils.getColor(itemView.getContext(), R.color.livechat_suggestion_stroke));
            button.setTypeface(ViewUtils.getRegularTypeface());
            button.setBackgroundResource(R.drawable.siq_bg_option);
            button.setPadding(ViewUtils.dpToPx(14), ViewUtils.dpToPx(6), ViewUtils.dpToPx(14), ViewUtils.dpToPx(6));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 6dp gap above each button separates it from the text or from the button before;
            // dpToPx converts it to pixels for this screen.
            params.topMargin = ViewUtils.dpToPx(6);
            buttonsLayout.addView(button, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback the button still shows but a tap does nothing.
                    if (callback != null) {
                        Hashtable<String, String> meta = new Hashtable<>();
                        meta.put("type", kind);
                        meta.put("value", text);
                        // A Hashtable rejects null values, so the id is put only when the option
                        // carried one.
                        if (id != null) {
                            meta.put("id", id);
                        }
                        callback.sendMessage(text, meta);
                    }
                }
            });
        }
    }
}
