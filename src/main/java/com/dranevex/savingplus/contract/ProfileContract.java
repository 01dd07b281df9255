package com.dranevex.savingplus.contract;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dranevex.savingplus.Listener;

/**
 * Profile view and presenter. The view both shows and returns the nickname and email, but only
 * returns the city.
 */
public interface ProfileContract {
    interface ProfileView {
        void setRank(int i);

        void setAmount(long l);

        void setAvatar(Bitmap bitmap);

        void setAvatarUri(Uri c);

        void setNickname(String n);

        String getNickname();

        void setCoverUri(Uri c);

        void setPhone(String p);

        String getEmail();

        void setEmail(String e);

        String getCity();

        void showProgress();

        int[] getColors();

        long getTimestamp();
    }

    interface ProfilePresenter extends Listener {
        Uri getCoverUri();

        void loadProfile();

        void saveAvatar(Uri u);

        void openPage(Context c, int i);

        /**
         * Mirrors the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void saveNickname(String newNick);

        boolean isEditing();

        void refresh();

        /**
         * Returns a long time, whose unit this interface does not fix.
         */
        long getLastUpdateTime();

        void submit();
    }
}
