package com.zoho.livechat.android.emoji;

import android.text.Spannable;
import android.text.SpannableString;

import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns emoji codes into the emoji characters themselves: the codes the chat sends, ":thumbsup:"
 * and ":thumbsdown:" (ReactionViewHolder).
 */
public class EmojiParser {

    private static final Pattern CODE = Pattern.compile(":([a-z0-9_]+):");
    private static EmojiParser instance;

    private final Hashtable<String, String> emojis = new Hashtable<>();

    private EmojiParser() {
        emojis.put("thumbsup", "\uD83D\uDC4D");
        emojis.put("thumbsdown", "\uD83D\uDC4E");
    }

    public static synchronized EmojiParser getInstance() {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    /**
     * The text with every known emoji code replaced by its emoji; unknown codes stay as written.
     * Null gives null.
     */
    public Spannable parse(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer result = new StringBuffer();
        Matcher matcher = CODE.matcher(text);
        while (matcher.find()) {
            String emoji = emojis.get(matcher.group(1));
            matcher.appendReplacement(result, Matcher.quoteReplacement(emoji != null ? emoji : matcher.group()));
        }
        matcher.appendTail(result);
        return new SpannableString(result);
    }
}
