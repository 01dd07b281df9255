/*
 * Backs a web page screen that can receive photos. Page title, progress and loading events are
 * forwarded to the view, and a file URI for camera output is prepared at construction. On activity
 * results, a taken or picked image is compressed to the screen's pixel size before it is sent to
 * the page, and request 1010 loads a returned URL or reloads.
 */
package com.dranevex.savingplus.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.presenter.ImagePickerView;
import com.dranevex.savingplus.util.BitmapUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.view.PhotoView;

import java.io.IOException;

public class PhotoPresenter implements ImagePickerView {
    private PhotoView view;
    private Uri imageUri;

    public PhotoPresenter(PhotoView view) {
        this.view = view;
        try {
            // The file is created at construction so its URI is available from getImageUri. If
            // creation fails, the error is logged and imageUri stays null.
            imageUri = ImageFileHelper.getFileUri(ImageFileHelper.createImageFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setupView() {
        view.setupWebView();
    }

    @Override
    public void onTitleReceived(String title) {
        view.showTitle(title);
    }

    @Override
    public void onProgressChanged(int progress) {
        view.setLoadProgress(progress);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // lastTime is updated for 1002 and 1007 whatever the result code, including cancels.
        if (requestCode == 1002 || requestCode == 1007) {
            SPApplication.lastTime = System.currentTimeMillis();
        }

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    SPApplication.lastTime = System.currentTimeMillis();
                    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                    // For 1002 the file at imageUri is compressed to fit the screen, and imageUri
                    // is replaced by the compressed file's URI.
                    imageUri = BitmapUtils.compressUriToAppFile(imageUri, new int[]{metrics.widthPixels, metrics.heightPixels});
                    view.sendImageToPage(imageUri);
                    break;
                case 1007:
                    SPApplication.lastTime = System.currentTimeMillis();
                    // For 1007 the picked image comes from the result intent, and nothing is sent
                    // when it has no data URI.
                    if (data.getData() != null) {
                        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
                        Uri uri = BitmapUtils.compressUriWithSampling(data.getData(), new int[]{dm.widthPixels, dm.heightPixels}, false);
                        view.sendImageToPage(uri);
                    }
                    break;
                case 1010:
                    // For 1010 the URL comes from the "web_view_callback_url" extra, and null is
                    // passed when no intent is returned.
                    if (data != null) {
                        view.loadUrlOrReload(data.getStringExtra("web_view_callback_url"));
                    } else {
                        view.loadUrlOrReload(null);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageStarted(String url) {
        view.setContentLoadingVisible(true);
    }

    @Override
    public void onPageFinished(String url) {
        view.setContentLoadingVisible(false);
    }

    @Override
    public Uri getImageUri() {
        return imageUri;
    }
}
