/*
 * Fetches the user's badge summary from the server and hands it to a BadgeView. setupViews has the
 * view prepare its toolbar and list, and loadBadges sends a signed request through BadgeApi. Its
 * asynchronous callbacks turn the reply into a BadgeDataBean and push the total, the rank and the
 * badge groups to the view.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.bean.BadgeDataBean;
import com.dranevex.savingplus.presenter.LoadableView;
import com.dranevex.savingplus.retrofit.BadgeApi;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.view.BadgeView;

/**
 * Badge screen presenter. loadBadges shows progress and starts the request.
 */
public class BadgePresenter implements LoadableView {
    private BadgeView view;

    public BadgePresenter(BadgeView view) {
        this.view = view;
    }

    @Override
    public void setupViews() {
        view.initToolbar();
        view.setupList();
    }

    @Override
    public void loadBadges() {
        view.setLoadingVisible(true);

        BadgeApi api = RetrofitClient.getPlainRetrofit().create(BadgeApi.class);
        // No put calls come before toSignedMap, so the request carries only what the builder signs
        // by default. enqueue returns at once, and every view update below happens later in a
        // callback.
        api.getBadgeData(new RetrofitClient.SignedRequestBuilder().toSignedMap()).enqueue(new CommonResultCallback() {
            @Override
            public void onError() {
                view.setLoadingVisible(false);
                // A transport failure shows this fixed text, while a status error shows the
                // message the server returned.
                view.showErrorDialog("网络不给力~");
            }

            @Override
            public void onStatusError(String code, String message) {
                view.setLoadingVisible(false);
                view.showErrorDialog(message);
            }

            @Override
            public void onSuccess(com.google.gson.JsonObject result) {
                view.setLoadingVisible(false);

                if (!result.isJsonNull()) {
                    com.google.gson.JsonElement jsonBadgeData = result.get("badge_data");
                    // If badge_data is missing or JSON null, or the bean parses to null, the
                    // screen stays as it was and no error is shown.
                    if (jsonBadgeData != null && !jsonBadgeData.isJsonNull()) {
                        BadgeDataBean badgeData = GsonUtils.fromJsonElement(jsonBadgeData, BadgeDataBean.class);
                        if (badgeData != null) {
                            view.showCounts(String.valueOf(badgeData.total_num), String.valueOf(badgeData.rank));
                            view.showBadgeGroups(badgeData.badge_cells);
                        }
                    }
                }
            }
        });
    }
}
