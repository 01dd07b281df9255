/*
 * Redeclares the four image loading callbacks of the image loader library's ImageLoadingListener,
 * so any implementation can be passed wherever the library expects that listener type.
 */
package com.dranevex.savingplus.loader.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface LoadingListener extends ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingCancelled(String imageUri, View view);
}
