package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * The guide view toggles the guide and skip controls, and the presenter tracks first launch.
 */
public interface GuideContract {
    interface GuideView {

        void showGuide();

        void hideGuide();

        void showSkip();

        void hideSkip();
    }

    interface GuidePresenter extends Listener {

        void onEnter();

        void onExit();

        void finishGuide();

        boolean isFirstLaunch();

        void markShown();
    }
}
