/*
 * Connects FingerprintFragment to its inflated layout. The constructor looks up each required view
 * by id, assigns it to the fragment's fields and routes clicks on the account and pattern views to
 * onClick; unbind reverses this. Each binding can be unbound only once, and a second unbind throws
 * IllegalStateException.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class FingerprintFragment_ViewBinding implements Unbinder {
  private FingerprintFragment target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View accountView;

  private View patternView;

  public FingerprintFragment_ViewBinding(final FingerprintFragment target, View source) {
    this.target = target;

    View view;
    // The account view is both the mAccountUnlock field and a click target, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.fingerprint_account, "field 'mAccountUnlock' and method 'onClick'");
    target.mAccountUnlock = Utils.castView(view, R.id.fingerprint_account, "field 'mAccountUnlock'", TextView.class);
    accountView = view;
    // Debounced, so a rapid double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.fingerprint_user_nickname, "field 'mNickname'", TextView.class);
    target.mError = Utils.findRequiredViewAsType(source, R.id.fingerprint_error, "field 'mError'", TextView.class);
    target.mPatternLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_pattern_layout, "field 'mPatternLayout'", FrameLayout.class);
    target.mAccountLayout = Utils.findRequiredViewAsType(source, R.id.fingerprint_account_layout, "field 'mAccountLayout'", FrameLayout.class);
    // The pattern view has no field and is bound only for clicks.
    view = Utils.findRequiredView(source, R.id.fingerprint_pattern, "method 'onClick'");
    patternView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FingerprintFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated call fails at the check above.
    this.target = null;

    target.mAccountUnlock = null;
    target.mNickname = null;
    target.mError = null;
    target.mPatternLayout = null;
    target.mAccountLayout = null;

    // Removing the listeners stops the views from calling into the fragment.
    accountView.setOnClickListener(null);
    accountView = null;
    patternView.setOnClickListener(null);
    patternView = null;
  }
}
