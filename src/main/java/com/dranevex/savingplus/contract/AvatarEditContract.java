package com.dranevex.savingplus.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dranevex.savingplus.Listener;

/**
 * Wish detail view and presenter.
 */
public interface AvatarEditContract {

    interface AvatarEditView {
        void setFulfilled(boolean b);

        void finishScreen();

        void setProgressPercent(int percent);

        void setActivityResult(int resultCode);

        void setAmountText(String amountText);

        void setTimestamp(long timestamp);

        void setTitleText(String title);

        /**
         * width and height are plain ints, and no range is enforced here.
         */
        void showPicture(Bitmap bitmap, int width, int height);

        void setDescription(String description);

        /**
         * Opens the wish editor for the given id.
         */
        void openEditor(String wishId);
    }

    interface AvatarEditPresenter extends Listener {
        String getWishId();

        void editWish();

        void setWishId(String wishId);

        void closeScreen();

        boolean deleteWish();

        /**
         * Mirrors the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
