/*
 * Single callback reporting how far an image load for a view has got, as current out of total.
 */
package com.dranevex.savingplus.loader.listener;

import android.view.View;

public interface ProgressListener {

    void onProgressUpdate(String imageUri, View view, int current, int total);
}
