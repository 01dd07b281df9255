package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Security code view and presenter. The view exposes both getInputCode and getCode.
 */
public interface SecurityCodeContract {
    interface SecurityCodeView {
        void showCode(String code);

        void showResendButton();

        void setVerifyEnabled(boolean b);

        String getInputCode();

        String getPhone();

        void startCountdown();

        void stopCountdown();

        String getCode();
    }

    interface SecurityCodePresenter extends Listener {
        void sendCode();
        void verify();
        /**
         * Returns a boolean for a given code string, separately from verify.
         */
        boolean validateCode(String code);
    }
}
