/*
 * Pairs a view and a presenter: the view shows a bitmap avatar, supplies an image Uri, reacts to
 * logout and shows messages, while the presenter logs out, loads the avatar, returns a nickname
 * and takes activity results.
 */
package com.dranevex.savingplus.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dranevex.savingplus.Listener;

public interface AvatarContract {
    interface AvatarView {
        void showAvatar(Bitmap bm);

        Uri getImageUri();

        void onLoggedOut();

        void showMessage(String s);
    }

    interface AvatarPresenter extends Listener {
        void logout();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void loadAvatar();

        String getNickname();
    }
}
