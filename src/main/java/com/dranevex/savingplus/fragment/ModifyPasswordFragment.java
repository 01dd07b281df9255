/*
 * Shows a change-password form with the current password, a new password and its confirmation, and
 * hands the three strings to a PasswordContract presenter when Confirm is pressed. A single
 * TextWatcher shared by the three fields keeps Confirm enabled only while every length is in
 * range. The presenter must be set through setPresenter before Confirm can be clicked, since
 * onClick calls it directly. The PasswordView methods show a Snackbar, show or hide one lazily
 * created LoadingDialog that is reused until the view is destroyed, or leave the form by popping
 * the back stack.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.PasswordContract;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.util.ThemeUtils;

public class ModifyPasswordFragment extends BaseFragment implements PasswordContract.PasswordView {
    @BindView(R.id.et_origin_password)
    EditText etOriginPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_new_password)
    EditText etConfirmNewPassword;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    private Unbinder unbinder;
    private PasswordContract.PasswordPresenter presenter;
    private LoadingDialog progressDialog;

    public ModifyPasswordFragment() {
    }

    public static ModifyPasswordFragment newInstance() {
        return new ModifyPasswordFragment();
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_password, container, false);
        unbinder = ButterKnife.bind(this, view);
        btConfirm.setBackground(ThemeUtils.getMainThemeDrawable(getContext().getTheme()));
        // One watcher serves all three fields, so an edit in any field re-checks every length.
        // Example: lengths 8, 16 and 5 keep Confirm disabled until the third field reaches 6
        // characters.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is only enabled while every field holds 6 to 16 characters
                btConfirm.setEnabled(etOriginPassword.getText().length() >= 6 && etOriginPassword.getText().length() <= 16
                        && etNewPassword.getText().length() >= 6 && etNewPassword.getText().length() <= 16
                        && etConfirmNewPassword.getText().length() >= 6 && etConfirmNewPassword.getText().length() <= 16);
            }
        };
        etOriginPassword.addTextChangedListener(textWatcher);
        etNewPassword.addTextChangedListener(textWatcher);
        etConfirmNewPassword.addTextChangedListener(textWatcher);
        // The watcher only runs after an edit, so the button starts disabled to match three empty
        // fields.
        btConfirm.setEnabled(false);
        // The window is resized for the soft keyboard so the fields and Confirm are not left
        // covered by it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().setTitle(R.string.modify_password);
        return view;
    }

    public void setPresenter(PasswordContract.PasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is dismissed before the view goes away and the reference is dropped, so a
        // later showLoading builds a new dialog for the current context.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Unbinding nulls the bound views, and a second unbind throws, so this must run once per
        // onCreateView.
        unbinder.unbind();
    }

    @OnClick(R.id.bt_confirm)
    public void onClick() {
        // Text is passed untrimmed. This fragment checks only the lengths, not whether the new
        // password and its confirmation agree.
        presenter.changePassword(etOriginPassword.getText().toString(), etNewPassword.getText().toString(), etConfirmNewPassword.getText().toString());
    }

    @Override
    public void showMessage(String s) {
        Snackbar.make(btConfirm, s, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void clearFields() {
        // Leaves the form by popping the back stack at once; the fields themselves are not reset
        // here.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void showLoading() {
        // The dialog is created on first use and reused by later calls, because hideLoading only
        // dismisses it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getContext());
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
