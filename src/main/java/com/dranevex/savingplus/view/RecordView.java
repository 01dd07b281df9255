package com.dranevex.savingplus.view;

/**
 * showStatus takes the text colour first and the hint string second.
 */
public interface RecordView {
    void showUnlockOptions();
    void showNickname(String nickname);
    void onAccountVerified();
    void onAuthSucceeded();
    void showStatus(int textColorId, int textId);
}
