package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.FingerprintFragment;
import com.dranevex.savingplus.fragment.PatternFragment;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SecuritySettings;
import com.dranevex.savingplus.util.ThemeUtils;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Lock screen. security_type 1016 hosts the pattern screen (argument_pattern_type 0 create, 1
 * unlock, 2 remove), 1017 the fingerprint screen (argument_fingerprint_type 3 unlock, 4 remove,
 * 5 register). The fragments finish it with RESULT_OK on success.
 * It does not extend BaseActivity, whose session check on resume would open another lock screen.
 */
public class SecurityActivity extends AppCompatActivity {
    private EventBus bus;
    private Subscription subscription;
    private boolean unlocking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(ThemeUtils.getThemeStyle());
        setContentView(R.layout.activity_common_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_common));

        bus = EventBus.getInstance();
        int securityType = getIntent().getIntExtra("security_type", 1016);
        int patternType = getIntent().getIntExtra("argument_pattern_type", 1);
        int fingerprintType = getIntent().getIntExtra("argument_fingerprint_type", 3);
        unlocking = securityType == 1016 ? patternType == 1 : fingerprintType == 3;
        setTitle(securityType == 1016 ? R.string.security_pattern_text : R.string.security_fingerprint_text);
        // Setting up or removing a lock can be left with the up button, unlocking cannot.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!unlocking);

        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            if (securityType == 1016) {
                fragment = PatternFragment.newInstance(patternType);
            } else {
                fragment = FingerprintFragment.newInstance(fingerprintType == 3 && SecuritySettings.isPatternSet(), fingerprintType);
            }
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
        // The fragments post the switch to the other lock method on this bus.
        fragment.onEvent(bus);

        subscription = bus.toObservable().subscribe(new Action1<Object>() {
            @Override
            public void call(Object object) {
                BaseFragment next = null;
                if ("fingerprint_unlock".equals(object)) {
                    next = FingerprintFragment.newInstance(true, 3);
                    setTitle(R.string.security_fingerprint_text);
                } else if ("pattern_unlock".equals(object)) {
                    next = PatternFragment.newInstance(1);
                    setTitle(R.string.security_pattern_text);
                }
                if (next != null) {
                    next.onEvent(bus);
                    NavigationHelper.replaceFragment(getSupportFragmentManager(), next, R.id.fl_container);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // While unlocking, back leaves the app instead of uncovering the screen below.
        if (unlocking) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // Stamped as BaseActivity does, so the screen below does not count the time spent here
        // and lock again when it resumes.
        SPApplication.lastTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
