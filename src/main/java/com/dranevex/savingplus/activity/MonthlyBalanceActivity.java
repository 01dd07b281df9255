/*
 * Shows the monthly balance screen: a shared toolbar layout whose container holds a
 * MonthlyBalanceFragment, with the toolbar set as the action bar and the up arrow shown.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.MonthlyBalanceFragment;
import com.dranevex.savingplus.util.NavigationHelper;

public class MonthlyBalanceActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar mToolbar;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_toolbar);
        // The returned Unbinder is kept so onDestroy can clear the toolbar field.
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            MonthlyBalanceFragment fragment = MonthlyBalanceFragment.newInstance();
            // The fragment is added only on first creation; recreation restores it.
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound toolbar after the superclass teardown.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
