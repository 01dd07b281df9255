package com.dranevex.savingplus.presenter;

/**
 * This is a single-outcome callback that delivers a msg string together with a data string.
 */
public interface ResultCallback {
    void onResult(String msg, String data);
}
