/*
 * Login screen callbacks for hiding loading, showing an error message and handling an expired
 * session.
 */
package com.dranevex.savingplus.view;

public interface LoginView {
    void hideLoading();
    void showMessage(String error);
    void isSessionExpired();
}
