package com.zoho.livechat.android.articles;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Message markup as spans: *bold*, _italic_, ~strike~, quoted lines ("> text") and links; and runs
 * of three or more underscores (blanks to fill in).
 */
public final class SpanUtils {

    private static final Pattern BOLD = Pattern.compile("(?<!\\w)\\*([^*\\s](?:[^*\\n]*[^*\\s])?)\\*(?!\\w)");
    private static final Pattern ITALIC = Pattern.compile("(?<!\\w)_([^_\\s](?:[^_\\n]*[^_\\s])?)_(?!\\w)");
    private static final Pattern STRIKE = Pattern.compile("(?<!\\w)~([^~\\s](?:[^~\\n]*[^~\\s])?)~(?!\\w)");
    private static final Pattern QUOTE = Pattern.compile("(?m)^> ");
    private static final Pattern BLANKS = Pattern.compile("_{3,}");

    private SpanUtils() {
    }

    /**
     * Whether text holds markup that applyFormatting turns into spans.
     */
    public static boolean hasSpans(String text) {
        return text != null && (BOLD.matcher(text).find() || ITALIC.matcher(text).find() || STRIKE.matcher(text).find()
                || QUOTE.matcher(text).find() || Patterns.WEB_URL.matcher(text).find());
    }

    /**
     * Colours text with textColor, styles *bold*, _italic_ and ~strike~ parts (dropping the
     * marks), shows lines starting with "> " as quotes (text in highlightColor, bar in accentColor)
     * and links in accentColor. A colour of 0 is not applied. With singleLine, line breaks become
     * spaces and quotes get no bar.
     */
    public static SpannableStringBuilder applyFormatting(Context context, SpannableStringBuilder text, int textColor, int highlightColor, int accentColor, boolean singleLine) {
        if (textColor != 0) {
            text.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        applyMarks(text, BOLD, 0);
        applyMarks(text, ITALIC, 1);
        applyMarks(text, STRIKE, 2);

        Matcher quote = QUOTE.matcher(text);
        while (quote.find()) {
            int start = quote.start();
            text.delete(start, quote.end());
            int end = text.toString().indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            if (!singleLine) {
                text.setSpan(new QuoteSpan(accentColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (highlightColor != 0) {
                text.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            quote = QUOTE.matcher(text).useAnchoringBounds(false);
            quote.region(end, text.length());
        }

        Matcher link = Patterns.WEB_URL.matcher(text);
        while (link.find()) {
            String url = link.group();
            text.setSpan(new URLSpan(url.contains("://") ? url : "http://" + url), link.start(), link.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (accentColor != 0) {
                text.setSpan(new ForegroundColorSpan(accentColor), link.start(), link.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (singleLine) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == '\n') {
                    text.replace(i, i + 1, " ");
                }
            }
        }
        return text;
    }

    /**
     * Replaces every run of three or more underscores with blank, keeping the other spans.
     */
    public static SpannableStringBuilder replaceBlanks(SpannableStringBuilder text, String blank) {
        ArrayList<int[]> runs = new ArrayList<>();
        Matcher matcher = BLANKS.matcher(text);
        while (matcher.find()) {
            runs.add(new int[]{matcher.start(), matcher.end()});
        }
        for (int i = runs.size() - 1; i >= 0; i--) {
            text.replace(runs.get(i)[0], runs.get(i)[1], blank);
        }
        return text;
    }

    // kind: 0 bold, 1 italic, 2 strike. Each match loses its two one-character marks.
    private static void applyMarks(SpannableStringBuilder text, Pattern pattern, int kind) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            Object span = kind == 0 ? new StyleSpan(Typeface.BOLD) : kind == 1 ? new StyleSpan(Typeface.ITALIC) : new StrikethroughSpan();
            text.setSpan(span, start + 1, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.delete(end - 1, end);
            text.delete(start, start + 1);
            matcher = pattern.matcher(text).useTransparentBounds(true);
            matcher.region(end - 2, text.length());
        }
    }
}
