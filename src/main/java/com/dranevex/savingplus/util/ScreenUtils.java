/*
 * Returns the display width in pixels from the given context's resources.
 */
package com.dranevex.savingplus.util;

import android.content.Context;

public class ScreenUtils {
    
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
