package com.dranevex.savingplus.presenter;

import com.dranevex.savingplus.contract.GuideContract.GuidePresenter;
import com.dranevex.savingplus.contract.GuideContract.GuideView;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ThemeUtils.Theme;

/**
 * Maps the stored theme to guide and skip visibility. Each setter below writes a theme and applies
 * the same view state that onCancel picks for it.
 */
public class ThemePresenter implements GuidePresenter {
    private GuideView view;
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
        // Any theme other than the three listed, DEFAULT included, shows skip.
        switch (currentTheme) {
            case NORDIC:
                view.hideSkip();
                break;
            case YELLOW:
                view.hideGuide();
                break;
            case MACARONS:
                view.showGuide();
                break;
            default:
                view.showSkip();
                break;
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean isFirstLaunch() {
        // Compares against the value captured in onCancel. Before onCancel, currentTheme is null.
        return currentTheme != ThemeUtils.getTheme();
    }

    @Override
    public void markShown() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.DEFAULT.toString(), false);
        view.showSkip();
    }

    @Override
    public void finishGuide() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.NORDIC.toString(), false);
        view.hideSkip();
    }

    @Override
    public void onEnter() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.YELLOW.toString(), false);
        view.hideGuide();
    }

    @Override
    public void onExit() {
        SharedPrefs.putString("theme", ThemeUtils.Theme.MACARONS.toString(), false);
        view.showGuide();
    }

}
