/*
 * Shows a WishTopUpFragment under a toolbar for the wish key in the "id" extra. If a fragment is
 * already in fl_container after recreation it is kept, otherwise a new one is added. An empty key
 * closes the screen.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.WishTopUpFragment;
import com.dranevex.savingplus.util.NavigationHelper;

public class WishTopUpActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);
        // The up arrow is handled by BaseActivity, which pops the fragment back stack or finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WishTopUpFragment fragment = (WishTopUpFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            String wishKey = getIntent().getStringExtra("id");
            // The early return skips adding a fragment that would have no wish to load.
            if (TextUtils.isEmpty(wishKey)) {
                finish();
                return;
            }
            fragment = WishTopUpFragment.newInstance(wishKey);
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
    }
}
