/*
 * Single-method hook that takes a bitmap and returns a bitmap to use in its place.
 */
package com.dranevex.savingplus.loader.processor;

import android.graphics.Bitmap;

public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}
