package com.dranevex.savingplus.presenter2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dranevex.gesturelock.GesturePatternView;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SecuritySettings;
import com.dranevex.savingplus.view.GestureView;

import java.util.List;

/**
 * Sets a gesture pattern through two matching entries and limits wrong unlock entries.
 */
public class GesturePresenter implements com.dranevex.savingplus.presenter.GesturePresenter {
    private GestureView view;
    private int inputCount = 0;
    private String firstPattern;

    public GesturePresenter(GestureView view) {
        this.view = view;
    }

    @Override
    public void init() {
        if (SPApplication.getCurrentUser() != null && !TextUtils.isEmpty(SPApplication.getCurrentUser().nickname)) {
            view.showNickname(SPApplication.getCurrentUser().nickname);
        }
        view.showStatus(R.color.black, R.string.security_input_pattern);
        // The mismatch count is kept across openings; a right pattern or a login resets it.
        view.setupOptions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010 and 1021 with OK unlock. A cancel only matters for 1021, where both locks are
        // turned off and the user is logged out. Other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1010 ||
                    requestCode == 1021) {
                // 密码校验通过后, 重置错误次数
                SecuritySettings.resetMismatchedCount();
                view.showSuccess();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 1021) {
                // 重置错误次数
                SecuritySettings.resetMismatchedCount();

                // 关闭指纹和手势密码
                resetGesture();

                view.showSuccess();
            }
        }
    }

    @Override
    public boolean checkPattern(List<GesturePatternView.Cell> pattern) {
        boolean success = false;

        // inputCount 0 means the first entry. It becomes 1 only after a pattern of at least four
        // cells.
        if (inputCount == 0) {
            // input for the first time
            if (pattern.size() < 4) {
                view.showStatus(R.color.red_toast,
                        R.string.security_pattern_cell_less_than_4);
                view.clearPattern();
            } else {
                firstPattern = SecuritySettings.serializePattern(pattern);
                view.showStatus(R.color.black,
                        R.string.security_input_pattern_again);
                view.clearPattern();
                inputCount++;
            }
        } else {
            // input for the second time
            String secondPattern = SecuritySettings.serializePattern(pattern);
            // A mismatch returns to the first step, so both entries must be drawn again.
            if (secondPattern.equals(firstPattern)) {
                view.clearPattern();
                success = true;

                // set security flag
                SecuritySettings.setPatternSet(true);

                // save the pattern entity
                SecuritySettings.savePattern(secondPattern);
            } else {
                inputCount = 0;     // reset state
                view.showStatus(R.color.red_toast,
                        R.string.security_patterns_mismatch);
                view.setDisplayMode(GesturePatternView.DisplayMode.Wrong);
                view.clearPattern();
            }
        }

        return success;
    }

    @Override
    public void onUnlockPatternChecked(boolean matched) {
        if (matched) {
            // 重置错误次数
            SecuritySettings.resetMismatchedCount();
            view.setDisplayMode(GesturePatternView.DisplayMode.Correct);
            view.showSuccess();
        } else {
            view.setDisplayMode(GesturePatternView.DisplayMode.Wrong);
            view.clearPattern();

            // 限制错误次数
            int wrongInputCount = SecuritySettings.getMismatchedCount();

            // The hint shows the count before incrementing. At 0 it shows 5; at 4 it shows 1 and
            // the count becomes 5, so the sixth wrong entry calls onTooManyWrongPatterns.
            if (wrongInputCount - 5 >= 0) {
                view.onTooManyWrongPatterns();
            } else {
                view.showStatus(R.color.red_toast,
                        R.string.security_pattern_inputable_count,
                        (5 - wrongInputCount));
                SecuritySettings.incrementMismatchedCount();
            }
        }
    }

    @Override
    public void resetDisplayMode() {
        view.setDisplayMode(GesturePatternView.DisplayMode.Correct);
    }

    /**
     * Lock flags are cleared, the logout request is sent with the session, then the user is cleared
     * locally. Its callbacks do nothing, so the outcome of the request never changes local state.
     */
    private void resetGesture() {
        // 去掉开关
        SecuritySettings.setPatternSet(false);
        SecuritySettings.setFingerprintSet(false);

        // 清除 session
        UserApi api = RetrofitClient.getPlainRetrofit().create(UserApi.class);
        api.logout(new RetrofitClient.SignedRequestBuilder().toSignedMap()).enqueue(new CommonResultCallback() {
            @Override
            public void onError() {

            }

            @Override
            public void onStatusError(String code, String message) {

            }

            @Override
            public void onSuccess(com.google.gson.JsonObject result) {

            }
        });

        // log out
        SPApplication.clearUser();
    }
}
