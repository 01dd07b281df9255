package com.dranevex.savingplus.presenter;

import android.content.Intent;
import android.net.Uri;

/**
 * Image picker view: text setters, a title resource, the picked image's Uri, and a loading state.
 */
public interface ImagePickerView {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setName(String nickname);

    void setAmount(String email);

    void setImage(String avatarUrl);

    void setTitle(int resourceId);

    Uri getImageUri();

    void showLoading();
}
