/*
 * Checks the phone number typed in the view, asks the server whether a user exists for it, and
 * picks the next step from the answer. Empty or badly formed input shows a message and sends
 * nothing. When the response says the user exists, a SelectableText event carrying the phone and
 * the use_zw_password flag is posted on the EventBus; otherwise the view moves to its SMS step.
 */
package com.dranevex.savingplus.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.WebViewContract.WebPresenter;
import com.dranevex.savingplus.contract.WebViewContract.WebView2;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.SelectableText;
import com.dranevex.savingplus.retrofit.CommonResult;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserExistApi;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ValidationUtils;

import retrofit2.Call;

public class VerifyPhonePresenter implements WebPresenter {
    private WebView2 view;
    private Intent intent;

    public VerifyPhonePresenter(WebView2 view) {
        this.view = view;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void submitPhone() {
        // Trimming makes whitespace-only
        // input count as empty.
        final String phone = view.getPhone().trim();
        // Empty input is checked before format, so it gets its own message instead of the format
        // error.
        if (TextUtils.isEmpty(phone)) {
            view.showMessage(ResourceUtils.getString2(R.string.phone_num_is_empty));
            return;
        }
        if (!ValidationUtils.isPhoneNumber(phone)) {
            view.showMessage(ResourceUtils.getString2(R.string.phone_num_format_is_wrong));
            return;
        }

        // From here on, every exit calls hideLoading, including the null call below.
        view.showLoading();
        // The request carries only the phone, in a signed parameter map.
        Call<CommonResult> call = RetrofitClient.getPlainRetrofit()
                .create(UserExistApi.class)
                .checkUserExistSms(new RetrofitClient.SignedRequestBuilder().put("phone", phone).toSignedMap());
        if (null == call) {
            view.hideLoading();
            return;
        }
        // The callback reads the final local phone, captured when the callback is created.
        call.enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                view.hideLoading();
                // A network error leads to showNetworkError rather than a message.
                view.showNetworkError();
            }

            @Override
            public void onStatusError(String status, String message) {
                view.hideLoading();
                view.showMessage(message);
            }

            @Override
            public void onSuccess(JsonObject data) {
                view.hideLoading();
                // A success with no body, or lacking either exist or use_zw_password, ends with
                // only the loading state hidden.
                if (null == data) return;
                // go for password or sms authorization
                JsonElement exist = data.get("exist"),
                        withZw = data.get("use_zw_password");
                if (exist == null
                        || withZw == null) {
                    return;
                }
                // Trace: exist true with use_zw_password false posts SelectableText(phone, false);
                // exist false ignores the flag and calls goToSmsStep(phone).
                if (exist.getAsBoolean()) {
                    // goto password
                    EventBus.getInstance().post(new SelectableText(phone, withZw.getAsBoolean()));
                } else {
                    // goto sms verification
                    view.goToSmsStep(phone);
                }
            }
        });
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onAction() {

    }
}
