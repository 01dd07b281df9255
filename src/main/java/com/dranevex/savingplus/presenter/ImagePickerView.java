package com.dranevex.savingplus.presenter;

import android.content.Intent;
import android.net.Uri;

/**
 * Web view presenter: takes the page's load events and the picked image's result, and holds the
 * capture Uri.
 */
public interface ImagePickerView {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onTitleReceived(String title);

    void onPageFinished(String url);

    void onPageStarted(String url);

    void onProgressChanged(int progress);

    Uri getImageUri();

    void setupView();
}
