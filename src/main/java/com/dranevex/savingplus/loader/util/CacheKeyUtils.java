/*
 * Builds cache keys that combine an image URI with a target size.
 */
package com.dranevex.savingplus.loader.util;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class CacheKeyUtils {

    public static String buildKey(String imageUri, ImageSize targetSize) {
        // URI "a.png" at size 100x50 gives "a.png_100x50", so one image cached at two sizes gets
        // two keys.
        return new StringBuilder(imageUri).append("_").append(targetSize.getWidth()).append("x").append(targetSize.getHeight()).toString();
    }
}
