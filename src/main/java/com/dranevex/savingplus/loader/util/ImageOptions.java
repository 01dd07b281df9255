/*
 * Factories for the image loader's display options: the default caches images on disk but not in
 * memory, while the other turns memory caching on.
 */
package com.dranevex.savingplus.loader.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageOptions {

    public static DisplayImageOptions createDefaultOptions () {
        return new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
    }

    /**
     * Each call builds a new options object; options not set here keep the builder's defaults.
     */
    public static DisplayImageOptions createCacheInMemoryOptions () {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheInMemory(true)
                .build();
    }

}
