/*
 * Attaches SecuritySettingsFragment to its layout. It finds and casts the two switches and the
 * fingerprint frame onto the fragment's fields and routes clicks on both switches to its onClick.
 * unbind clears those fields and listeners once; a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class SecuritySettingsFragment_ViewBinding implements Unbinder {
  private SecuritySettingsFragment target;

  private View viewPatternSwitch;

  private View viewFingerprintSwitch;

  public SecuritySettingsFragment_ViewBinding(final SecuritySettingsFragment target,
      View source) {
    this.target = target;

    View view;
    // Each switch is found once and used both for its field and as the click source kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.security_pattern_switch, "field 'mSwitchPattern' and method 'onClick'");
    target.mSwitchPattern = Utils.castView(view, R.id.security_pattern_switch, "field 'mSwitchPattern'", SwitchCompat.class);
    viewPatternSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.security_fingerprint_switch, "field 'mSwitchFingerprint' and method 'onClick'");
    target.mSwitchFingerprint = Utils.castView(view, R.id.security_fingerprint_switch, "field 'mSwitchFingerprint'", SwitchCompat.class);
    viewFingerprintSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The frame has no listener; refreshSwitches only shows or hides it.
    target.mFingerprintSetting = Utils.findRequiredViewAsType(source, R.id.security_fingerprint_setting, "field 'mFingerprintSetting'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SecuritySettingsFragment target = this.target;
    // Clearing target before the fields is what makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchPattern = null;
    target.mSwitchFingerprint = null;
    target.mFingerprintSetting = null;

    viewPatternSwitch.setOnClickListener(null);
    viewPatternSwitch = null;
    viewFingerprintSwitch.setOnClickListener(null);
    viewFingerprintSwitch = null;
  }
}
