/*
 * Base for fragments that pass lifecycle events to a presenter and share toast helpers. Each
 * subclass supplies the presenter through getPresenter. onStart, onViewCreated, onStop and
 * onDestroyView each run the framework call first and then one Listener hook, and they skip the
 * hook when getPresenter returns null. The nested FinancingJsInterface is a bridge for WebView
 * JavaScript. It returns login details and an AesCipher-encrypted JSON payload as one key=value
 * string, it can open the login screen, and it can launch or install another app.
 */
package com.dranevex.savingplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.util.AesCipher;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ToastUtils;
import com.dranevex.savingplus.util.ValidationUtils;

public abstract class BaseFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        final Listener presenter = getPresenter();
        if (presenter != null) {
            presenter.onAction();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Listener presenter = getPresenter();
        if (presenter != null) {
            presenter.onCancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        final Listener presenter = getPresenter();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        final Listener presenter = getPresenter();
        if (presenter != null) {
            presenter.onFinish();
        }
    }

    /**
     * Does nothing by default; subclasses may override it.
     */
    public void onEvent(EventBus eventBus) {
    }

    protected void showToast(CharSequence toastText) {
        ToastUtils.showToast(getContext(), toastText);
    }

    protected void showToastRes(int stringResId) {
        ToastUtils.showToastResId(getContext(), stringResId);
    }

    /**
     * Package-private and abstract, so only subclasses in this package can implement it. Returning
     * null turns off all lifecycle forwarding.
     */
    abstract Listener getPresenter();

    @Keep
    public static class FinancingJsInterface {

        protected Fragment fragment;

        public FinancingJsInterface(Fragment fragment) {
            this.fragment = fragment;
        }

        @JavascriptInterface
        public String getUserInfomationFromAPP(String source, String timestamp, int type) {
            String obj = null;
            switch (type) {
                case 0:
                    obj = generateUserInfo();
                    break;
                case 1:
                    if (SPApplication.isLoggedIn()) {
                        if (ValidationUtils.isPhoneNumber(SPApplication.getPhone())) {
                            obj = generateUserInfo();
                        } else {
                            // Show hint
                            ToastUtils.showAppToastResId(R.string.phone_in_wrong_format);
                        }
                    } else {
                        // Show login page
                        Intent i = new Intent(fragment.getContext(), LoginActivity.class);
                        // The login result arrives in this fragment's onActivityResult with
                        // request code 1010.
                        fragment.startActivityForResult(i, 1010);
                    }
                    break;
                default:
                    break;
            }
            return obj;
        }

        /**
         * The payload is encrypted even when logged out; in that case it is built from
         * EncryptedObj's default field values.
         */
        private String generateUserInfo() {
            UserInfo userInfo = new UserInfo();
            EncryptedObj encryptedObj = new EncryptedObj();
            if (SPApplication.isLoggedIn()) {
                userInfo.mobile = SPApplication.getPhone();
                userInfo.result = "success";
                userInfo.zw_user_id = SPApplication.getZwUserId();
                userInfo.zw_session_id = SPApplication.getZwSessionId();

                encryptedObj.userId = SPApplication.getCurrentUserId();
                encryptedObj.timestamp = System.currentTimeMillis() / 1000;
                encryptedObj.mobile = SPApplication.getPhone();
                // This check overrides the success set above, so result ends as success only for a
                // logged-in user with a valid phone.
                if (ValidationUtils.isPhoneNumber(encryptedObj.mobile)) {
                    userInfo.result = "success";
                } else {
                    userInfo.result = "failure";
                }
            } else {
                userInfo.result = "failure";
            }
            // Gson serializes EncryptedObj using its field names, and AesCipher encrypts that JSON
            // text into the data field.
            userInfo.data = AesCipher.encrypt(GsonUtils.toJson(encryptedObj));
            return userInfo.toString();
        }

        @JavascriptInterface
        public void installOrLaunchZW() {
            // getContext returns null once the fragment is detached, and the launch is skipped in
            // that case.
            if (this.fragment != null && this.fragment.getContext() != null) {
                NavigationHelper.launchOrInstallBundledApp(this.fragment.getContext());
            }
        }

        @Keep
        private class UserInfo {
            String result;
            String data;
            int version = 1;
            String mobile;
            long zw_user_id;
            String zw_session_id;

            /**
             * Values are joined as they are, in this fixed order. Null fields appear as the text
             * null.
             */
            @Override
            public String toString() {
                return "result=" + result
                        + "&data=" + data
                        + "&version=" + version
                        + "&mobile=" + mobile
                        + "&zw_user_id=" + zw_user_id
                        + "&zw_session_id=" + zw_session_id;
            }
        }

        @Keep
        private class EncryptedObj {
            long userId = 0;
            long timestamp = 0;
            String mobile = "";
        }
    }
}
