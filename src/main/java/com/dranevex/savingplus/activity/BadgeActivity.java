/*
 * Shows the user's badges as a vertical list of badge groups, together with an achieved count and
 * a ranking count. onCreate binds the views and hands this activity to a BadgePresenter as its
 * view. It then asks the presenter to set up the views and to load badges. The view methods below
 * fill the toolbar, list, counts, loading dialog and error dialog. The list adapter exists only
 * after setupList has run, so showBadgeGroups depends on that order.
 */
package com.dranevex.savingplus.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.adapter.BadgeGroupAdapter;
import com.dranevex.savingplus.bean.BadgeGroup;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.presenter.LoadableView;
import com.dranevex.savingplus.presenter2.BadgePresenter;
import com.dranevex.savingplus.view.BadgeView;

import java.util.List;

public class BadgeActivity extends BaseActivity implements BadgeView {
    @BindView(R.id.toolbar_common)
    Toolbar mToolbar;
    @BindView(R.id.badge_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.badge_achieved_count)
    TextView mCount;
    @BindView(R.id.badge_ranking_count)
    TextView mRanking;

    private LoadingDialog loadingDialog;
    private Unbinder unbinder;
    /**
     * Declared as LoadableView although it is built as a BadgePresenter, so only LoadableView
     * methods are reachable through this field.
     */
    private LoadableView presenter;
    /**
     * Stays null until setupList creates it, and showBadgeGroups uses it without a null check.
     */
    private BadgeGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge);
        // Must come after setContentView so the ids can be found in the inflated layout; the
        // returned binding is kept so onDestroy can clear the view fields.
        unbinder = ButterKnife.bind(this);

        presenter = new BadgePresenter(this);
        // Setup is requested before loading, so the list and its adapter are in place before any
        // load is started.
        presenter.setupViews();
        presenter.loadBadges();
    }

    @Override
    public void initToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setupList() {
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new BadgeGroupAdapter(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showBadgeGroups(List<BadgeGroup> badgeGroups) {
        adapter.setGroups(badgeGroups);
    }

    @Override
    public void showCounts(String achieved, String ranking) {
        mCount.setText(achieved);
        mRanking.setText(ranking);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this the four bound view fields are null, and calling unbind a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void showErrorDialog(String message) {
        // non-cancelable message; its button closes the screen
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // The dialog is created on first use and reused for every later show or hide, so a hide
        // before any show creates a dialog only to dismiss it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (visible) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

}
