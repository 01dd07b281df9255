/*
 * Backs the "Mine" tab. Click handlers forward straight to view navigation. refreshUser,
 * refreshBadges and loadAvatar fill the tab from the current user, the computed total balance, the
 * unread feedback count, the server's badge data and an avatar image. onAction reruns these
 * refreshes, and so does returning from login or the badge screen. The avatar URI may use the
 * retrofit scheme so that ImageSource fetches it by image key.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.bean.BadgeDataBean;
import com.dranevex.savingplus.contract.MineContract;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.NumberHolder;
import com.dranevex.savingplus.feedback.UnreadCountFetcher;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.presenter2.BalancePresenter;
import com.dranevex.savingplus.retrofit.BadgeApi;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.SharedPrefs;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * "Mine" tab presenter: routes the entry clicks and loads the user, balance, badge count, avatar and
 * unread feedback count.
 */
public class MinePresenter implements MineContract.Presenter {
    private MineContract.MineView view;

    public MinePresenter(MineContract.MineView view) {
        this.view = view;
    }

    @Override
    public void refreshUser() {
        view.showUser(SPApplication.getCurrentUser());
        // The balance is recomputed on every refresh rather than cached here.
        view.showBalance(MoneyUtils.formatYuan(BalancePresenter.computeTotalBalance()));
        // No scheduler is set here, so the count is delivered on whichever thread the fetcher
        // emits on, and the view and the bus are called from that thread.
        Observable.create(new UnreadCountFetcher(SPApplication.getInstance()))
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        view.showFeedbackDot(count);
                        // The same count is the badge on the "Mine" tab.
                        EventBus.getInstance().post(new NumberHolder(count));
                    }
                });
    }

    @Override
    public void refreshBadges() {
        // Logged-out users get no request, so the shown badge count stays unchanged.
        if (!SPApplication.isLoggedIn()) {
            return;
        }
        BadgeApi api = RetrofitClient.getPlainRetrofit().create(BadgeApi.class);
        // Nothing is put into the builder before signing, so only what toSignedMap adds is sent.
        api.getBadgeData(new RetrofitClient.SignedRequestBuilder().toSignedMap()).enqueue(new CommonResultCallback() {
            // Network and status errors are ignored, and the previous badge count stays on screen.
            @Override
            public void onError() {
            }

            @Override
            public void onStatusError(String status, String message) {
            }

            @Override
            public void onSuccess(JsonObject result) {
                // A success with no body leaves the count unchanged.
                if (result == null) {
                    return;
                }
                JsonElement jsonBadgeData = result.get("badge_data");
                // badge_data may be absent or JSON null; either way the count is left as it was.
                if (jsonBadgeData != null && !jsonBadgeData.isJsonNull()) {
                    BadgeDataBean badgeData = GsonUtils.fromJsonElement(jsonBadgeData, BadgeDataBean.class);
                    if (badgeData != null) {
                        view.showBadgeCount(badgeData.total_num);
                    }
                }
            }
        });
    }

    /**
     * Prefers the locally saved avatar file, else the server image key; a failure shows the default
     * avatar (a null bitmap).
     */
    @Override
    public void loadAvatar() {
        Observable.just(SPApplication.getCurrentUser())
                .subscribeOn(Schedulers.io())
                .map(new Func1<User, Bitmap>() {
                    @Override
                    public Bitmap call(User user) {
                        String path = null;
                        // With no current user, path stays null and the default avatar shows.
                        if (user != null) {
                            String localPath = SharedPrefs.getString("avatar_path_1", "", true);
                            if (!TextUtils.isEmpty(localPath)) {
                                Uri uri = ImageFileHelper.toContentUri(localPath);
                                if (uri != null) {
                                    path = uri.toString();
                                }
                            } else if (!TextUtils.isEmpty(user.image_key)) {
                                path = ImageSource.ImageScheme.RETROFIT.wrap(user.image_key);
                            }
                        }
                        // loadImageSync blocks, which is why the map runs on the io scheduler; the
                        // result is then moved to the main thread for the view.
                        return path == null ? null : ImageLoader.getInstance().loadImageSync(path);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        // A null bitmap, from no path or an empty load, shows the default avatar.
                        view.showAvatar(bitmap);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.showAvatar(null);
                    }
                });
    }

    @Override
    public void onBalanceClick() {
        view.openMonthlyBalance();
    }

    @Override
    public void onBadgeClick() {
        view.openBadges();
    }

    @Override
    public void onThemeClick() {
        view.openThemeSettings();
    }

    @Override
    public void onAccountingClick() {
        view.openAccountingSettings();
    }

    @Override
    public void onFeedbackClick() {
        view.openFeedback();
    }

    @Override
    public void onMoreClick() {
        view.openMore();
    }

    @Override
    public void onLoggedIn() {
        refreshBadges();
    }

    @Override
    public void onGoToLogin() {
        view.navigateToLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010 is the login screen, 1030 the badge screen.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // After a successful login both the user card and the badge count are reloaded.
            refreshUser();
            refreshBadges();
        } else if (requestCode == 1030) {
            // The badge screen triggers a badge refresh whatever its result code.
            refreshBadges();
        }
    }

    @Override
    public void onAccountClick() {
        // Logged-out users go to login instead of the account details.
        if (SPApplication.isLoggedIn()) {
            view.navigateToAccountDetail();
        } else {
            view.navigateToLogin();
        }
    }

    /**
     * Called from the fragment's onStart: refreshes what the tab shows.
     */
    @Override
    public void onAction() {
        refreshUser();
        refreshBadges();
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
}
