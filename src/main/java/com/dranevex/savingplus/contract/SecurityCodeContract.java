package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Security code view and presenter. The view exposes both getPhone and getPassword.
 */
public interface SecurityCodeContract {
    interface SecurityCodeView {
        void showMessage(String message);

        void showLoading();

        void setSmsButtonEnabled(boolean b);

        String getPhone();

        String getSmsCode();

        void onRegistered();

        void hideLoading();

        String getPassword();
    }

    interface SecurityCodePresenter extends Listener {
        void sendCode();
        void register();
        /**
         * Returns a boolean for a given password string, separately from register.
         */
        boolean validatePassword(String password);
    }
}
