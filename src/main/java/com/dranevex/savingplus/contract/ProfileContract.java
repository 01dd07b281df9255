package com.dranevex.savingplus.contract;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dranevex.savingplus.Listener;

/**
 * Wish editor view and presenter. The view both shows and returns the title, amount and
 * description.
 */
public interface ProfileContract {
    interface ProfileView {
        void showMessageRes(int i);

        void setTargetDate(long millis);

        void showThumbnail(Bitmap bitmap);

        void showPicDetail(Uri c);

        void setWishTitle(String title);

        String getAmountText();

        void startCamera(Uri c);

        void setWishDescription(String description);

        String getWishTitle();

        void setAmountText(String amount);

        String getWishDescription();

        void showPicChooser();

        int[] getThumbnailSize();

        long getTargetTimeSeconds();
    }

    interface ProfilePresenter extends Listener {
        Uri getImageUri();

        void takePhoto();

        void setImageUri(Uri u);

        void usePresetPicture(Context c, int i);

        /**
         * Mirrors the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void loadWish(String wishId);

        boolean saveWish();

        void clearPicture();

        /**
         * Returns the amount in cents, parsed from the view's amount text.
         */
        long getAmountCents();

        void onPictureClick();
    }
}
