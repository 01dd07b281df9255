/*
 * Drives phone registration. sendCode asks the server to text a code for the phone with action
 * "registration". validatePassword shows the validator's message on failure. register sends phone,
 * code and encrypted password, and stores the returned user and session. Every request is a signed
 * map on the plain Retrofit client, and failures reach the user through view.showMessage.
 */
package com.dranevex.savingplus.presenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.SecurityCodeContract;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ValidationUtils;

import java.util.Map;

public class RegisterPresenter implements SecurityCodeContract.SecurityCodePresenter{

    private SecurityCodeContract.SecurityCodeView view;

    public RegisterPresenter(SecurityCodeContract.SecurityCodeView view) {
        this.view = view;
    }

    /**
     * Lifecycle hooks required by the contract; nothing runs in them.
     */
    @Override
    public void onAction() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public boolean validatePassword(String password) {
        boolean ok = true;
        // checkPassword hands its error text back through this one-slot array, which is shown only
        // when the check fails.
        String[] msg = new String[1];
        if (!ValidationUtils.checkPassword(password,msg)) {
            view.showMessage(msg[0]);
            ok = false;
        }
        return ok;
    }

    @Override
    public void register() {
        view.showLoading();
        // The view's fields are read at call time; the password is encrypted before the map is
        // signed.
        Map<String, Object> params = new RetrofitClient.SignedRequestBuilder()
                .put("phone", view.getPhone())
                .put("verify_code", view.getSmsCode())
                .put("password", RetrofitClient.SignedRequestBuilder.encryptPassword(view.getPassword()))
                .toSignedMap();
        UserApi api = RetrofitClient.getPlainRetrofit().create(UserApi.class);
        api.register(params).enqueue(new CommonResultCallback() {
            // The loading dialog is hidden on every outcome, including network and status errors.
            @Override
            public void onError() {
                view.hideLoading();
                view.showMessage(ResourceUtils.getString2(R.string.network_error));
            }

            @Override
            public void onStatusError(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(JsonObject data) {
                view.hideLoading();
                // The session is stored only when the reply has both "user" and "session_id".
                // Otherwise success changes nothing beyond hiding the loading dialog.
                if(data != null){
                    JsonElement userJson = data.get("user");
                    if(userJson != null){
                        JsonElement sessionJson = data.get("session_id");
                        if(sessionJson != null) {
                            SPApplication.setUserSession(GsonUtils.fromJsonElement(userJson, User.class), sessionJson.getAsString());
                            view.onRegistered();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void sendCode() {
        Map<String, Object> params = new RetrofitClient.SignedRequestBuilder()
                .put("phone", view.getPhone())
                .put("action", "registration")
                .toSignedMap();
        UserApi api = RetrofitClient.getPlainRetrofit().create(UserApi.class);
        api.sendSms(params).enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                // A network failure leaves the SMS button enabled so the user can ask again.
                view.showMessage(ResourceUtils.getString2(R.string.network_error));
            }

            @Override
            public void onStatusError(String errorCode, String errorMsg) {
                view.showMessage(errorMsg);
            }

            @Override
            public void onSuccess(JsonObject data) {
                // The button is disabled only after the server accepts the request, and nothing in
                // this presenter enables it again.
                view.setSmsButtonEnabled(false);
            }
        });
    }
}
