/*
 * Collects an SMS code and a password for a phone number set from outside, and hands the work to a
 * SecurityCodePresenter through the SecurityCodeView methods. The presenter, mode and phone are
 * set through setters; setPhone also updates the label if the view is bound. A text watcher
 * enables the complete button, and a 60-second timer throttles the send-code text. Clicks go to
 * the presenter or toggle password visibility. When the presenter reports success, onRegistered
 * syncs data, broadcasts the login change and finishes the activity with a result.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BaseActivity;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.SecurityCodeContract;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;

/**
 * 注册使用
 */

public class RegisterFragment extends BaseFragment implements SecurityCodeContract.SecurityCodeView {

  /**
   * Null before onCreateView and after onDestroyView; resetForm and setSmsButtonEnabled check for
   * null, so they do nothing during those periods.
   */
  private CountDownTimer countDownTimer = null;

  @BindView(R.id.et_input_sms) EditText etInputSms;
  @BindView(R.id.et_input_password) EditText etInputPassword;
  @BindView(R.id.bt_complete) Button btComplete;
  @BindView(R.id.tv_get_sms) TextView tvGetSms;
  @BindView(R.id.iv_show_password) ImageView ivShowPassword;
  @BindView(R.id.tv_toast) TextView tvToast;
  @BindView(R.id.register_phone) TextView mRegisterPhone;
  /**
   * Pixel sizes that the binding reads from dimension resources; mStrokeWidth outlines the
   * send-code text.
   */
  @BindDimen(R.dimen.dimen_1) int mStrokeWidth;
  @BindDimen(R.dimen.dimen_3) int mCornerRadius;
  /**
   * May be set before the view exists; onCreateView then copies it into mRegisterPhone.
   */
  private String phone;
  /**
   * Saved under "show_password" so a recreated view keeps the password shown or hidden.
   */
  private boolean passwordVisible;
  private LoadingDialog loadingDialog;
  private SecurityCodeContract.SecurityCodePresenter presenter;
  private Unbinder unbinder;
  private BaseActivity.ActivityMode mode;

  /**
   * @return A new instance of fragment RegisterFragment.
   */
  public static RegisterFragment newInstance() {
    RegisterFragment fragment = new RegisterFragment();
    return fragment;
  }

  public void setMode(BaseActivity.ActivityMode mode) {
    this.mode = mode;
  }

  /**
   * Before onCreateView mRegisterPhone is null, so the text is applied there instead.
   */
  public void setPhone(String newPhone) {
    phone = newPhone;
    if (mRegisterPhone != null) {
      mRegisterPhone.setText(phone);
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_register, container, false);
    unbinder = ButterKnife.bind(this, view);

    // Hidden on first creation; restored from the saved state afterwards.
    passwordVisible = savedInstanceState != null && savedInstanceState.getBoolean("show_password");
    updatePasswordVisibility();

    // The outline color comes from the theme's theme_main_color attribute.
    tvGetSms.setBackground(ThemeUtils.createStrokedSelectorDrawable(
        ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color),
        mStrokeWidth));
    // Starts disabled and is enabled only by onFinish or by setSmsButtonEnabled(true).
    tvGetSms.setEnabled(false);
    // A 60-second countdown that ticks every second. With 42,000 ms remaining it shows 42. It is
    // only created here; resetForm or setSmsButtonEnabled(false) starts it.
    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
      // Re-disables the text on every tick, so an enable during the countdown lasts at most one
      // second.
      @Override public void onTick(long millisUntilFinished) {
        tvGetSms.setText(
            getString(R.string.seconds_remain_to_get_sms, millisUntilFinished / 1000));
        tvGetSms.setEnabled(false);
        tvGetSms.setTextColor(
            ResourceUtils.getColor2(R.color.divider));
      }

