/*
 * Handles the password step of login for a phone number set by the host. The login button turns on
 * once the password has 6 to 16 characters, and a tap passes the phone and the encrypted password
 * to a ResultCallback presenter. The presenter reports back through the ProgressView callbacks;
 * onLoggedIn cancels the daily alarm, sends local broadcasts and closes the activity with
 * RESULT_OK. Depending on the reminder type, the forgotten password link either opens a web page
 * whose address is kept in SharedPrefs or posts a TextFlag on the shared EventBus.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.TextFlag;
import com.dranevex.savingplus.presenter.ResultCallback;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;
import com.dranevex.savingplus.view.ProgressView;

public class InputPasswordFragment extends BaseFragment implements ProgressView {
    @BindView(R.id.et_password) EditText mPassword;
    @BindView(R.id.bt_login) Button mLoginButton;
    @BindView(R.id.input_password_prompt) TextView mPrompt;
    @BindView(R.id.input_password_phone) TextView mPhoneLabel;
    @BindView(R.id.input_password_reminder) TextView mReminder;
    private Unbinder unbinder;
    private ResultCallback presenter;
    private String phone;
    /**
     * Set by setReminderType; picks the reminder text and what the forgotten password link does.
     */
    private boolean showZwReminder;

    private LoadingDialog loadingDialog;

    public static InputPasswordFragment newInstance() {
        return new InputPasswordFragment();
    }

    @Override
    Listener getPresenter() {
        return null;
    }

    /**
     * mPhoneLabel is used without a null check, so this must be called while the view is bound.
     */
    public void setPhone(String phone) {
        this.phone = phone;
        mPhoneLabel.setText(this.phone);
    }

    /**
     * The flag is stored even without a view; the text changes only when mReminder is bound.
     */
    public void setReminderType(boolean isZw) {
        showZwReminder = isZw;
        if(mReminder!=null){
            if(showZwReminder)
                mReminder.setText(R.string.input_password_reminder_zw);
            else
                mReminder.setText(R.string.input_password_reminder_sp);
        }
    }

    public void setPresenter(ResultCallback presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        mPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Guards against a watcher call after the binding has been cleared.
                if(mLoginButton!=null)
                    mLoginButton.setEnabled(editable.length() >= 6 && editable.length() <= 16);
            }
        });
        mLoginButton.setBackground(ThemeUtils.createSelectorDrawable(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color)));
        // Starts disabled because the field starts empty.
        mLoginButton.setEnabled(false);
        return view;
    }

    @OnClick({R.id.tv_forget_password, R.id.bt_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // The password goes through encryptPassword before it reaches the presenter.
                presenter.login(phone, RetrofitClient.SignedRequestBuilder.encryptPassword(mPassword.getText().toString()));
                AnalyticsUtils.trackEventWithPage(getContext(), "click", getString(R.string.login), getString(R.string.login_or_register));
                break;
            case R.id.tv_forget_password:
                // With the reminder type set, the link opens the stored url, and an empty or
                // missing url leaves the tap with no effect beyond tracking. Otherwise a TextFlag
                // is posted, and because this is the else branch its flag is always false.
                if(showZwReminder) {
                    String url = SharedPrefs.getString("finance_password_url", true);
                    if (!TextUtils.isEmpty(url))
                        NavigationHelper.openWebView(getContext(), url);
                } else
                    EventBus.getInstance().post(new TextFlag(phone, showZwReminder));
                AnalyticsUtils.trackEventWithPage(getContext(), "click", getString(R.string.forget_password), getString(R.string.login_or_register));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        unbinder.unbind();
    }


    @Override
    public void onLoggedIn() {
        // Cancels the daily alarm and sends both local broadcasts before closing, so listeners
        // hear of the login.
        NavigationHelper.cancelDailyAlarm(getContext());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("login_successfully"));
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("login_status_changed"));
        // getActivity can be null once the fragment is detached; the broadcasts still go out, but
        // nothing is finished.
        if(getActivity()!=null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void showError(String errMessage) {
        // Null or empty messages are ignored and the previous prompt stays.
        if(!TextUtils.isEmpty(errMessage)) {
            mPrompt.setText(errMessage);
            ToastUtils.animateBanner(mPrompt);
        }
    }

    @Override
    public void showLoading() {
        if(loadingDialog == null)
            loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null)
            loadingDialog.dismiss();
    }
}
