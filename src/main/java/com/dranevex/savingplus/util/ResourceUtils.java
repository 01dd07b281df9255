/*
 * Reads colors, strings, drawables and dimensions from the application's resources through
 * SPApplication, so callers need no Context.
 */
package com.dranevex.savingplus.util;

import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.SPApplication;

public class ResourceUtils {

    public static int getColor2(int colorId) {
        return SPApplication.getInstance().getResources().getColor(colorId);
    }

    public static String getString2(int stringId) {
        return SPApplication.getInstance().getResources().getString(stringId);
    }

    public static String getFormattedString(int stringId, Object... formatArgs) {
        return SPApplication.getInstance().getResources().getString(stringId, formatArgs);
    }

    public static Drawable getDrawable2(int drawableId) {
        return SPApplication.getInstance().getResources().getDrawable(drawableId);
    }

    public static int getDimensionOffset(int dimenId) {
        // The offset variant truncates the converted value, so 10.7px becomes 10.
        return SPApplication.getInstance().getResources().getDimensionPixelOffset(dimenId);
    }
}
