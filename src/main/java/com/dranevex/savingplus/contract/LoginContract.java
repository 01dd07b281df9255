package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Login view and presenter. login takes the phone, password and SMS code together.
 */
public interface LoginContract {
    interface LoginView {
        void showError(String s);

        void showLoading();

        void hideLoading();

        void clearPassword();

        void setLoginEnabled(boolean b);
    }

    interface LoginPresenter extends Listener {
        void checkAccount(String account);
        void login(String phone, String pwd, String smsCode);
    }
}
