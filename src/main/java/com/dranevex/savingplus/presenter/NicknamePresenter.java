/*
 * Edits the signed-in user's nickname. getNickname returns the stored name or "". saveNickname
 * rejects a blank entry and sends the new name with the user id to the server. Only on success
 * does it write the name into the cached user and close the screen.
 */
package com.dranevex.savingplus.presenter;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.NicknameContract;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;

/**
 * Reads the current nickname and uploads a new one.
 */
public class NicknamePresenter implements NicknameContract.NicknamePresenter {
    private NicknameContract.NicknameView view;

    public NicknamePresenter(NicknameContract.NicknameView view) {
        this.view = view;
    }

    @Override
    public String getNickname() {
        User user = SPApplication.getCurrentUser();
        // Never null, so the view can show the result directly.
        return user != null && user.nickname != null ? user.nickname : "";
    }

    @Override
    public void saveNickname(final String nickname) {
        final User user = SPApplication.getCurrentUser();
        // Checked before the user, so a blank or spaces-only name shows the message even without a
        // user; a null nickname would throw here.
        if (TextUtils.isEmpty(nickname.trim())) {
            view.showMessage(ResourceUtils.getString2(R.string.nickname_can_not_be_empty));
            return;
        }
        if (user == null) {
            // Without a current user the call ends silently, before any loading indicator is
            // shown.
            return;
        }
        // The update repeats user_id with the new nickname; the image_key is left out, as the one kept here
        // is not updated by an avatar upload.
        JsonObject userjson = new JsonObject();
        userjson.addProperty("nickname", nickname);
        userjson.addProperty("user_id", user.user_id);
        view.showLoading();
        RetrofitClient
                .getPlainRetrofit()
                .create(UserApi.class)
                .updateUserInfo(new RetrofitClient.SignedRequestBuilder().putJsonElement("user", userjson).toSignedMap())
                .enqueue(new CommonResultCallback() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // The in-memory user changes only after the server accepts, and setUser
                        // then stores it; a failed upload keeps the old nickname.
                        user.nickname = nickname;
                        SPApplication.setUser(user);
                        view.hideLoading();
                        view.close();
                    }

                    @Override
                    public void onError() {
                        // Every outcome hides the loading indicator, and errors keep the screen
                        // open for another try.
                        view.hideLoading();
                        view.showMessage(ResourceUtils.getString2(R.string.network_error));
                    }

                    @Override
                    public void onStatusError(String status, String message) {
                        view.hideLoading();
                        // The server's own message is shown as is.
                        view.showMessage(message);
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
