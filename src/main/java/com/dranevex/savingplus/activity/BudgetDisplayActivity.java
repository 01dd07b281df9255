/*
 * Shows the monthly budget by placing a BudgetDisplayFragment in fl_container of a layout without
 * a toolbar. A fragment restored by the fragment manager is reused, and only a new one is added.
 * In both cases a new MonthlyBudgetPresenter is attached before any add.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.MonthlyBudgetPresenter;
import com.dranevex.savingplus.fragment.BudgetDisplayFragment;
import com.dranevex.savingplus.util.NavigationHelper;

public class BudgetDisplayActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        BudgetDisplayFragment fragment = (BudgetDisplayFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        boolean isNew = fragment == null;
        if (isNew) {
            fragment = BudgetDisplayFragment.newInstance();
        }

        fragment.setPresenter(new MonthlyBudgetPresenter(fragment));
        if (isNew) {
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
    }
}
