/*
 * Forwards callbacks to a login view: clearing checks the session and hides loading, and a
 * received value is shown as a message.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.presenter.StringCallback;
import com.dranevex.savingplus.view.LoginView;

public class InputPresenter implements StringCallback {
    private LoginView view;

    public InputPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void onClear() {
        view.isSessionExpired();
        view.hideLoading();
    }

    @Override
    public void onValue(String name) {
        view.showMessage(name);
    }
}
