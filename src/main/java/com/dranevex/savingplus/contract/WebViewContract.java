/*
 * Phone-entry contract: the presenter submits a phone number, and the view returns the phone,
 * moves to an SMS step with it and shows loading, messages or a network error.
 */
package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

public interface WebViewContract {
    interface WebView2 {
        void showMessage(String message);

        String getPhone();

        void goToSmsStep(String phone);

        void showLoading();

        void hideLoading();

        void showNetworkError();
    }

    interface WebPresenter extends Listener {

        void submitPhone();
    }
}
