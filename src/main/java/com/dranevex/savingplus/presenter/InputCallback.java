package com.dranevex.savingplus.presenter;

/**
 * Balance screen callbacks: onSuccess sets up the views, onLoading fills in the figures and
 * onError stores a typed value.
 */
public interface InputCallback {
    void onSuccess();

    void onLoading();

    void onError(String result);
}
