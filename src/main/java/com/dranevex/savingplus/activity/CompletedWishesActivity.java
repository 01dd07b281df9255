/*
 * Hosts a CompletedWishesFragment below a toolbar with an up arrow. The fragment is created and
 * added only when the container is empty, and every creation of the activity attaches a new
 * BillCategoryPresenter to it.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.CompletedWishesFragment;
import com.dranevex.savingplus.presenter.BillCategoryPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class CompletedWishesActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CompletedWishesFragment wishedFragment = (CompletedWishesFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);

        // Null only on first creation; after recreation the fragment manager's restored instance
        // is reused.
        if (wishedFragment == null) {
            wishedFragment = CompletedWishesFragment.newInstance();
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    wishedFragment, R.id.fl_container);
        }

        // Runs after both branches, so a restored fragment also gets a presenter for this activity
        // instance.
        wishedFragment.setPresenter(new BillCategoryPresenter(wishedFragment));
    }
}
