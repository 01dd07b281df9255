package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.MessageFilterContract.MessageFilterPresenter;
import com.dranevex.savingplus.contract.MessageFilterContract.MessageFilterView;
import com.dranevex.savingplus.model.Wish;

import java.util.Date;
import java.util.List;

import io.realm.ad;
import io.realm.ag;
import io.realm.s;

public class BillIndexPresenter implements MessageFilterPresenter {
    private MessageFilterView view;

    public BillIndexPresenter(MessageFilterView view) {
        this.view = view;
    }

    /**
     * Set in onCancel and closed in onFinish. getFilterLabel and applyFilter must run between the
     * two.
     */
    private s realm;


    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {
        realm = s.m();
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
        // Only OK results refresh. 1006 and 1015 also reset the filter, while 1014 only refreshes.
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
        realm.b();
        Wish wish = realm.a(Wish.class).a("user_id", SPApplication.getUserId()).a("is_delete", false).a("id", tag).f();
        wish.setCompleted(true);
        wish.setDirty(true);
        wish.setUpdateTime(new Date());
        // The realize date is stored in seconds, so 1,700,000,000,000 ms becomes 1,700,000,000.
        wish.setRealizeDate(System.currentTimeMillis() / 1000);
        realm.c();
        // Refreshes so the newly completed wish drops out of the incomplete list.
        applyFilter();
        return null;
    }

    /**
     * 刷新未完成的心愿列表
     */
    @Override
    public void applyFilter() {

        Wish complete = realm.a(Wish.class)
                .a("is_delete", false)
                .a("user_id", SPApplication.getUserId())
                .f();
        // The filter is enabled only when this lookup yields null.
        view.setFilterEnabled(complete == null);

        ad<Wish> txList = realm.a(Wish.class)
                .a("user_id", SPApplication.getUserId())
                .a("is_complete", false)
                .a("is_delete", false)
                .a("index", ag.ASCENDING);

        List<Wish> list = realm.b(txList);
        view.showFilters(list);
    }

}
