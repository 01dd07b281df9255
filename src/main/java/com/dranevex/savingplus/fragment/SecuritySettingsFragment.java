/*
 * Lets a logged-in user turn the pattern lock and the fingerprint lock on or off by tapping their
 * switches. A tap sends a logged-out user to LoginActivity, and a logged-in one to
 * SecurityActivity with extras that select which flow to run. Every activity result is forwarded
 * to an ActivityResultPresenter, which also gets onStart on each resume. The StatusView methods
 * here write SecuritySettings and update the switches. The presenter is created in onCreateView,
 * so onResume and onActivityResult rely on the view having been created first.
 */
package com.dranevex.savingplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.SecurityActivity;
import com.dranevex.savingplus.presenter2.ActivityResultPresenter;
import com.dranevex.savingplus.presenter.ActivityResultListener;
import com.dranevex.savingplus.util.SecuritySettings;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.view.StatusView;

/**
 * Settings screen for the pattern lock and fingerprint switches.
 */
public class SecuritySettingsFragment extends BaseFragment implements StatusView {
    @BindView(R.id.security_pattern_switch)
    SwitchCompat mSwitchPattern;
    @BindView(R.id.security_fingerprint_switch)
    SwitchCompat mSwitchFingerprint;
    @BindView(R.id.security_fingerprint_setting)
    FrameLayout mFingerprintSetting;

    private Unbinder unbinder;

    /**
     * Created in onCreateView, not in the constructor; onResume and onActivityResult dereference
     * it without a null check.
     */
    private ActivityResultListener presenter;

    /**
     * Returns null to BaseFragment; the ActivityResultListener in presenter is driven directly
     * from onResume and onActivityResult instead.
     */
    @Override
    Listener getPresenter() {
        return null;
    }

    public SecuritySettingsFragment() {
        // Required empty public constructor
    }

    /**
     * The Bundle is empty; the fragment reads no arguments.
     */
    public static SecuritySettingsFragment newInstance() {
        Bundle args = new Bundle();
        SecuritySettingsFragment fragment = new SecuritySettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v =
                inflater.inflate(R.layout.fragment_security_settings, container, false);
        unbinder = ButterKnife.bind(this, v);

        presenter = new ActivityResultPresenter(this);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including each return from LoginActivity or SecurityActivity, so
        // the presenter is notified again after those flows.
        presenter.onStart();
    }

    /**
     * Reads both flags from SecuritySettings each time rather than keeping the switches' own
     * state. Without fingerprint hardware the row is hidden and its switch disabled, but its
     * checked state is still set from the stored flag first.
     */
    @Override
    public void refreshSwitches() {
        mSwitchPattern.setChecked(SecuritySettings.isPatternSet());
        mSwitchFingerprint.setChecked(SecuritySettings.isFingerprintSet());

        if (SecuritySettings.isFingerprintHardwareAvailable(getContext())) {
            mFingerprintSetting.setVisibility(View.VISIBLE);
            mSwitchFingerprint.setEnabled(true);
        } else {
            mFingerprintSetting.setVisibility(View.GONE);
            mSwitchFingerprint.setEnabled(false);
        }
    }

    /**
     * A SwitchCompat toggles itself before its click listener runs, so the flows below see the
     * state the user just chose. Logged-out users get a toast and LoginActivity, with 1022 for the
     * pattern switch and 1023 for the fingerprint switch, so the returning result shows which one
     * was tapped.
     */
    @OnClick({R.id.security_pattern_switch, R.id.security_fingerprint_switch})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        case R.id.security_pattern_switch:
            if (SPApplication.isLoggedIn()) {
                startPatternFlow();
            } else {
                showToastRes(R.string.security_login_first);
                intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 1022);
            }

            break;
        case R.id.security_fingerprint_switch:
            if (SPApplication.isLoggedIn()) {
                startFingerprintFlow();
            } else {
                showToastRes(R.string.security_login_first);
                intent = new Intent(getContext(), LoginActivity.class);
                startActivityForResult(intent, 1023);
            }

            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the flag before updating the switch, and sends the analytics event whether the lock
     * went on or off.
     */
    @Override
    public void setPatternLockOn(boolean isOn) {
        // 更新本地设置
        SecuritySettings.setPatternSet(isOn);
        mSwitchPattern.setChecked(isOn);
        if (!isOn) mSwitchFingerprint.setChecked(false);

        AnalyticsUtils.trackEventWithPageResId(getContext(), "click",
                R.string.security_pattern_text, R.string.title_activity_unlock_settings);
    }

    /**
     * Mirrors setPatternLockOn: turning the fingerprint lock off also unchecks the pattern switch,
     * and the event is sent either way.
     */
    @Override
    public void setFingerprintLockOn(boolean isOn) {
        // 更新本地设置
        SecuritySettings.setFingerprintSet(isOn);
        mSwitchFingerprint.setChecked(isOn);
        if (!isOn) mSwitchPattern.setChecked(false);

        AnalyticsUtils.trackEventWithPageResId(getContext(), "click",
                R.string.security_fingerprint_text,
                R.string.title_activity_unlock_settings);
    }

    /**
     * isChecked here is the state the tap produced. Checked sends argument_pattern_type 0 under
     * request 1016; unchecked sends 2 under request 1019. Both carry security_type 1016, so only
     * the pattern type and request code tell the two apart.
     */
    @Override
    public void startPatternFlow() {
        if (mSwitchPattern.isChecked()) {
            Intent verifyCreateIntent = new Intent(getContext(), SecurityActivity.class);
            verifyCreateIntent.putExtra("security_type", 1016);
            verifyCreateIntent.putExtra("argument_pattern_type", 0);
            startActivityForResult(verifyCreateIntent, 1016);
        } else {
            Intent verifyRemoveLockIntent = new Intent(getContext(), SecurityActivity.class);
            verifyRemoveLockIntent.putExtra("security_type", 1016);
            verifyRemoveLockIntent.putExtra("argument_pattern_type", 2);
            startActivityForResult(verifyRemoveLockIntent, 1019);
        }
    }

    /**
     * Same scheme for fingerprint: one intent with security_type 1017, then
     * argument_fingerprint_type 5 and request 1017 when checked, or 4 and request 1020 when
     * unchecked.
     */
    @Override
    public void startFingerprintFlow() {
        Intent bindCreateIntent = new Intent(getContext(), SecurityActivity.class);
        bindCreateIntent.putExtra("security_type", 1017);
        if (mSwitchFingerprint.isChecked()) {
            bindCreateIntent.putExtra("argument_fingerprint_type", 5);
            startActivityForResult(bindCreateIntent, 1017);
        } else {
            bindCreateIntent.putExtra("argument_fingerprint_type", 4);
            startActivityForResult(bindCreateIntent, 1020);
        }
    }

    @Override
    public void onPatternRemoved() {
        // setPatternLockOn(false) also unchecks fingerprint. The saved pattern is overwritten afterwards.
        this.setPatternLockOn(false);
        SecuritySettings.savePattern("");
        showToastRes(R.string.security_pattern_remove_success_text);
    }

    /**
     * Unlike onPatternRemoved, nothing else is saved; setFingerprintLockOn(false) both stores the
     * flag and unchecks the pattern switch.
     */
    @Override
    public void onFingerprintRemoved() {
        this.setFingerprintLockOn(false);
        showToastRes(R.string.security_fingerprint_remove_success_text);
    }

    /**
     * Unbinding nulls the bound switches and frame, so callbacks such as refreshSwitches that
     * arrive after this point would fail.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

}
