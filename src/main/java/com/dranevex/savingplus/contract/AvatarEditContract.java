package com.dranevex.savingplus.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dranevex.savingplus.Listener;

/**
 * Avatar editing view and presenter.
 */
public interface AvatarEditContract {

    interface AvatarEditView {
        void setLoadingVisible(boolean b);

        void hideAvatarProgress();

        void setAvatarRes(int res);

        void setPlaceholder(int res);

        void setCameraHint(String hint);

        void setTimestamp(long timestamp);

        void showImageUrl(String url);

        /**
         * gravity and shortest are plain ints, and no range is enforced here.
         */
        void showBitmap(Bitmap userAvatar, int gravity, int shortest);

        void setAlbumName(String name);

        /**
         * The error text arrives as a ready-made string.
         */
        void setErrorText(String upload_fail);
    }

    interface AvatarEditPresenter extends Listener {
        String getImageUrl();

        void uploadAvatar();

        void onImageSelected(String path);

        void openCamera();

        boolean isCropEnabled();

        /**
         * Mirrors the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
