package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.bean.BadgeDataBean;
import com.dranevex.savingplus.presenter.LoadableView;
import com.dranevex.savingplus.retrofit.BadgeApi;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.view.BadgeView;

/**
 * Badge screen presenter. hideLoading shows progress and starts the request.
 */
public class BadgePresenter implements LoadableView {
    private BadgeView view;

    public BadgePresenter(BadgeView view) {
        this.view = view;
    }

    @Override
    public void showLoading() {
        view.initToolbar();
        view.initViews();
    }

    @Override
    public void hideLoading() {
        view.showProgress(true);

        BadgeApi api = RetrofitClient.getPlainRetrofit().create(BadgeApi.class);
        // The request carries only the fields added by SignedRequestBuilder.
        api.getBadgeData(new RetrofitClient.SignedRequestBuilder().toSignedMap()).enqueue(new CommonResultCallback() {
            @Override
            public void onNetworkError() {
                // Every outcome hides progress first, so the spinner ends with the request.
                view.showProgress(false);
                view.showToast("网络不给力~");
            }

            @Override
            public void onFailure(String code, String message) {
                view.showProgress(false);
                view.showToast(message);
            }

            @Override
            public void onSuccess(com.c.a.o result) {
                view.showProgress(false);

                // Each nested check must pass before anything is shown. If any check fails, the
                // summary and badges keep what they had.
                if (!result.k()) {
                    com.c.a.l jsonBadgeData = result.a("badge_data");
                    if (!jsonBadgeData.k()) {
                        BadgeDataBean badgeData = GsonUtils.fromJson(jsonBadgeData, BadgeDataBean.class);
                        if (badgeData != null) {
                            // Numbers are shown as text, so a total of 12 and a rank of 3 become
                            // "12" and "3".
                            view.showSummary(String.valueOf(badgeData.total_num), String.valueOf(badgeData.rank));
                            view.showBadges(badgeData.badge_cells);
                        }
                    }
                }
            }
        });
    }
}
