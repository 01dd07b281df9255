package com.dranevex.savingplus.presenter2;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.presenter.ActivityResultListener;
import com.dranevex.savingplus.view.StatusView;

/**
 * Maps request codes to view changes, separately for RESULT_OK and RESULT_CANCELED.
 */
public class ActivityResultPresenter implements ActivityResultListener {
    private StatusView view;

    public ActivityResultPresenter(StatusView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.showEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code or unlisted request code leaves the view untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1016) {
                view.setLocked(true);
            } else if (requestCode == 1017) {
                view.setVisible(true);
            } else if (requestCode == 1019) {
                view.showError();
            } else if (requestCode == 1022) {
                view.showLoading();
            } else if (requestCode == 1023) {
                view.hideLoading();
            } else if (requestCode == 1020) {
                view.showSuccess();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1016) {
                view.setLocked(false);
            } else if (requestCode == 1017) {
                view.setVisible(false);
            } else if (requestCode == 1019) {
                view.setLocked(true);
            } else if (requestCode == 1022) {
                view.setLocked(false);
            } else if (requestCode == 1023) {
                view.setVisible(false);
            } else if (requestCode == 1020) {
                view.setVisible(true);
            }
        }
    }
}
