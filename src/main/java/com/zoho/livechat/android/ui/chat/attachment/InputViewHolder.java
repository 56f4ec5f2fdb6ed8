/*
 * Binds a typed question and its answer field. The constructor fixes the kind and keyboard from
 * the type (18 gives e-mail, any other value gives text) and attaches the send handler once. bind
 * only updates the question and hides the row's plain text line. The handler reads the field only
 * when tapped, so it sends whatever is typed at that moment, whichever message the holder last
 * showed.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

/**
 * A question the visitor answers by typing (TYPE 17, text, and 18, an e-mail address): the
 * question, a field and a send button. A non-blank answer goes to the chat with meta
 * {type: "text" or "email", value: answer}, and the field is cleared.
 */
public class InputViewHolder extends BotMessageViewHolder {

    private final TextView textView;
    private final EditText field;
    /**
     * Fixed at construction; "email" only for type 18, and used as the meta type of every answer
     * sent.
     */
    private final String kind;

    public InputViewHolder(View itemView, boolean incoming, final ChatActionListener callback, int type, ActionListener actionListener) {
        super(itemView, incoming);
        kind = type == 18 ? "email" : "text";
        textView = itemView.findViewById(R.id.input_text);
        textView.setTypeface(ViewUtils.getRegularTypeface());
        field = itemView.findViewById(R.id.input_field);
        // The e-mail variation only changes the keyboard the user gets; the send handler does not
        // check the address format.
        field.setInputType(type == 18 ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS : InputType.TYPE_CLASS_TEXT);
        itemView.findViewById(R.id.input_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first: "  hi  " is sent as "hi", and an answer of only spaces becomes
                // empty, so nothing is sent and the field keeps its text.
                String answer = field.getText().toString().trim();
                if (callback != null && !answer.isEmpty()) {
                    Hashtable<String, String> meta = new Hashtable<>();
                    meta.put("type", kind);
                    meta.put("value", answer);
                    callback.sendMessage(answer, meta);
                    // The field is cleared only after a send; with no callback the typed text
                    // stays.
                    field.setText(null);
                }
            }
        });
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        // The question shows in its own view, so the row's plain text line is hidden to avoid
        // showing it twice.
        itemView.findViewById(R.id.message_text).setVisibility(View.GONE);
        textView.setText(ChatUtils.unescapeHtml(message.getMessage()));
    }
}
