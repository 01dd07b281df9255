package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Nickname view and presenter. The presenter both stores and returns the nickname.
 */
public interface NicknameContract {
    interface NicknameView {
        void showEditor();

        void hideEditor();

        void showSaving();

        void showNickname(String text);
    }

    interface NicknamePresenter extends Listener {
        void setNickname(String nickname);

        String getNickname();
    }
}
