/*
 * Theme contract: the presenter resolves a theme name from a string, supplies day and night
 * background drawables and saves a name, while the view shows two backgrounds and reports its
 * theme name.
 */
package com.dranevex.savingplus.contract;

import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.Listener;

public interface ThemeContract {
    interface ThemeView {
        void setBackgrounds(Drawable today, Drawable yesterday);

        String getThemeName();
    }

    interface ThemePresenter extends Listener {
        String resolveThemeName(String s);

        Drawable getDayBackground();

        Drawable getNightBackground();

        void saveTheme(String name);
    }
}