      @Override public void onFinish() {
        tvGetSms.setText(R.string.get_sms_code);
        tvGetSms.setEnabled(true);
        tvGetSms.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(),
            R.attr.theme_main_color));
      }
    };

    // One watcher serves both fields. For example, a 6-digit code with a 5-character password
    // keeps the button off, while 6 to 16 characters turn it on; the code must be exactly 6
    // characters.
    SimpleTextWatcher simpleTextWatcher = new SimpleTextWatcher() {
      @Override public void afterTextChanged(Editable s) {
        btComplete.setEnabled(etInputSms.length() == 6
            && etInputPassword.length() >= 6
            && etInputPassword.length() <= 16);
      }
    };

    etInputSms.addTextChangedListener(simpleTextWatcher);
    etInputPassword.addTextChangedListener(simpleTextWatcher);

    btComplete.setBackground(ThemeUtils.createSelectorDrawable(
        ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color)));
    // Turned on only by the watcher; the setText("") calls in resetForm fire the watcher and turn
    // it off again.
    btComplete.setEnabled(false);

    mRegisterPhone.setText(phone);

    return view;
  }

  /**
   * Clearing both fields also turns off the complete button through the watcher. Unlike
   * setSmsButtonEnabled, the countdown is started here without a cancel first.
   */
  public void resetForm() {
    etInputSms.setText("");
    etInputPassword.setText("");

    if (countDownTimer != null) {
      countDownTimer.start();
    }
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back in onCreateView.
    outState.putBoolean("show_password", passwordVisible);
  }

  private void updatePasswordVisibility() {
    ivShowPassword.setImageResource(passwordVisible ? R.drawable.ic_eye1 : R.drawable.ic_eye0);
    // TYPE_CLASS_TEXT is combined with the variation flag; resetting the type switches the masking
    // of the text already entered.
    etInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | (
        passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            : InputType.TYPE_TEXT_VARIATION_PASSWORD));

  }

  public void setPresenter(SecurityCodeContract.SecurityCodePresenter presenter) {
    this.presenter = presenter;
  }

  @Override public void onDestroyView() {
    // The timer is cancelled before super and unbind so that no tick touches tvGetSms after the
    // views are cleared.
    countDownTimer.cancel();
    countDownTimer = null;
    super.onDestroyView();
    // The dialog was created with this fragment's context, so it is dismissed and dropped together
    // with the view.
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    unbinder.unbind();
  }

  /**
   * Enabling changes only the text state, and a running countdown disables it again on its next
   * tick. Disabling cancels the countdown and restarts the full 60 seconds.
   */
  @Override public void setSmsButtonEnabled(boolean enabled) {
    tvGetSms.setEnabled(enabled);
    if (!enabled && countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer.start();
    }
  }

  @Override public String getPhone() {
    return phone;
  }

  @OnClick({ R.id.tv_get_sms, R.id.iv_show_password, R.id.register_zw_app, R.id.bt_complete })
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_get_sms:
        // The presenter decides whether a code is sent; this case only forwards the click and logs
        // it, with the get_sms_code string as label and the activity title as page.
        presenter.sendCode();

        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.get_sms_code,
            getActivity().getTitle().toString());
        break;
      case R.id.bt_complete:
        // Guards a click that arrives while the bindings or the presenter are missing; in that
        // case nothing is tracked.
        if (etInputPassword == null || presenter == null) {
          return;
        }

        // register() runs only if the presenter accepts the etInputPassword text. The event is
        // tracked either way.
        if (presenter.validatePassword(etInputPassword.getText().toString())) {
          presenter.register();
        }

        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.complete,
            getActivity().getTitle().toString());
        break;
      case R.id.iv_show_password:
        // Flips the state, applies it, then logs the new direction, shown or hidden, with a fixed
        // label.
        passwordVisible = !passwordVisible;
        updatePasswordVisibility();

        if (passwordVisible) {
          AnalyticsUtils.trackEventWithPage(getContext(), "click", "显示密码",
              getActivity().getTitle().toString());
        } else {
          AnalyticsUtils.trackEventWithPage(getContext(), "click", "隐藏密码",
              getActivity().getTitle().toString());
        }
        break;
      case R.id.register_zw_app:
        // Handing off to NavigationHelper is the whole action; no event is tracked for this click.
        NavigationHelper.launchOrInstallBundledApp(getContext());
        break;
    }
  }

  @Override public String getPassword() {
    return etInputPassword.getText().toString();
  }

  /**
   * Does nothing once unbind has cleared tvToast, so messages from the presenter that arrive later
   * are dropped.
   */
  @Override public void showMessage(String message) {
    if (tvToast != null) {
      tvToast.setText(message);
      ToastUtils.animateBanner(tvToast);
    }
  }

  @Override public void onRegistered() {
    // claimLocalData runs before pullAll, which is passed -1 and a null callback.
    SyncManager.claimLocalData();
    SyncManager.pullAll(-1, (SyncManager.PullCallback) null);

    // "delay_login_check" travels on the login_successfully broadcast; login_status_changed
    // follows as a separate broadcast.
    Intent intent = new Intent("login_successfully");
    intent.putExtra("delay_login_check", true);
    LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(intent);
    LocalBroadcastManager.getInstance(SPApplication.getInstance()).sendBroadcast(new Intent("login_status_changed"));

    Intent resultIntent = new Intent();
    // Copies the calling intent's web_view_callback_url into the result unchanged; it is null if
    // the extra is absent.
    resultIntent.putExtra("web_view_callback_url",
        getActivity().getIntent().getStringExtra("web_view_callback_url"));
    getActivity().setResult(Activity.RESULT_OK, resultIntent);
    getActivity().finish();

    // Tracking runs after finish has been requested on the activity.
    AnalyticsUtils.trackEventWithResId(getContext(), "click",
        R.string.tracking_succeed_in_register);
  }

  /**
   * The dialog is only dismissed, not dropped, so showLoading reuses it; onDestroyView drops it.
   */
  @Override public void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Reuses a single LoadingDialog, which hideLoading dismisses.
   */
  @Override public void showLoading() {

    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(getContext());
    }

    loadingDialog.show();
  }

  @Override public String getSmsCode() {
    return etInputSms.getText().toString();
  }

  /**
   * Returns whatever setPresenter stored, which may be null.
   */
  @Override Listener getPresenter() {
    return presenter;
  }
}
