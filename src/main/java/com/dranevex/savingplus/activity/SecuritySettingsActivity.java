package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.SecuritySettingsFragment;
import com.dranevex.savingplus.util.NavigationHelper;

/**
 * Hosts the unlock settings fragment (pattern and fingerprint switches) in fl_container.
 */
public class SecuritySettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_common));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_unlock_settings);

        // After recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            NavigationHelper.addFragment(getSupportFragmentManager(), SecuritySettingsFragment.newInstance(), R.id.fl_container);
        }
    }
}
