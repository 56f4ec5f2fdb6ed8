/*
 * Renders chat messages from a database cursor into a RecyclerView, one row per cursor row.
 * getItemViewType reads the TYPE, SENDER and MSGMETA columns and packs a side (hundreds digit) and
 * a message type (remainder) into one int. onCreateViewHolder unpacks that int into a
 * side-specific bubble layout, a type-specific content view and a holder. onBindViewHolder builds
 * ChatMessage objects for the row and its neighbours to set avatar, time, status and spacing, then
 * dispatches to the holder's own bind. Both of those methods move the one shared cursor, so
 * neither may rely on its position surviving a call to the other. Tapping a row toggles a single
 * selected position whose timestamp stays visible.
 */
package com.zoho.livechat.android.ui.chat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.ColorRes;
import com.zoho.livechat.android.IdRes;
import com.zoho.livechat.android.LayoutRes;
import com.zoho.livechat.android.articles.ChatUtils;
import com.zoho.livechat.android.articles.SpanUtils;
import com.zoho.livechat.android.articles.ThemeUtils;
import com.zoho.livechat.android.common.json.parser.JsonParser;
import com.zoho.livechat.android.utils.ViewUtils;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;
import com.zoho.livechat.android.ui.chat.attachment.ActionButtonViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ActionMessageViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ActionsViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ArticleViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.BotMessageViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ButtonGroupViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.CardViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.CarouselViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ChatAttachmentViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ChoiceViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ContactCardViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ConversationActionViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.DropDownViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.FileMessageViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.FormViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.GalleryViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.InputViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ListViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.LocationViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.OptionsMessageViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.PollViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ProductViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.RatingViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ReactionViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.ReplyViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.SuggestionViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.TextViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.TypingViewHolder;
import com.zoho.livechat.android.ui.chat.attachment.VideoViewHolder;
import com.zoho.livechat.android.ui.listeners.ActionListener;
import com.zoho.livechat.android.ui.listeners.ChatActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Hashtable;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by getItemViewType and onBindViewHolder; each moves it to the row it needs before
     * reading, so its current position carries no meaning between calls.
     */
    private Cursor cursor;
    private ChatSession chat;
    private ActionListener actionListener;
    /**
     * When true, the previous message of a row is at cursor position + 1 and the next one at
     * position - 1; when false, the other way round.
     */
    private boolean reverseOrder;
    private DisplayImageOptions imageOptions;
    /**
     * At most one row is selected at a time; NO_POSITION means none, and a selected row always
     * shows its time.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Read when each holder is created in onCreateViewHolder, so setCallback must run before rows
     * are created for existing holders to receive it.
     */
    private ChatActionListener callback;
    /**
     * Only stored and returned here; the adapter itself never reads it.
     */
    private Hashtable<String, String> metadata = null;

    /**
     * Toggles the selection and redraws only the affected rows. With row 3 selected, tapping 5
     * selects 5 and refreshes rows 5 and 3. Tapping 3 again clears the selection and refreshes row
     * 3.
     */
    private void updateSelection(int position) {
        int previousSelection = selectedPosition;
        selectedPosition = position;
        if (previousSelection == position) {
            selectedPosition = RecyclerView.NO_POSITION;
        }

        if (position != RecyclerView.NO_POSITION) {
            notifyItemChanged(position);
            if (previousSelection != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousSelection);
            }
        }
    }

    public MessageAdapter(Cursor cursor, ChatSession chat, boolean reverseOrder, ActionListener actionListener) {
        this.cursor = cursor;
        this.chat = chat;
        this.actionListener = actionListener;
        this.reverseOrder = reverseOrder;
        // Passed only to ActionsViewHolder. The options cache images in memory and on disk, honour
        // EXIF orientation, and decode to RGB_565, which uses two bytes per pixel and has no alpha
        // channel.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Swaps the data source and forces a full rebind, because reverseOrder changes which
     * neighbours each row compares against. selectedPosition is kept as is.
     */
    public void updateCursor(Cursor cursor, ChatSession chat, boolean reverseOrder) {
        this.cursor = cursor;
        this.chat = chat;
        this.reverseOrder = reverseOrder;
        notifyDataSetChanged();
    }

    public Hashtable<String, String> getMetadata() {
        return metadata;
    }

    public void setMetadata(Hashtable<String, String> metadata) {
        this.metadata = metadata;
    }

    public void setCallback(ChatActionListener callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null cursor shows an empty list instead of failing.
        return cursor == null ? 0 : cursor.getCount();
    }


    /**
     * Get the side (hundreds digit) and the message type (remainder) of
     * a message given its position.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        // Moves the shared cursor; onBindViewHolder calls this method mid-bind for the same
        // position, so the row it reads afterwards is unchanged.
        cursor.moveToPosition(position);
        int t = cursor.getInt(cursor.getColumnIndex("TYPE"));
        // TYPE 5 maps to the side-less value 3, which onCreateViewHolder turns into a plain action
        // row with no bubble. The value 3 cannot clash with the other values, which are always 100
        // or more.
        if (t == 5) {
            type = 3;
        } else {
            String sender = cursor.getString(cursor.getColumnIndex("SENDER"));
            String msgMeta = cursor.getString(cursor.getColumnIndex("MSGMETA"));
            Hashtable<String, String> metaInfo = null;
            try {
                if (!TextUtils.isEmpty(msgMeta)) {
                    metaInfo = (Hashtable<String, String>) JsonParser.parse(msgMeta);
                }
            } catch (Exception e) {
                ChatUtils.logException(e);
            }
            // A sender starting with "$" goes to side 2 unless its metadata carries
            // operation_user. TYPE 1 goes to side 2 for every sender. For example, TYPE 4 from
            // "$a" gives 204, TYPE 4 from "a" gives 104, and TYPE 1 gives 201.
            boolean incoming = sender != null && sender.startsWith("$") && (metaInfo == null || !metaInfo.containsKey("operation_user"));
            if (t == 1 || incoming) {
                type = 200 + t;
            } else {
                type = 100 + t;
            }
        }
        return type;
    }

    /**
     * Inflate a layout for the data that will be showing in the list, based on the view type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = (LayoutInflater)
                viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        // The value 3 comes only from TYPE 5 rows; a TYPE 3 message on a side arrives as 103 or
        // 203 and reaches the ActionsViewHolder case below.
        if (viewType == 3) {
            view = inflater.inflate(LayoutRes.actionMessage, viewGroup, false);
            holder = new ActionMessageViewHolder(view);
        } else {
            // For example, 204 gives side 2 and type 4: the outgoingMessage layout with a
            // FileMessageViewHolder whose side flag is false. viewType is overwritten, so holders
            // that take it receive the 0–99 value.
            int side = viewType / 100;
            viewType = viewType % 100;
            BotMessageViewHolder messageHolderView;
            if (side == 1) {
                view = inflater.inflate(LayoutRes.incomingMessage, viewGroup, false);
                // Side 1 gets the incomingMessage layout and the incoming bubble colour; any other
                // side gets the outgoing one. Both bubbles are rounded rectangles with a 12dp
                // corner radius.
                view.findViewById(IdRes.messageContainer).setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(view.getContext(), ColorRes.incomingBubbleColor), ViewUtils.dpToPx(12f), 0, 0));
            } else {
                view = inflater.inflate(LayoutRes.outgoingMessage, viewGroup, false);
                view.findViewById(IdRes.messageContainer).setBackground(ThemeUtils.createRoundedDrawable(GradientDrawable.RECTANGLE, ThemeUtils.getColor(view.getContext(), ColorRes.outgoingBubbleColor), ViewUtils.dpToPx(12f), 0, 0));
            }
            // Every case below inflates its content without attaching it, then adds it to this
            // container so it sits inside the bubble.
            RelativeLayout vg = view.findViewById(IdRes.messageContainer);
            switch (viewType) {
                case 23:
                    // Any theme mode other than "DARK" (case-insensitive), including null, gets
                    // the light typing indicator.
                    vg.addView(inflater.inflate(!"DARK".equalsIgnoreCase(ThemeUtils.getThemeMode(vg.getContext())) ? LayoutRes.typingIndicatorLight : LayoutRes.typingIndicatorDark, viewGroup, false));
                    messageHolderView = new TypingViewHolder(view, side == 1);
                    break;
                case 24:
                    vg.addView(inflater.inflate(LayoutRes.locationMessage, viewGroup, false));
                    messageHolderView = new LocationViewHolder(view, side == 1);
                    break;
                case 26:
                    vg.addView(inflater.inflate(LayoutRes.conversationActionMessage, viewGroup, false));
                    messageHolderView = new ConversationActionViewHolder(view, side == 1, actionListener);
                    break;
                // Shares the conversation-action layout with type 26 but gets a different holder.
                case 31:
                    vg.addView(inflater.inflate(LayoutRes.conversationActionMessage, viewGroup, false));
                    messageHolderView = new ActionButtonViewHolder(view, side == 1, actionListener);
                    break;
                // Types 3 and 38 share one layout and holder; each pair of cases below that shares
                // a holder also shares a bind call in onBindViewHolder.
                case 3:
                case 38:
                    vg.addView(inflater.inflate(LayoutRes.actionsMessage, viewGroup, false));
                    messageHolderView = new ActionsViewHolder(view, side == 1, imageOptions, actionListener);
                    break;
                case 4:
                    vg.addView(inflater.inflate(LayoutRes.fileMessage, viewGroup, false));
                    messageHolderView = new FileMessageViewHolder(view, side == 1, actionListener);
                    break;
                case 27:
                    vg.addView(inflater.inflate(LayoutRes.videoMessage, viewGroup, false));
                    // The holders for types 27, 28, 29 and 34 also receive this adapter.
                    messageHolderView = new VideoViewHolder(view, side == 1, this.callback, this, actionListener);
                    break;
                case 28:
                    vg.addView(inflater.inflate(LayoutRes.productMessage, viewGroup, false));
                    messageHolderView = new ProductViewHolder(view, side == 1, this.callback, this, actionListener);
                    break;
                case 29:
                    vg.addView(inflater.inflate(LayoutRes.cardMessage, viewGroup, false));
                    messageHolderView = new CardViewHolder(view, side == 1, this.callback, this, actionListener);
                    break;
                case 30:
                    vg.addView(inflater.inflate(LayoutRes.locationMessage, viewGroup, false));
                    messageHolderView = new LocationViewHolder(view, side == 1);
                    break;
                case 34:
                    vg.addView(inflater.inflate(LayoutRes.dropDownMessage, viewGroup, false));
                    messageHolderView = new DropDownViewHolder(view, side == 1, this.callback, this, actionListener);
                    break;
                case 36:
                    vg.addView(inflater.inflate(LayoutRes.attachmentMessage, viewGroup, false));
                    messageHolderView = new ChatAttachmentViewHolder(view, side == 1, actionListener);
                    break;
                case 7:
                    vg.addView(inflater.inflate(LayoutRes.attachmentMessage, viewGroup, false));
                    messageHolderView = new ChatAttachmentViewHolder(view, side == 1, actionListener);
                    break;
                case 8:
                    vg.addView(inflater.inflate(LayoutRes.suggestionMessage, viewGroup, false));
                    messageHolderView = new SuggestionViewHolder(view, side == 1, actionListener);
                    break;
                case 9:
                case 13:
                    vg.addView(inflater.inflate(LayoutRes.choiceMessage, viewGroup, false));
                    // Types 9 and 13 share ChoiceViewHolder, which is given the stripped type to
                    // tell the two variants apart; the same holds for 14/16, 17/18 and 20/21, and
                    // for 19 alone.
                    messageHolderView = new ChoiceViewHolder(view, side == 1, this.callback, viewType, actionListener);
                    break;
                case 10:
                    vg.addView(inflater.inflate(LayoutRes.listMessage, viewGroup, false));
                    messageHolderView = new ListViewHolder(view, side == 1, actionListener);
                    break;
                case 11:
                    vg.addView(inflater.inflate(LayoutRes.replyMessage, viewGroup, false));
                    messageHolderView = new ReplyViewHolder(view, side == 1, this.callback, actionListener);
                    break;
                case 12:
                    vg.addView(inflater.inflate(LayoutRes.reactionMessage, viewGroup, false));
                    messageHolderView = new ReactionViewHolder(view, side == 1, this.callback, actionListener);
                    break;
                case 14:
                case 16:
                    vg.addView(inflater.inflate(LayoutRes.pollMessage, viewGroup, false));
                    messageHolderView = new PollViewHolder(view, side == 1, this.callback, viewType, actionListener);
                    break;
                case 33:
                    vg.addView(inflater.inflate(LayoutRes.galleryMessage, viewGroup, false));
                    messageHolderView = new GalleryViewHolder(view, side == 1, actionListener);
                    break;
                case 32:
                    vg.addView(inflater.inflate(LayoutRes.formMessage, viewGroup, false));
                    messageHolderView = new FormViewHolder(view, side == 1, actionListener);
                    break;
                case 17:
                case 18:
                    vg.addView(inflater.inflate(LayoutRes.inputMessage, viewGroup, false));
                    messageHolderView = new InputViewHolder(view, side == 1, this.callback, viewType, actionListener);
                    break;
                case 15:
                    vg.addView(inflater.inflate(LayoutRes.optionsMessage, viewGroup, false));
                    messageHolderView = new OptionsMessageViewHolder(view, side == 1, this.callback, actionListener);
                    break;
                case 19:
                    vg.addView(inflater.inflate(LayoutRes.carouselMessage, viewGroup, false));
                    messageHolderView = new CarouselViewHolder(view, side == 1, this.callback, viewType, actionListener);
                    break;
                case 35:
                    vg.addView(inflater.inflate(LayoutRes.optionsMessage, viewGroup, false));
                    messageHolderView = new OptionsMessageViewHolder(view, side == 1, this.callback, actionListener);
                    break;
                case 20:
                case 21:
                    vg.addView(inflater.inflate(LayoutRes.buttonGroupMessage, viewGroup, false));
                    messageHolderView = new ButtonGroupViewHolder(view, side == 1, this.callback, viewType, actionListener);
                    break;
                case 22:
                    vg.addView(inflater.inflate(LayoutRes.ratingMessage, viewGroup, false));
                    messageHolderView = new RatingViewHolder(view, side == 1, actionListener);
                    break;
                case 37:
                    vg.addView(inflater.inflate(LayoutRes.articleMessage, viewGroup, false));
                    messageHolderView = new ArticleViewHolder(view, side == 1, this.callback, actionListener);
                    break;
                case 25:
                    vg.addView(inflater.inflate(LayoutRes.contactCardMessage, viewGroup, false));
                    messageHolderView = new ContactCardViewHolder(view, side == 1);
                    break;
                // Also covers types 1 and 2 and any type with no case of its own. Those other
                // types get no type-specific bind call in onBindViewHolder, only the shared
                // avatar, time and margin setup.
                default://for text
                    vg.addView(inflater.inflate(LayoutRes.textMessage, viewGroup, false));
                    messageHolderView = new TextViewHolder(view, side == 1, actionListener);
                    break;
            }
            // The callback is attached after construction as well, so every bubble holder,
            // including those whose constructors take no callback, gets the current one.
            messageHolderView.setActionListener(this.callback);
            holder = messageHolderView;
        }
        return holder;
    }

    /**
     * Based on the viewHolder given for the message, bind the data
     * associated with that row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        ChatMessage previousMessage = null;
        ChatMessage nextMessage = null;
        // Neighbours are read first so that the cursor can be returned to this row afterwards. The
        // first and last rows have no previous or next neighbour respectively, and a single-row
        // list has neither.
        if (reverseOrder) {
            if (position != getItemCount() - 1) {
                cursor.moveToPosition(position + 1);
                previousMessage = new ChatMessage(cursor);
            }
            if (position != 0) {
                cursor.moveToPosition(position - 1);
                nextMessage = new ChatMessage(cursor);
            }
        } else {
            if (position != 0) {
                cursor.moveToPosition(position - 1);
                previousMessage = new ChatMessage(cursor);
            }
            if (position != getItemCount() - 1) {
                cursor.moveToPosition(position + 1);
                nextMessage = new ChatMessage(cursor);
            }
        }

        // Must come after the neighbour reads: ChatMessage is built from the cursor's current row,
        // and every bind below reads cursor.isFirst(), which is true only for cursor row 0
        // whatever reverseOrder is.
        cursor.moveToPosition(position);
        final ChatMessage message = new ChatMessage(cursor);
        if (viewHolder instanceof ActionMessageViewHolder) {
            ((ActionMessageViewHolder) viewHolder).bind(message);
        } else {
            BotMessageViewHolder holder = (BotMessageViewHolder) viewHolder;

            // Reset first because holders are reused across rows; without it a reused holder would
            // keep the previous row's avatar.
            holder.setAvatarVisibility(View.INVISIBLE);

            if (ChatUtils.isAvatarEnabled() && holder.isIncoming()) {
                // The avatar is shown for the first message of a run: no previous message, a
                // different previous sender, a previous sender starting with "$", a previous TYPE
                // 5 action row, or a previous message with an operation user.
                if (previousMessage == null || (previousMessage != null && !ChatUtils.normalizeSender(previousMessage.getSender()).equals(message.getSender())) || (previousMessage != null && previousMessage.getSender().startsWith("$")) || previousMessage.getMessageType() == 5 || (previousMessage.getMeta() != null && previousMessage.getMeta().getOperationUser() != null)) {
                    holder.setAvatarVisibility(View.VISIBLE);
                } else
                    holder.setAvatarVisibility(View.INVISIBLE);
            }
            // Reset for the same reuse reason; only the last row of a list on side 2 turns it back
            // on below.
            holder.setDeliveryVisibility(View.GONE);
            if (!(holder instanceof TypingViewHolder)) {
                // Outside a selection, time is shown only on the last message of a run. For
                // example, in three messages in a row from one sender only the third shows time.
                // If that message is the last in the list and on side 2, the delivery status
                // replaces the time.
                if (selectedPosition != position) {
                    if (nextMessage == null || !ChatUtils.normalizeSender(nextMessage.getSender()).equals(message.getSender()) || nextMessage.getMessageType() == 5) {
                        // Calls getItemViewType, which moves the cursor back to this same
                        // position, so the later cursor.isFirst() reads are unaffected.
                        if (nextMessage == null && getItemViewType(position) / 100 == 2) {
                            holder.setDeliveryVisibility(View.VISIBLE);
                            holder.setTimeVisibility(View.GONE);
                        } else {
                            holder.setTimeVisibility(View.VISIBLE);
                        }
                    } else
                        holder.setTimeVisibility(View.GONE);
                } else {
                    holder.setTimeVisibility(View.VISIBLE);
                }
            } else {
                holder.setTimeVisibility(View.GONE);
            }

            // Status uses the run-start test used for the avatar, minus the "$" clause, and
            // applies to every bubble regardless of side or avatar setting. A message with its own
            // operation user always shows status.
            if (previousMessage == null || (previousMessage != null && !ChatUtils.normalizeSender(previousMessage.getSender()).equals(message.getSender())) || previousMessage.getMessageType() == 5 || (previousMessage.getMeta() != null && previousMessage.getMeta().getOperationUser() != null)) {
                holder.setStatusVisibility(View.VISIBLE);
            } else {
                holder.setStatusVisibility(View.GONE);
            }
            if (message.getMeta() != null && message.getMeta().getOperationUser() != null) {
                holder.setStatusVisibility(View.VISIBLE);
            }
            holder.getContentContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        // Uses the holder's position at click time, not the bound position, so the
                        // selection still targets the right row after items shift.
                        updateSelection(viewHolder.getAdapterPosition());
                    }
                }
            });
            if(holder.getFailureIcon() != null) {
                holder.getFailureIcon().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the message and the position captured at bind time.
                        actionListener.onFailedMessageClick(message, position);
                    }
                });
            }
            // Rows are 16dp apart by default and 4dp apart when the next message continues the
            // same run. Types 32 and 33 always use 4dp, even at the end of a run.
            int bm = ViewUtils.dpToPx(16f);
            if (nextMessage != null && ChatUtils.normalizeSender(nextMessage.getSender()).equals(message.getSender()) && nextMessage.getMessageType() != 5) {
                bm = ViewUtils.dpToPx(4f);
            }
            if (message.getMessageType() == 32 || message.getMessageType() == 33) {
                bm = ViewUtils.dpToPx(4f);
            }
            holder.setBottomMargin(bm);
            holder.getContentContainer().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    actionListener.onMessageLongClick(message);
                    return true;
                }
            });
            // Each branch casts to the holder chosen for the same type in onCreateViewHolder,
            // assuming getMessageType() agrees with the TYPE column that getItemViewType read. The
            // branches and the switch must stay in step, or the cast fails at bind time.
            if (message.getMessageType() == 1 || message.getMessageType() == 2) {
                TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
                // Marked selected only when the text has spans and its sender does not start with
                // "$".
                textViewHolder.setSelected(SpanUtils.hasSpans(message.getMessage()) && !ChatUtils.normalizeSender(message.getSender()).startsWith("$"));
                textViewHolder.bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 3 || message.getMessageType() == 38) {
                ((ActionsViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 4) {
                ((FileMessageViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 7) {
                ((ChatAttachmentViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 24) {
                ((LocationViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 23) {
                ((TypingViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 25) {
                ((ContactCardViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 26) {
                ((ConversationActionViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 31) {
                ((ActionButtonViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 9 || message.getMessageType() == 13) {
                ((ChoiceViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 11) {
                ((ReplyViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 12) {
                ((ReactionViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 14 || message.getMessageType() == 16) {
                ((PollViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 17 || message.getMessageType() == 18) {
                ((InputViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 20 || message.getMessageType() == 21) {
                ((ButtonGroupViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 15) {
                ((OptionsMessageViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 19) {
                ((CarouselViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 10) {
                ((ListViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 8) {
                ((SuggestionViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 22) {
                ((RatingViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 27) {
                ((VideoViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 28) {
                ((ProductViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 30) {
                ((LocationViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 29) {
                ((CardViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 32) {
                ((FormViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 33) {
                ((GalleryViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 34) {
                ((DropDownViewHolder) viewHolder).bindDropDown(chat, message, cursor.isFirst(), true);
            } else if (message.getMessageType() == 35) {
                ((OptionsMessageViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 36) {
                ((ChatAttachmentViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            } else if (message.getMessageType() == 37) {
                ((ArticleViewHolder) viewHolder).bind(chat, message, cursor.isFirst());
            }
        }
    }

    /**
     * Only these three holder types get attach and detach calls. Keep this list identical to
     * onViewDetachedFromWindow so each attach is paired with a detach.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).onViewAttached();
        } else if (holder instanceof ProductViewHolder)
            ((ProductViewHolder) holder).onViewAttached();
        else if (holder instanceof CardViewHolder)
            ((CardViewHolder) holder).onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Mirrors onViewAttachedToWindow branch for branch.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).onViewDetached();
        } else if (holder instanceof ProductViewHolder)
            ((ProductViewHolder) holder).onViewDetached();
        else if (holder instanceof CardViewHolder)
            ((CardViewHolder) holder).onViewDetached();

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Lets typing and suggestion holders run their cleanup before the view goes back into the
        // pool and is bound to another row.
        super.onViewRecycled(holder);
        if (holder instanceof TypingViewHolder) {
            ((TypingViewHolder) holder).onRecycled();
        } else if (holder instanceof SuggestionViewHolder) {
            ((SuggestionViewHolder) holder).onRecycled();
        }
    }
}
