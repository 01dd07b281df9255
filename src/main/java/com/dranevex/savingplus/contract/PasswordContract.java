/*
 * Password change contract: the presenter takes the old password, the new one and its confirmation
 * in one call, and the view shows loading and messages and can clear its fields.
 */
package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

public interface PasswordContract {
    interface PasswordView {

        void showMessage(String s);

        void showLoading();

        void hideLoading();

        void clearFields();
    }

    interface PasswordPresenter extends Listener {
        void changePassword(String oldPwd, String newPwd, String confirmPwd);
    }
}
