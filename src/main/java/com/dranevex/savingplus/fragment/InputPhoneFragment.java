/*
 * Phone-number entry step. The user types a number, and the confirm button enables only at exactly
 * 11 characters. A click asks the presenter to submit, and the presenter reads the number back
 * through getPhone. When the presenter reports success through goToSmsStep, the fragment shows a
 * toast and posts a NoteItem carrying the phone on the event bus it received through onEvent.
 * Loading and message feedback are view callbacks the presenter drives; the loading dialog is
 * created lazily and released with the view.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.text.Editable;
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
import com.dranevex.savingplus.activity.BaseActivity;
import com.dranevex.savingplus.contract.WebViewContract;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.NoteItem;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;

public class InputPhoneFragment extends BaseFragment
        implements WebViewContract.WebView2 {

    private EventBus eventBus;
    private Unbinder unbinder;
    /**
     * Supplied by setPresenter and may stay null, so the click handler checks it before use.
     */
    private WebViewContract.WebPresenter presenter;
    private BaseActivity.ActivityMode mode;
    @BindView(R.id.et_input_password)
    EditText etInputPhone;
    @BindView(R.id.bt_confirm)
    Button btConfirm;

    public InputPhoneFragment() {
    }

    public static InputPhoneFragment newInstance() {
        return new InputPhoneFragment();
    }

    public void setMode(BaseActivity.ActivityMode mode) {
        this.mode = mode;
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    @Override
    public void showNetworkError() {
        ToastUtils.showNetworkError(getContext());
    }

    @Override
    public void showMessage(String message) {
        tvToast.setText(message);
        ToastUtils.animateBanner(tvToast);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_input_phone, container, false);
        unbinder = ButterKnife.bind(this, v);

        // A phone number has 11 digits
        etInputPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The length must match exactly: 10 or 12 characters leave the button disabled,
                // and only 11 enables it.
                btConfirm.setEnabled(s.length() == 11);
            }
        });

        btConfirm.setBackground(ThemeUtils
                .createSelectorDrawable(ThemeUtils
                        .resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color)));
        // Starts disabled because the field is empty when the view is first created; the watcher
        // enables it later as the user types.
        btConfirm.setEnabled(false);
        return v;
    }

    @Override
    public String getPhone() {
        return etInputPhone.getText().toString();
    }

    @Override
    public void goToSmsStep(String phone) {
        // Without a bus from onEvent, a successful submit produces neither the toast nor the
        // NoteItem.
        if (null != eventBus) {
            showToastRes(R.string.phone_captcha_sent);
            eventBus.post(new NoteItem(phone));
        }
    }

    @Override
    public void onEvent(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void setPresenter(WebViewContract.WebPresenter presenter) {
        this.presenter = presenter;
    }

    @BindView(R.id.tv_toast)
    TextView tvToast;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // One dialog per view lifetime; repeated showLoading calls reuse the same instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling it makes showLoading build a fresh dialog against the current context if the
            // view is created again.
            loadingDialog = null;
        }
        // A second unbind on the same binding throws IllegalStateException, so this must run once
        // per onCreateView.
        unbinder.unbind();
    }
    @OnClick(R.id.bt_confirm)
    public void onClick() {
        if (presenter != null) {
            presenter.submitPhone();
        }
        // Analytics uses the hosting activity's title as the label and runs whether or not a
        // presenter is set.
        AnalyticsUtils.trackEventWithLabelRes(getContext(),"click", R.string.next_step, getActivity().getTitle().toString());
    }
}
