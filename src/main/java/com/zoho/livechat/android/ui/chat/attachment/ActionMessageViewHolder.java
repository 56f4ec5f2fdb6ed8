/*
 * Turns a chat message's action attachment, such as an agent joining, a transfer or a chat ending,
 * into one line of status text. bind clears the text, then compares the attachment type with a
 * fixed set of strings. Types that carry a name read "dname" from a details table, pass it through
 * ChatUtils.getString, HTML unescaping and emoji parsing, and format it into a string resource.
 * Unknown types, a missing attachment or a TRANSFER without a transfer name leave the text empty.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.emoji.EmojiParser;
import com.zoho.livechat.android.models.Attachment;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.utils.ViewUtils;

import java.util.Hashtable;

public class ActionMessageViewHolder extends RecyclerView.ViewHolder {

    public TextView messageTextView;

    public ActionMessageViewHolder(View itemView) {
        super(itemView);
        messageTextView = itemView.findViewById(R.id.zls_tv_message_text);
        messageTextView.setTypeface(ViewUtils.getRegularTypeface());
    }

    public void bind(ChatMessage chatMessage) {
        // Clearing first matters because holders are recycled: without it, a message whose type
        // matches no branch would show the previous message's text.
        messageTextView.setText(null);
        Attachment attachment = chatMessage.getAttachment();
        if(attachment != null)
        {
            String type = attachment.getType();
            Spannable transferredAgentName, transferDepartment;
            // Most types are matched ignoring case, so "end_chat" selects the END_CHAT branch;
            // ACCEPT_FORWARD and FORWARD_SUPPORT use equals and match only that exact spelling.
            if("ADDSUPPORTREP".equalsIgnoreCase(type)){
                // Unlike the other named types, ADDSUPPORTREP takes the name from
                // getSupportRepDetails() rather than getActionDetails().
                transferredAgentName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(attachment.getSupportRepDetails().get("dname"))));
                messageTextView.setText(messageTextView.getContext().getString(R.string.agent_joined_chat, transferredAgentName));
            }
            else if("ACCEPT_TRANSFER".equalsIgnoreCase(type)){
                transferredAgentName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(attachment.getActionDetails().get("dname"))));
                messageTextView.setText(messageTextView.getContext().getString(R.string.chat_was_transferredDept, transferredAgentName));
            }
            else if("ACCEPT_FORWARD".equals(type)){
                transferredAgentName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(attachment.getActionDetails().get("dname"))));
                messageTextView.setText(messageTextView.getContext().getString(R.string.chat_forwarded_Dept, transferredAgentName));
            }
            else if("FORWARD_SUPPORT".equals(type)){
                // FORWARD_SUPPORT formats the same "dname" value into a different string resource,
                // chat_forwarded, than ACCEPT_FORWARD does.
                transferDepartment = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(attachment.getActionDetails().get("dname"))));
                messageTextView.setText(messageTextView.getContext().getString(R.string.chat_forwarded, transferDepartment));
            }
            else if("JOIN_SUPPORT".equalsIgnoreCase(type)){
                transferredAgentName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(attachment.getActionDetails().get("dname"))));
                messageTextView.setText(messageTextView.getContext().getString(R.string.agent_joined_chat, transferredAgentName));
            }
            else if("REOPEN".equalsIgnoreCase(type)){
                // REOPEN, END_CHAT and MISSED_CHAT show fixed strings and read no details.
                messageTextView.setText(messageTextView.getContext().getString(R.string.agent_reopened_chat));
            }
            else if("END_CHAT".equalsIgnoreCase(type)){
                messageTextView.setText(messageTextView.getContext().getString(R.string.agent_closed_chat));
            }
            else if("MISSED_CHAT".equalsIgnoreCase(type)){
                messageTextView.setText(messageTextView.getContext().getString(R.string.missed_chat));
            }
            else if("CHATMONITOR_JOIN".equalsIgnoreCase(type)){
                // CHATMONITOR_JOIN, JOIN_SUPPORT and ADDSUPPORTREP all use the agent_joined_chat
                // string.
                transferredAgentName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(attachment.getActionDetails().get("dname"))));
                messageTextView.setText(messageTextView.getContext().getString(R.string.agent_joined_chat, transferredAgentName));
            }
            else if("TRANSFER".equalsIgnoreCase(type))
            {
                // TRANSFER writes text only when the support details contain "transfername"; the
                // string then takes two arguments in this order: the "dname" value from the action
                // details, then the transfer name.
                Hashtable supportDetails = attachment.getSupportDetails();
                Hashtable actionDetails = attachment.getActionDetails();
                if(supportDetails != null && supportDetails.containsKey("transfername")) {
                    Spannable agentName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(actionDetails.get("dname"))));
                    Spannable transferName = EmojiParser.getInstance().parse(ChatUtils.unescapeHtml(ChatUtils.getString(supportDetails.get("transfername"))));
                    messageTextView.setText(messageTextView.getContext().getString(R.string.chat_was_transferred_chatbus, agentName, transferName));
                }
            }
        }
    }
}
