/*
 * Message list contract: the view clears and shows messages as a list of Wish objects, and the
 * presenter adds only activity-result handling to Listener.
 */
package com.dranevex.savingplus.contract;

import android.content.Intent;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.Wish;

import java.util.List;

public interface MessageListContract {
    interface MessageListView {
        void clearMessages();

        void showMessages(List<Wish> msgs);
    }

    interface MessageListPresenter extends Listener {

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
