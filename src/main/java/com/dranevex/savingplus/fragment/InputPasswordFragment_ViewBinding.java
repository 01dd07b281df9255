/*
 * Connects InputPasswordFragment to its inflated layout. The constructor assigns the five view
 * fields and routes clicks on the login button and the forgotten password link to onClick; unbind
 * clears them. A binding can be unbound only once, and a second call throws IllegalStateException.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class InputPasswordFragment_ViewBinding implements Unbinder {
  private InputPasswordFragment target;

  private View loginView;

  private View forgetPasswordView;

  public InputPasswordFragment_ViewBinding(final InputPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mPassword'", EditText.class);
    // The login button is both the mLoginButton field and a click target, so one lookup serves
    // both.
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'mLoginButton' and method 'onClick'");
    target.mLoginButton = Utils.castView(view, R.id.bt_login, "field 'mLoginButton'", Button.class);
    loginView = view;
    // Debounced, so a quick double tap does not send two login requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPrompt = Utils.findRequiredViewAsType(source, R.id.input_password_prompt, "field 'mPrompt'", TextView.class);
    target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.input_password_phone, "field 'mPhoneLabel'", TextView.class);
    target.mReminder = Utils.findRequiredViewAsType(source, R.id.input_password_reminder, "field 'mReminder'", TextView.class);
    // The forgotten password link has no field and is bound only for clicks.
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "method 'onClick'");
    forgetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    InputPasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPassword = null;
    target.mLoginButton = null;
    target.mPrompt = null;
    target.mPhoneLabel = null;
    target.mReminder = null;

    // Removing the listeners stops the detached views from calling the fragment's onClick.
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPasswordView.setOnClickListener(null);
    forgetPasswordView = null;
  }
}
