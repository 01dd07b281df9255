package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Login view and presenter. resetPassword takes the password, phone and SMS code together.
 */
public interface LoginContract {
    interface LoginView {
        void showError(String s);

        void showLoading();

        void hideLoading();

        void onPasswordReset();

        void setSmsButtonEnabled(boolean b);
    }

    interface LoginPresenter extends Listener {
        void sendSmsCode(String phone);
        void resetPassword(String password, String phone, String smsCode);
    }
}
