/*
 * Shows a toolbar with back navigation over a single AddCategoryFragment in fl_container. When the
 * activity is recreated, the fragment manager may already hold the fragment, and that instance is
 * reused. Otherwise a new fragment is created from the "book_type" extra. Every creation gives the
 * fragment a new CategoryPresenter.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.AddCategoryFragment;
import com.dranevex.savingplus.presenter.CategoryPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class AddCategoryActivity extends BaseActivity {

    @BindView(R.id.toolbar_common) Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        setSupportActionBar(toolbarCommon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A lookup hit means this is a recreated activity whose fragment survived, so no second
        // fragment is added.
        AddCategoryFragment fragment = (AddCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            String bookType = getIntent().getStringExtra("book_type");
            // A missing or empty book type leaves the activity with only a toolbar. The early
            // return also skips setPresenter, which would fail with a null fragment.
            if (TextUtils.isEmpty(bookType)) {
                return;
            }
            fragment = AddCategoryFragment.newInstance(bookType);
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }

        // This runs on every creation, for new and reused fragments alike, so the fragment always
        // has a presenter.
        fragment.setPresenter(new CategoryPresenter(fragment));
    }
}
