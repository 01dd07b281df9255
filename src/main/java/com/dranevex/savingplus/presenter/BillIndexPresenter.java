/*
 * Lists the current user's incomplete, non-deleted wishes in ascending index order and lets one be
 * marked complete. onCancel opens a Realm that stays in the field until onFinish closes it, so
 * applyFilter, getFilterLabel and onActivityResult rely on onCancel having run first. Marking a
 * wish complete changes it in a write transaction and then reloads the list.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.MessageFilterContract.MessageFilterPresenter;
import com.dranevex.savingplus.contract.MessageFilterContract.MessageFilterView;
import com.dranevex.savingplus.model.Wish;

import java.util.Date;
import java.util.List;

import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

public class BillIndexPresenter implements MessageFilterPresenter {
    private MessageFilterView view;

    public BillIndexPresenter(MessageFilterView view) {
        this.view = view;
    }

    /**
     * Opened in onCancel and closed in onFinish; null before onCancel.
     */
    private Realm realm;


    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {
        realm = Realm.getDefaultInstance();
        applyFilter();
    }

    @Override
    public void onFinish() {
        realm.close();
    }

    @Override
    public void onAction() {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK reloads; requests 1006 and 1015 also reset the view's filter, while 1014
        // only reloads.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1006) {
                applyFilter();
                view.resetFilter();
            } else if (requestCode == 1015) {
                applyFilter();
                view.resetFilter();
            } else if (requestCode == 1014) {
                applyFilter();
            }
        }
    }

    /**
     * 将指定心愿标记为已完成并刷新列表
     *
     * @return 始终为 null
     */
    @Override
    public String getFilterLabel(String tag) {
        // All changes go in one transaction; the realize date is in whole seconds (milliseconds
        // divided by 1000), and the reload after commit drops the wish from the incomplete list.
        realm.beginTransaction();
        Wish wish = realm.where(Wish.class).equalTo("user_id", SPApplication.getCurrentUserId()).equalTo("is_delete", false).equalTo("id", tag).findFirst();
        wish.setCompleted(true);
        wish.setDirty(true);
        wish.setUpdateTime(new Date());
        wish.setRealizeDate(System.currentTimeMillis() / 1000);
        realm.commitTransaction();
        applyFilter();
        return null;
    }

    /**
     * 刷新未完成的心愿列表
     */
    @Override
    public void applyFilter() {

        // This query has no is_complete condition, so the filter is enabled only when the user has
        // no non-deleted wish at all.
        Wish complete = realm.where(Wish.class)
                .equalTo("is_delete", false)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .findFirst();
        view.setFilterEnabled(complete == null);

        RealmResults<Wish> txList = realm.where(Wish.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("is_complete", false)
                .equalTo("is_delete", false)
                .findAllSorted("index", Sort.ASCENDING);

        List<Wish> list = realm.copyFromRealm(txList);
        view.showFilters(list);
    }

}
