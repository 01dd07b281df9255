package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * The view shows the theme in use, and the presenter selects a theme and tells if it changed.
 */
public interface GuideContract {
    interface GuideView {

        void showMacaronsInUse();

        void showYellowInUse();

        void showDefaultInUse();

        void showNordicInUse();
    }

    interface GuidePresenter extends Listener {

        void selectYellowTheme();

        void selectMacaronsTheme();

        void selectNordicTheme();

        boolean isThemeChanged();

        void selectDefaultTheme();
    }
}
