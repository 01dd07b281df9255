package com.dranevex.savingplus.view;

/**
 * Monthly balance screen. The three balances are each set by their own call, as strings.
 */
public interface FormView {
    void setMonthBalance(String balance);
    void setInitialBalance(String balance);
    void setTotalBalance(String balance);
    void setupKeyboard();
    void setupList();
    void reloadList();
}
