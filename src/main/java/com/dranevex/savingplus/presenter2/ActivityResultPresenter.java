/*
 * Turns the results of started activities into lock switch states on a status view. onStart
 * refreshes the switches, and onActivityResult maps each known request code to one view call, with
 * separate branches for OK and cancelled results. Unknown request codes and any other result code
 * are ignored.
 */
package com.dranevex.savingplus.presenter2;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.presenter.ActivityResultListener;
import com.dranevex.savingplus.view.StatusView;

public class ActivityResultPresenter implements ActivityResultListener {
    private StatusView view;

    public ActivityResultPresenter(StatusView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        view.refreshSwitches();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK, 1016 and 1017 turn the pattern and fingerprint locks on, 1019 and 1020 report a
        // removal, and 1022 and 1023 start the pattern and fingerprint flows.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1016) {
                view.setPatternLockOn(true);
            } else if (requestCode == 1017) {
                view.setFingerprintLockOn(true);
            } else if (requestCode == 1019) {
                view.onPatternRemoved();
            } else if (requestCode == 1022) {
                view.startPatternFlow();
            } else if (requestCode == 1023) {
                view.startFingerprintFlow();
            } else if (requestCode == 1020) {
                view.onFingerprintRemoved();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1016) {
                view.setPatternLockOn(false);
            } else if (requestCode == 1017) {
                view.setFingerprintLockOn(false);
            } else if (requestCode == 1019) {
                view.setPatternLockOn(true);
            } else if (requestCode == 1022) {
                view.setPatternLockOn(false);
            } else if (requestCode == 1023) {
                view.setFingerprintLockOn(false);
            } else if (requestCode == 1020) {
                view.setFingerprintLockOn(true);
            }
        }
    }
}
