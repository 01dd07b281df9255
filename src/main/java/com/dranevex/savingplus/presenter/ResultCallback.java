package com.dranevex.savingplus.presenter;

/**
 * This is a single-outcome callback that delivers a phone together with an encrypted password.
 */
public interface ResultCallback {
    void login(String phone, String encryptedPassword);
}
