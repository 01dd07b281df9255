/*
 * Loads the current user's wishes that are complete and not deleted, as detached copies, and hands
 * them to the view, or clears the view when none match. onCancel loads at once, and
 * onActivityResult reloads only when request 1015 comes back with RESULT_OK; the other lifecycle
 * calls do nothing.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.MessageListContract.MessageListPresenter;
import com.dranevex.savingplus.contract.MessageListContract.MessageListView;
import com.dranevex.savingplus.model.Wish;

import java.util.List;

import io.realm.Realm;

/**
 * 已完成心愿列表 Presenter
 *
 */
public class BillCategoryPresenter implements MessageListPresenter {
    private MessageListView view;

    public BillCategoryPresenter(MessageListView view) {
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {
        loadCompleteBills();
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onAction() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1015) {
            if (resultCode == Activity.RESULT_OK) loadCompleteBills();
        }
    }

    private void loadCompleteBills() {
        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm makes plain objects before the Realm is closed on the next line, so the
        // list stays readable after close.
        List<Wish> txList = realm.copyFromRealm(
                realm.where(Wish.class)
                        .equalTo("is_delete", false)
                        .equalTo("user_id", SPApplication.getCurrentUserId())
                        .equalTo("is_complete", true).findAll());
        realm.close();

        // An empty result clears the view rather than showing an empty list.
        if (null != txList && txList.size() > 0) {
            view.showMessages(txList);
        } else {
            view.clearMessages();
        }
    }
}
