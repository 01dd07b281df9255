/*
 * Lists the current user's non-deleted periodic accounting entries for the active account book and
 * opens an editor activity to create or edit one. The SplashView callbacks do the work:
 * isSessionExpired sets up the toolbar, hideLoading builds the adapter and RecyclerView, and
 * showRetry queries Realm and fills the list. hideLoading must therefore run before showRetry. The
 * Realm instance opened in onCreate is closed in onDestroy, and editor results are forwarded to
 * the presenter.
 */
package com.dranevex.savingplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.adapter.PeriodicAccountingListAdapter;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.presenter.ActivityResultListener;
import com.dranevex.savingplus.presenter2.SettingsPresenter;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.view.SplashView;
import com.dranevex.savingplus.widget.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class PeriodicAccountingListActivity extends BaseActivity implements SplashView{

    @BindView(R.id.toolbar_common)
    Toolbar mToolbar;

    @BindView(R.id.periodic_list_recycler_view)
    RecyclerView mPeriodicAccountingList;

    @BindView(R.id.empty_view)
    View mEmptyView;

    /**
     * Opened in onCreate and closed in onDestroy; the query in showRetry needs it open.
     */
    private Realm realm;
    private ActivityResultListener presenter;
    /**
     * Null until hideLoading runs, while showRetry and onLowMemory call it without a check.
     */
    private PeriodicAccountingListAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_accounting_list);
        unbinder = ButterKnife.bind(this);

        realm = Realm.getDefaultInstance();

        presenter = new SettingsPresenter(this);
        // Started last, once the views are bound and Realm is open, so any view callback reached
        // from here finds both ready.
        presenter.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; results from this instance that are still held by the
        // adapter become invalid once it is closed.
        realm.close();
        unbinder.unbind();
    }

    @Override
    public void isSessionExpired() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void hideLoading() {
        adapter = new PeriodicAccountingListAdapter(this);
        adapter.setListener(new PeriodicAccountingListAdapter.OnAccountingClickListener() {
            @Override
            public void onAccountingClick(String id) {
                Intent intent = new Intent(PeriodicAccountingListActivity.this, PeriodicAccountingOpsActivity.class);
                intent.putExtra("periodic_accounting_id", id);
                // Request code 1028 marks an edit and carries the entry id; the create button uses
                // 1027 with no id.
                startActivityForResult(intent, 1028);

                AnalyticsUtils.trackEventWithPageResId(PeriodicAccountingListActivity.this, "click", R.string.edit, R.string.periodic_accounting);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mPeriodicAccountingList.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItem = new DividerItemDecoration(this, R.drawable.simple_item_decoration_transparent_5_dp, 1);
        // No divider is drawn after the last row.
        dividerItem.setShowLastDivider(false);
        mPeriodicAccountingList.addItemDecoration(dividerItem);
        mPeriodicAccountingList.setAdapter(adapter);
    }

    @Override
    public void showRetry() {
        // Filters on the current user, the active account book and is_delete false, so
        // soft-deleted entries stay hidden.
        RealmResults periodics = realm.where(PeriodicAccounting.class)
                .equalTo("user_id", Long.valueOf(SPApplication.getCurrentUserId()))
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("is_delete", false)
                .findAll();

        // For example, zero matching rows shows the empty view and hides the list, and one or more
        // rows does the reverse; the adapter receives the results in both cases.
        if (periodics == null || periodics.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mPeriodicAccountingList.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mPeriodicAccountingList.setVisibility(View.VISIBLE);
        }

        adapter.replaceItems(periodics);
    }

    @OnClick({R.id.periodic_list_create})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.periodic_list_create:
                Intent intent = new Intent(this, PeriodicAccountingOpsActivity.class);
                startActivityForResult(intent, 1027);

                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.periodic_accounting_create, R.string.periodic_accounting);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter receives every result, including both the 1027 create and 1028 edit codes.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops the adapter's items and shows the empty state; the cast fixes which replaceItems
        // signature the null matches.
        adapter.replaceItems((List) null);
        mEmptyView.setVisibility(View.VISIBLE);
        mPeriodicAccountingList.setVisibility(View.GONE);
    }
}
