package com.zoho.livechat.android.articles;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Colours, backgrounds and the light or dark mode of the chat screens, read from the context's
 * theme and resources.
 */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /**
     * The colour for id, which is either a theme attribute (R.attr or android.R.attr), resolved
     * through the context's theme, or a colour resource (R.color). A colour state list gives its
     * default colour.
     */
    public static int getColor(Context context, int id) {
        if ("attr".equals(context.getResources().getResourceTypeName(id))) {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(id, value, true);
            return value.resourceId != 0 ? ContextCompat.getColor(context, value.resourceId) : value.data;
        }
        return ContextCompat.getColor(context, id);
    }

    /**
     * The theme's window background colour.
     */
    public static int getBackgroundColor(Context context) {
        return getColor(context, android.R.attr.colorBackground);
    }

    /**
     * "DARK" while the context is in night mode, otherwise "LIGHT".
     */
    public static String getThemeMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? "DARK" : "LIGHT";
    }

    /**
     * "VERTICAL" in portrait, where suggestion chips wrap into rows; "HORIZONTAL" otherwise, where
     * they scroll in one row.
     */
    public static String getSuggestionOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? "VERTICAL" : "HORIZONTAL";
    }

    /**
     * A GradientDrawable of the given shape (GradientDrawable.RECTANGLE, 0, unless told otherwise)
     * filled with fillColor, its corners rounded by radius px, with a stroke of strokeWidth px in
     * strokeColor (no stroke when strokeWidth is 0).
     */
    public static Drawable createRoundedDrawable(int shape, int fillColor, int radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    /**
     * A solid background in color. Style 1 rounds its corners by 12dp (a small view such as a
     * badge becomes a circle or a pill); any other style keeps them square.
     */
    public static Drawable createBackground(int style, int color) {
        int radius = style == 1 ? Math.round(12 * Resources.getSystem().getDisplayMetrics().density) : 0;
        return createRoundedDrawable(GradientDrawable.RECTANGLE, color, radius, 0, 0);
    }
}
