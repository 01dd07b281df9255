package com.dranevex.savingplus.view;

/**
 * setLocked and setVisible take a flag, and the other calls switch the shown state.
 */
public interface StatusView {
    void setLocked(boolean locked);
    void setVisible(boolean visible);
    void showEmpty();
    void showSuccess();
    void showError();
    void showLoading();
    void hideLoading();
}
