/*
 * Nickname editing contract: the presenter returns and saves a nickname, and the view shows
 * loading and messages and can close itself.
 */
package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

public interface NicknameContract {
    interface NicknameView {
        void close();

        void showLoading();

        void hideLoading();

        void showMessage(String text);
    }

    interface NicknamePresenter extends Listener {
        void saveNickname(String nickname);

        String getNickname();
    }
}
