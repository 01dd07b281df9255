/*
 * Share card contract: the view shows a title, subtitle, hint, two background drawables and a
 * cropped bitmap with a gravity and a color filter, while the presenter returns and saves text and
 * handles confirm.
 */
package com.dranevex.savingplus.contract;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.Listener;

public interface ShareCardContract {
    interface ShareCardView {

        void setTitle(String title);

        void setBackgrounds(Drawable sun, Drawable moon);

        void setSubtitle(String sub);

        void showCroppedImage(Bitmap bitmap, int gravity, int colorFilter);

        void showHint(String hint);
    }

    interface ShareCardPresenter extends Listener {

        void onConfirm();

        String getText();

        void saveText(String text);
    }
}
