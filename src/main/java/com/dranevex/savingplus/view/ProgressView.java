/*
 * Callbacks that show or hide loading, report an error message and signal a completed login.
 */
package com.dranevex.savingplus.view;

public interface ProgressView {

    void showLoading();
    void onLoggedIn();

    void showError(String message);
    void hideLoading();
}
