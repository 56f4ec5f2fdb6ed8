/*
 * Animates the row's three dot views as a staggered pulse. Each bind starts one repeating fade per
 * dot, each starting a bit later than the one before, and onRecycled clears all three.
 */
package com.zoho.livechat.android.ui.chat.attachment;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.ChatMessage;
import com.zoho.livechat.android.models.ChatSession;

/**
 * The other side is typing (TYPE 23): three dots that fade in turn until the row is recycled.
 */
public class TypingViewHolder extends BotMessageViewHolder {

    private final View[] dots;

    public TypingViewHolder(View itemView, boolean incoming) {
        super(itemView, incoming);
        // The order of the array sets the stagger: the first dot starts at once and the third
        // starts last.
        dots = new View[]{itemView.findViewById(R.id.typing_dot_1), itemView.findViewById(R.id.typing_dot_2), itemView.findViewById(R.id.typing_dot_3)};
    }

    @Override
    public void bind(ChatSession chatSession, ChatMessage message, boolean isFirst) {
        super.bind(chatSession, message, isFirst);
        for (int i = 0; i < dots.length; i++) {
            AlphaAnimation fade = new AlphaAnimation(1f, 0.2f);
            fade.setDuration(400);
            // The dots start at 0, 150 and 300 ms. Since the 400 ms fade reverses, each dot takes
            // 800 ms to go down and come back up.
            fade.setStartOffset(i * 150L);
            fade.setRepeatMode(Animation.REVERSE);
            fade.setRepeatCount(Animation.INFINITE);
            dots[i].startAnimation(fade);
        }
    }

    public void onRecycled() {
        for (View dot : dots) {
            dot.clearAnimation();
        }
    }
}
