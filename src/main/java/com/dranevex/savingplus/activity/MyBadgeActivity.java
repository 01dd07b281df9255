package com.dranevex.savingplus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BadgeFragment;
import com.dranevex.savingplus.util.NavigationHelper;

public class MyBadgeActivity extends BaseActivity {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        // The title is set on the toolbar before the toolbar is passed to setSupportActionBar().
        toolbarCommon.setTitle(R.string.activity_my_badge_title);
        setSupportActionBar(toolbarCommon);
        getSupportActionBar()
			        .setDisplayHomeAsUpEnabled(true);

			// A fresh BadgeFragment is added to fl_container only on first creation; on
			// recreation the fragment manager restores the existing one.
			if (savedInstanceState == null) {
			BadgeFragment fragment = BadgeFragment.newInstance();

        NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
			}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
