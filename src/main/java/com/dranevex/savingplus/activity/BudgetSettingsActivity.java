/*
 * Hosts the budget settings screen. It inflates a shared toolbar layout with an up arrow, then
 * reuses or adds a BudgetSettingsFragment in fl_container. It then builds a
 * BudgetSettingsPresenter around that fragment and hands it back through setPresenter. This must
 * happen inside onCreate, before the fragment's onViewCreated calls presenter.start().
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BudgetSettingsFragment;
import com.dranevex.savingplus.presenter.BudgetSettingsPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class BudgetSettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);
        getSupportActionBar()
			        .setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up first and only added when absent. The presenter is built on every onCreate, because
        // the restored fragment's presenter field starts out null.
        BudgetSettingsFragment fragment = (BudgetSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);

        if (fragment == null) {
            fragment = BudgetSettingsFragment.newInstance();
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }

        BudgetSettingsPresenter presenter = new BudgetSettingsPresenter(fragment);

        fragment.setPresenter(presenter);
    }
}
