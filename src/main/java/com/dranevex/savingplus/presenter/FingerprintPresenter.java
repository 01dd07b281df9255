package com.dranevex.savingplus.presenter;

import android.content.Intent;

/**
 * Fingerprint unlock: key store and key setup, listening for a finger, and the password fallback.
 */
public interface FingerprintPresenter {
    void initKeyStore();

    void showIntro();

    boolean isDeviceSecure();

    void startListening();

    void stopListening();

    boolean hasFingerprints();

    void prepareKey();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
