/*
 * Builds a color int from an RGB or RGBA array, falling back to transparent for null or other
 * lengths.
 */
package com.dranevex.savingplus.util;

import android.graphics.Color;

public class ColorUtils {

    public static final int toColor(int[] colorArray) {
        int result = Color.TRANSPARENT;
        if (colorArray != null) {
            if (colorArray.length == 3) {
                result = Color.rgb(colorArray[0], colorArray[1], colorArray[2]);
            }
            else if (colorArray.length == 4) {
                // The fourth value is a percent: 50 gives alpha 127.
                result = Color.argb(255 * colorArray[3] / 100, colorArray[0], colorArray[1], colorArray[2]);
            }
        }
        return result;
    }

}
