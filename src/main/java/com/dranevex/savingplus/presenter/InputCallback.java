/*
 * Sets up the balance screen, loads balances and saves the initial balance.
 */
package com.dranevex.savingplus.presenter;

/**
 * Balance screen presenter.
 */
public interface InputCallback {
    void setupViews();

    void loadBalances();

    void saveInitialBalance(String result);
}
