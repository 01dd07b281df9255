/*
 * Logs a user in by phone and encrypted password, then prepares local data for that account. login
 * sends a signed request through UserApi. A reply carrying both session_id and user stores them
 * through SPApplication.setUserSession. onLoginSuccess then clears the stored account book ID,
 * claims local data, starts two pulls and tells the view the user is logged in.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.presenter.ResultCallback;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.view.ProgressView;

public class LoginPresenter implements ResultCallback {
    private ProgressView view;

    public LoginPresenter(ProgressView view) {
        this.view = view;
    }

    @Override
    public void login(String phone, String encryptedPassword) {
        // Called before the request goes out, and each callback calls hideLoading first.
        view.showLoading();
        UserApi api = RetrofitClient.getPlainRetrofit().create(UserApi.class);
        api.login(new RetrofitClient.SignedRequestBuilder().put("phone", phone).put("password", encryptedPassword).toSignedMap()).enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                view.hideLoading();
                view.showError(ResourceUtils.getString2(R.string.network_error));
            }

            @Override
            public void onStatusError(String code, String message) {
                view.hideLoading();
                view.showError(message);
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject result) {
                view.hideLoading();

                // A reply missing session_id or user only hides the loading indicator: no error is
                // shown and onLoggedIn is not called.
                if (result != null) {
                    com.google.gson.JsonElement elSession = result.get("session_id");
                    if (elSession != null) {
                        com.google.gson.JsonElement elUser = result.get("user");
                        if (elUser != null) {
                            SPApplication.setUserSession(GsonUtils.fromJsonElement(elUser, User.class), elSession.getAsString());
                            onLoginSuccess();
                        }
                    }
                }
            }
        });
    }

    private void onLoginSuccess() {
        // 清空本地配置中的账本 ID
        AccountBookSettings.setAccountBookId("");

        SyncManager.claimLocalData();

        // 拉取远端数据
        SyncManager.pullAll(12, null);
        SyncManager.pullAll(3, null);
        // onLoggedIn is called right after both pullAll calls are issued.
        view.onLoggedIn();
    }
}
