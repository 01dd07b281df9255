/*
 * Drives the forgotten password step: the user enters the SMS code sent to a phone number set by
 * the host, plus a new password, and the fragment passes both to a LoginContract presenter set
 * through setPresenter. The presenter answers through the LoginView callbacks:
 * setSmsButtonEnabled(false) starts a 60 second countdown on the get code button, showError shows
 * a banner, and onPasswordReset posts the phone and flag on the bus received in onEvent. The
 * countdown and the loading dialog live with the view and are torn down in onDestroyView before
 * the views are unbound.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.LoginContract;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.SelectableText;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;

public class ForgetPasswordFragment extends BaseFragment implements LoginContract.LoginView {
    @BindView(R.id.et_sms_code) EditText etSmsCode;
    @BindView(R.id.et_input_password) EditText etInputPassword;
    @BindView(R.id.tv_get_sms) TextView tvGetSms;
    @BindView(R.id.bt_complete) Button btNext;
    @BindView(R.id.tv_toast) TextView tvToast;
    @BindView(R.id.forget_password_phone) TextView mPhoneTV;

    @BindDimen(R.dimen.dimen_dot_5)
    int mTVStroke;

    private EventBus actionHandler = null;
    private Unbinder unbinder;
    private LoginContract.LoginPresenter presenter;
    private LoadingDialog loadingDialog;
    private String phone;
    /**
     * Only stored here and passed on in onPasswordReset.
     */
    private boolean useZwPassword;

    private CountDownTimer smsCountDown;

    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        btNext.setBackground(ThemeUtils.createSelectorDrawable(ResourceUtils.getColor2(R.color.soft_blue)));
        btNext.setEnabled(false);

        SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Complete is enabled only for a 6 character SMS code and a password of 6 to 16
                // characters. For example, code "12345" with password "secret1" stays disabled
                // until a sixth code digit is typed. Both fields share this watcher, so the check
                // runs on edits to either.
                btNext.setEnabled(etSmsCode.getText().length() == 6 && etInputPassword.getText().length() >= 6 && etInputPassword.getText().length() <= 16);
            }
        };
        etSmsCode.addTextChangedListener(textWatcher);
        etInputPassword.addTextChangedListener(textWatcher);
        tvGetSms.setText(R.string.get_sms_code);
        tvGetSms.setEnabled(true);
        tvGetSms.setTextColor(ThemeUtils.createColorStateList(ResourceUtils.getColor2(R.color.blue),
                ResourceUtils.getColor2(R.color.divider)));
        tvGetSms.setBackground(ThemeUtils.createStrokedSelectorDrawable(ResourceUtils.getColor2(R.color.soft_blue), mTVStroke));

        // Counts 60 seconds in 1 second ticks and keeps the button disabled meanwhile; it is only
        // built here and is started by setSmsButtonEnabled.
        smsCountDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 42500 ms left shows as 42 seconds.
                tvGetSms.setText(getString(R.string.seconds_remain_to_get_sms, (millisUntilFinished / 1000)));
                tvGetSms.setEnabled(false);
                tvGetSms.setTextColor(ResourceUtils.getColor2(R.color.divider));
            }

            @Override
            public void onFinish() {
                tvGetSms.setText(R.string.get_sms_code);
                tvGetSms.setEnabled(true);
                // Uses the theme's main color once the wait ends, in place of the state list set
                // up in onCreateView.
                tvGetSms.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color));
            }
        };
        return view;
    }

    /**
     * Needs a bound view, since the fields are used without null checks; cancelling the timer
     * restores the button text, state and color just as onFinish does.
     */
    public void resetForm() {
        etSmsCode.setText("");
        etInputPassword.setText("");
        // The timer is null after onDestroyView.
        if (smsCountDown != null) {
            smsCountDown.cancel();
            tvGetSms.setText(R.string.get_sms_code);
            tvGetSms.setEnabled(true);
            tvGetSms.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color));
        }
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        // Cancelled before unbinding, because a tick after unbind would write to the cleared
        // tvGetSms.
        smsCountDown.cancel();
        smsCountDown = null;
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        unbinder.unbind();
    }

    @OnClick({R.id.tv_get_sms, R.id.bt_complete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms:
                // The countdown starts only when the presenter later calls setSmsButtonEnabled(false).
                presenter.sendSmsCode(phone);
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.get_sms_code, getActivity().getTitle().toString());
                break;
            case R.id.bt_complete:
                // Passes the typed password, the stored phone and the typed code, in that order;
                // the length rules come only from the button's enabled state.
                presenter.resetPassword(etInputPassword.getText().toString(), phone, etSmsCode.getText().toString());
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.complete, getActivity().getTitle().toString());
                break;
        }
    }

    /**
     * The phone is kept even before the view exists, but the label is updated only while it is
     * bound.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        if (mPhoneTV != null)
            mPhoneTV.setText(this.phone);
    }

    public void setUseZwPassword(boolean useZwPassword) {
        this.useZwPassword = useZwPassword;
    }

    @Override
    public void showError(String errMessage) {
        if (tvToast != null) {
            tvToast.setText(errMessage);
            ToastUtils.animateBanner(tvToast);
        }
    }

    @Override
    public void setSmsButtonEnabled(boolean enabled) {
        // Disabling restarts the countdown from 60 seconds even if one is running. Enabling only
        // re-enables the button and leaves a running countdown alone, so its next tick disables
        // the button again.
        tvGetSms.setEnabled(enabled);
        if(!enabled && smsCountDown !=null ){
            smsCountDown.cancel();
            smsCountDown.start();
        }
    }

    @Override
    public void onPasswordReset() {
        // Posts the phone and the useZwPassword flag. Nothing is posted until onEvent has supplied the
        // bus.
        if(actionHandler!=null)
            actionHandler.post(new SelectableText(phone, useZwPassword));
    }

    @Override
    public void showLoading() {
        // One dialog is created lazily and reused; hideLoading dismisses it without dropping it.
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void onEvent(EventBus bus) {
        actionHandler = bus;
    }
}
