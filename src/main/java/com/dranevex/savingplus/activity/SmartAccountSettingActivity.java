/*
 * Binds the views with ButterKnife and creates an AccessibilityPresenter with this activity as
 * context and as its RefreshView. The toolbar and the switch are set up in the isSessionExpired
 * callback rather than in onCreate. Taps on the two state rows go to the presenter's onStart and
 * onStop. onResume re-reads both states each time the screen shows.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.LifecycleCallback;
import com.dranevex.savingplus.presenter2.AccessibilityPresenter;
import com.dranevex.savingplus.service.MyAccessibilityService;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.view.RefreshView;

/**
 * Smart accounting settings: the switch stores whether smart accounting is on, and the two state
 * rows open the accessibility and notification settings the reminder needs.
 */
public class SmartAccountSettingActivity extends BaseActivity implements RefreshView {
    /**
     * Set by bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    @BindView(R.id.toolbar_common)
    Toolbar mToolbar;
    @BindView(R.id.icon_accessibility)
    ImageView mIconAccessibility;
    @BindView(R.id.state_accessibility)
    TextView mStateAccessibility;
    @BindView(R.id.icon_notification)
    ImageView mIconNotification;
    @BindView(R.id.state_notification)
    TextView mStateNotification;
    @BindView(R.id.smart_accounting_switch)
    SwitchCompat mSmartWitch;

    /**
     * Typed as LifecycleCallback. Only onCreate, onStart and onStop are called on it here.
     */
    private LifecycleCallback presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_account_setting);
        // Must follow setContentView so the @BindView ids are found in the inflated layout.
        unbinder = ButterKnife.bind(this);
        setTitle(R.string.dialog_smart_account_title);
        presenter = new AccessibilityPresenter(this, this);
        // Runs after bind, so any view callback it triggers finds the fields already set.
        presenter.onCreate();
    }

    @Override
    public void isSessionExpired() {
        // The toolbar and up button are set here, not in onCreate.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The stored flag defaults to false. The read and the write both pass true as the third
        // argument.
        mSmartWitch.setChecked(SharedPrefs.getBoolean("smart_accounting_opened", false, true));
        // The listener is attached after setChecked, so setting the initial state does not write
        // the preference back.
        mSmartWitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read by MainActivity, DailyAccountingAlarmActivity and MyAccessibilityService.
                SharedPrefs.putBoolean("smart_accounting_opened", isChecked, true);
            }
        });
    }

    @OnClick({R.id.state_accessibility, R.id.state_notification})
    public void onClick(View v) {
        // Only these two ids are bound to this method. Which settings each one opens is decided by
        // the presenter.
        switch (v.getId()) {
            case R.id.state_accessibility:
                presenter.onStart();
                break;
            case R.id.state_notification:
                presenter.onStop();
                break;
        }
    }

    @Override
    protected void onResume() {
        // Also runs on the first show, which is why onCreate sets no state text.
        super.onResume();
        // Either permission may have been changed in the system settings while away.
        mStateAccessibility.setText(MyAccessibilityService.connected ? R.string.state_on : R.string.state_off);
        mStateNotification.setText(NavigationHelper.areNotificationsEnabled(this) ? R.string.state_on : R.string.state_off);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound fields. A second call would throw.
        unbinder.unbind();
    }
}
