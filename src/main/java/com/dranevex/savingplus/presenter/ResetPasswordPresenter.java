/*
 * Handles a password reset in two requests: sendSmsCode asks the server for a code with action
 * forgetPassword and disables the SMS button on success, and resetPassword checks the new password
 * locally, then sends it encrypted with the phone and code. Both build a signed parameter map and
 * enqueue the call, so results arrive later through CommonResultCallback. resetPassword shows a
 * loading state and hides it in each of its three outcomes, while sendSmsCode shows none.
 */
package com.dranevex.savingplus.presenter;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.LoginContract.LoginPresenter;
import com.dranevex.savingplus.contract.LoginContract.LoginView;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ValidationUtils;

import retrofit2.Call;

/**
 * 忘记密码界面 Presenter 类
 *
 */
public class ResetPasswordPresenter implements LoginPresenter {
    private LoginView view;

    public ResetPasswordPresenter(LoginView view) {
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onAction() {

    }

    @Override
    public void resetPassword(String password, String phone, String verifyCode) {
        // One-slot array used as an out parameter: checkPassword writes the reason into it when it
        // returns false.
        String errMsg[] = new String[1];
        if (!ValidationUtils.checkPassword(password, errMsg)) {
            view.showError(errMsg[0]);
            return;
        }
        view.showLoading();
        // Only the password goes through encryptPassword; phone and code are put in the map as
        // given.
        Call<CommonResult> call = RetrofitClient.getPlainRetrofit()
                .create(UserApi.class)
                .resetLoginPassword(new RetrofitClient.SignedRequestBuilder()
                        .put("password", RetrofitClient.SignedRequestBuilder.encryptPassword(password))
                        .put("phone", phone)
                        .put("verify_code", verifyCode)
                        .toSignedMap());
        call.enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                view.hideLoading();
                // A generic network error string is shown here, while onStatusError shows the
                // server's own message.
                view.showError(ResourceUtils.getString2(R.string.network_error));
            }

            @Override
            public void onStatusError(String status, String message) {
                view.hideLoading();
                view.showError(message);
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject data) {
                view.hideLoading();
                view.onPasswordReset();
            }
        });
    }

    @Override
    public void sendSmsCode(String phone) {
        Call<CommonResult> call = RetrofitClient.getPlainRetrofit().create(UserApi.class).sendSms(
                new RetrofitClient.SignedRequestBuilder().put("phone", phone).put("action", "forgetPassword").toSignedMap());
        call.enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                view.showError(ResourceUtils.getString2(R.string.network_error));
            }

            @Override
            public void onStatusError(String status, String message) {
                view.showError(message);
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject data) {
                // Only success disables the button; on either error it stays enabled for another
                // try.
                view.setSmsButtonEnabled(false);
            }
        });
    }
}
