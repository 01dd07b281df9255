/*
 * Hosts a single AddWishFragment under a toolbar with back navigation. On first creation the
 * fragment is built from the "id" extra and added to fl_container. After recreation, the fragment
 * found in the container is reused. In both cases the fragment is given a new RecordEditPresenter.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.AddWishFragment;
import com.dranevex.savingplus.presenter.RecordEditPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class AddWishActivity extends BaseActivity {

    @BindView(R.id.toolbar_common) Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Finding a fragment in the container means it survived recreation, so it is reused rather
        // than added twice.
        AddWishFragment fragment = (AddWishFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            // The extra is not checked. Whatever getStringExtra returns is passed on, including
            // null when the intent has no "id".
            fragment = AddWishFragment.newInstance(getIntent().getStringExtra("id"));
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }

        // Presenters are set on every creation, so a reused fragment gets a new presenter too.
        fragment.setPresenter(new RecordEditPresenter(fragment));
    }
}
