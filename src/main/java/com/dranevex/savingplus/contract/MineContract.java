package com.dranevex.savingplus.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.User;

/**
 * "Mine" tab: the view opens the entries and shows the user, balance, badges and feedback dot; the
 * presenter routes the clicks and loads what is shown.
 */
public interface MineContract {
    interface MineView {
        void navigateToLogin();

        void navigateToAccountDetail();

        void openFeedback();

        void openBadges();

        void openMonthlyBalance();

        void openThemeSettings();

        void openAccountingSettings();

        void openMore();

        void showAvatar(Bitmap bitmap);

        void showBalance(String balance);

        void showFeedbackDot(int feedbackCount);

        void showUser(User user);

        void showBadgeCount(int count);
    }

    interface Presenter extends Listener {
        void refreshUser();

        void refreshBadges();

        void loadAvatar();

        void onBalanceClick();

        void onBadgeClick();

        void onThemeClick();

        void onAccountingClick();

        void onFeedbackClick();

        void onMoreClick();

        void onLoggedIn();

        void onGoToLogin();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onAccountClick();
    }
}
