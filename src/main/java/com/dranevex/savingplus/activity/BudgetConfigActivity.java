/*
 * Hosts the budget configuration screen. It inflates a toolbar layout, makes the toolbar the
 * action bar with an up arrow, and places a BudgetConfigFragment in fl_container. After
 * recreation, the fragment restored by the fragment manager is reused instead of being added
 * again. Every onCreate still gives it a fresh BudgetConfigPresenterImpl.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.BudgetConfigPresenterImpl;
import com.dranevex.savingplus.fragment.BudgetConfigFragment;
import com.dranevex.savingplus.util.NavigationHelper;

/**
 * 配置预算界面
 */
public class BudgetConfigActivity extends BaseActivity {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BudgetConfigFragment fragment = (BudgetConfigFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);
        // A non-null result means the fragment came back after recreation and is already in the
        // container, so adding it again would put a second copy there.
        boolean isNewFragment = fragment == null;
        if (isNewFragment) {
            fragment = BudgetConfigFragment.newInstance();
        }
        // The presenter is attached before a new fragment is added, so it is already set when the
        // fragment's lifecycle starts.
        fragment.setPresenter(new BudgetConfigPresenterImpl(fragment));
        if (isNewFragment) {
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
    }
}
