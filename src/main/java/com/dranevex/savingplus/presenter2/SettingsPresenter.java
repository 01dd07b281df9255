/*
 * Controls a SplashView. onStart checks the session through the view, hides loading and shows the
 * retry option. onActivityResult shows retry again only when request 1027 or 1028 returns
 * RESULT_OK.
 */
package com.dranevex.savingplus.presenter2;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.presenter.ActivityResultListener;
import com.dranevex.savingplus.view.SplashView;

public class SettingsPresenter implements ActivityResultListener {
    private SplashView view;

    public SettingsPresenter(SplashView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.isSessionExpired();
        view.hideLoading();
        view.showRetry();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1027 ||
                    requestCode == 1028) {
                view.showRetry();
            }
        }
    }
}
