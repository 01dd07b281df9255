package com.dranevex.savingplus.view;

import android.net.Uri;

/**
 * The photo area can show an icon resource, text, an image Uri or a hint.
 */
public interface PhotoView {
    void setIconRes(int resId);
    void registerScreenReceiver(boolean is);
    void showText(String text);
    void showImage(Uri uri);
    void showHint(String hint);
    void isSessionExpired();
}
