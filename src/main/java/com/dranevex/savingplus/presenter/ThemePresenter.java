/*
 * onCancel records the theme in effect and isThemeChanged later compares that record with
 * ThemeUtils.getTheme(), so onCancel must run first for the comparison to hold. The select methods
 * store the enum's string under the "theme" key of SharedPrefs and update the tile, leaving the
 * recorded theme unchanged.
 */
package com.dranevex.savingplus.presenter;

import com.dranevex.savingplus.contract.GuideContract.GuidePresenter;
import com.dranevex.savingplus.contract.GuideContract.GuideView;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ThemeUtils.Theme;

/**
 * Maps the stored theme to the tile shown in use. Each setter below writes a theme and applies
 * the same view state that onCancel picks for it.
 */
public class ThemePresenter implements GuidePresenter {
    private GuideView view;
    /**
     * Snapshot taken in onCancel; no select method changes it, so isThemeChanged compares against
     * the theme in use when the screen was set up.
     */
    private Theme currentTheme;

    public ThemePresenter(GuideView view) {
        this.view = view;
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        currentTheme = ThemeUtils.getTheme();
        switch (currentTheme) {
            case NORDIC:
                view.showNordicInUse();
                break;
            case YELLOW:
                view.showYellowInUse();
                break;
            case MACARONS:
                view.showMacaronsInUse();
                break;
            // DEFAULT and any other theme value both show the default tile.
            default:
                view.showDefaultInUse();
                break;
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean isThemeChanged() {
        // Reference comparison is enough because enum constants are single instances.
        return currentTheme != ThemeUtils.getTheme();
    }

    @Override
    public void selectDefaultTheme() {
        // The string written is the enum's toString, which is the constant's name unless the enum
        // overrides it.
        SharedPrefs.putString("theme", ThemeUtils.Theme.DEFAULT.toString(), false);
        view.showDefaultInUse();
    }

    @Override
    public void selectNordicTheme() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.NORDIC.toString(), false);
        view.showNordicInUse();
    }

    @Override
    public void selectYellowTheme() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.YELLOW.toString(), false);
        view.showYellowInUse();
    }

    @Override
    public void selectMacaronsTheme() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.MACARONS.toString(), false);
        view.showMacaronsInUse();
    }

}
