/*
 * Hosts the balance screen. It makes the layout's toolbar the action bar with an up arrow, a
 * yellow background and the my_balance title, and places a MyBalanceFragment in fl_container. A
 * restored fragment is reused, and a new one is added only when none is found. A new
 * TransactionListPresenter is attached each time, though the fragment replaces it in its own
 * onActivityCreated.
 */
package com.dranevex.savingplus.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.TransactionListPresenter;
import com.dranevex.savingplus.fragment.MyBalanceFragment;
import com.dranevex.savingplus.util.NavigationHelper;

/**
 * 查看结余
 */
public class MyBalanceActivity extends BaseActivity {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Styling is skipped when no action bar is available, so a null bar does not stop the
        // fragment setup below.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.yellow)));
        }

        setTitle(R.string.my_balance);

        MyBalanceFragment fragment = (MyBalanceFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        boolean restored = fragment != null;
        if (!restored) {
            fragment = MyBalanceFragment.newInstance();
        }
        fragment.setPresenter(new TransactionListPresenter(fragment));
        if (!restored) {
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
    }
}
