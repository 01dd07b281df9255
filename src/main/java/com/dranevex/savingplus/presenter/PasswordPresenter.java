/*
 * Checks a password change locally, then sends it to the server. The new password must pass
 * checkPassword and equal the confirmation. Both old and new passwords then go through
 * encryptPassword into a signed request. Errors show a message; success hides loading and calls
 * clearFields.
 */
package com.dranevex.savingplus.presenter;

import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.PasswordContract;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ValidationUtils;

/**
 * Changes the login password. In PasswordView, clearFields closes the screen.
 */
public class PasswordPresenter implements PasswordContract.PasswordPresenter {
    private PasswordContract.PasswordView view;

    public PasswordPresenter(PasswordContract.PasswordView view) {
        this.view = view;
    }

    @Override
    public void changePassword(String oldPwd, String newPwd, String confirmPwd) {
        // One-element array used as an out parameter; after a rejection it holds the reason from
        // checkPassword, which is shown as is.
        String errMsg[] = new String[1];
        if (!ValidationUtils.checkPassword(newPwd, errMsg)) {
            view.showMessage(errMsg[0]);
            return;
        }
        // The old password is not checked locally; only the server can reject it, through
        // onStatusError.
        if (!newPwd.equals(confirmPwd)) {
            view.showMessage(ResourceUtils.getString2(R.string.new_passwords_mismatch));
            return;
        }
        // Loading is shown only after both local checks pass, and each callback hides it.
        view.showLoading();
        RetrofitClient.getPlainRetrofit()
                .create(UserApi.class)
                .changeLoginPassword(new RetrofitClient.SignedRequestBuilder()
                        .put("old_password", RetrofitClient.SignedRequestBuilder.encryptPassword(oldPwd))
                        .put("new_password", RetrofitClient.SignedRequestBuilder.encryptPassword(newPwd))
                        .toSignedMap())
                .enqueue(new CommonResultCallback() {
                    @Override
                    public void onError() {
                        view.hideLoading();
                        // Network failures show the generic network_error string.
                        view.showMessage(ResourceUtils.getString2(R.string.network_error));
                    }

                    @Override
                    public void onStatusError(String status, String message) {
                        view.hideLoading();
                        // The server's message is shown as is.
                        view.showMessage(message);
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        view.hideLoading();
                        view.clearFields();
                    }
                });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
