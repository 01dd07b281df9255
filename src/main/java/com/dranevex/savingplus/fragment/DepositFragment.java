/*
 * Shows the user's saving wishes in a list and sends wish changes to the sync layer. The presenter
 * is created in onCreate and is asked to reload through applyFilter at four points: when the view
 * is created, on a "delete_book_record" bus event, on either of two local broadcasts, and,
 * indirectly, through onActivityResult. It answers through showFilters, which fills the adapter,
 * and setFilterEnabled, which toggles the empty-state placeholder. Each onStart pulls data, then
 * uploads, then uploads wish images; resetFilter runs only the upload and image steps.
 */
package com.dranevex.savingplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.AddWishActivity;
import com.dranevex.savingplus.activity.CompletedWishesActivity;
import com.dranevex.savingplus.activity.WishDetailActivity;
import com.dranevex.savingplus.adapter.WishListAdapter;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.contract.MessageFilterContract;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.presenter.BillIndexPresenter;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.drag.WishCompletedDialog;

import rx.Subscription;
import rx.functions.Action1;

import java.util.List;

/**
 * Serves as the view side of the contract, so the presenter built with this instance can call
 * showFilters, setFilterEnabled and resetFilter back on it.
 */
public class DepositFragment extends BaseFragment implements MessageFilterContract.MessageFilterView {
    @BindView(R.id.rcv_container)
    RecyclerView rcvContainer;
    @BindView(R.id.iv_fish)
    ImageView ivFish;
    @BindView(R.id.fl_no_wish)
    FrameLayout flNoWish;
    @BindView(R.id.tv_make_wish)
    TextView tvMakeWish;
    /**
     * Assigned in onCreate, which runs before onCreateView, so the bus listener, adapter listener
     * and receiver can use it without a null check.
     */
    private MessageFilterContract.MessageFilterPresenter presenter;
    private Unbinder unbinder;
    private EventBus eventBus;
    /**
     * Kept so onDestroyView can cancel the bus listener; otherwise it would keep calling the
     * presenter after the view is gone.
     */
    private Subscription busSubscription;
    private WishListAdapter wishAdapter;
    private BroadcastReceiver refreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit,
                                     container, false);
        unbinder = ButterKnife.bind(this, view);
        ivFish.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("fish"));
        tvMakeWish.setBackground(ThemeUtils.createCardBackground(getContext()));
        // eventBus is fetched in onCreate; if it is null, no subscription is made and
        // busSubscription stays null.
        if (eventBus != null) {
            busSubscription = eventBus
                    .toObservable().subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // Only this exact string event triggers a reload and analytics hit;
                            // any other object posted on the bus is ignored.
                            if (o.equals("delete_book_record")) {
                                presenter.applyFilter();
                                AnalyticsUtils.trackEventWithPage(getContext(), "click", "删除明细", "存钱愿望");
                            }
                        }
                    });
        }

        rcvContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        wishAdapter = new WishListAdapter(this, rcvContainer);
        rcvContainer.setAdapter(wishAdapter);
        wishAdapter.setListener(new WishListAdapter.WishActionListener() {
            @Override
            public void onAddWishClick() {
                // Routes through the bound onClick, so the adapter's add entry behaves exactly
                // like tapping tvMakeWish: it opens AddWishActivity with request code 1006 and
                // logs the same event.
                tvMakeWish.performClick();
            }

            @Override
            public void onWishCompleteClick(String wishId) {
                // The upload that follows gets a null callback, so its outcome is not observed
                // here, and the dialog is shown at once without waiting for it.
                presenter.getFilterLabel(wishId);
                SyncManager.syncUp(2, null);
                new WishCompletedDialog(getContext()).show();
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "存完-" + wishId, "存钱愿望");
            }

            @Override
            public void onWishClick(String wishId) {
                Intent intent = new Intent(getContext(), WishDetailActivity.class);
                intent.putExtra("id", wishId);
                // The result comes back through onActivityResult, which hands it to the presenter
                // with request code 1015.
                startActivityForResult(intent, 1015);
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "愿望详情-" + wishId, "存钱愿望");
            }

            @Override
            public void onCompletedWishesClick() {
                startActivity(new Intent(getContext(), CompletedWishesActivity.class));
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "已完成愿望", "存钱愿望");
            }
        });

        //监听登陆状态和愿望的变更
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.applyFilter();
            }
        };

        // The receiver is registered once per created view and is removed in onDestroyView, so a
        // recreated view registers a fresh receiver rather than piling up old ones.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_changed");
        intentFilter.addAction("wishes_changed");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, intentFilter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the first load after binding; the presenter's reply reaches showFilters and
        // setFilterEnabled.
        presenter.applyFilter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new BillIndexPresenter(this);
        eventBus = EventBus.getInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The steps are chained through callbacks. The upload starts only after a successful pull,
        // and image upload starts only after a successful upload. Busy and error callbacks do
        // nothing, so a failed pull skips both later steps.
        SyncManager.pullAll(2, new SyncManager.PullCallback() {
            @Override
            public void onBusy() {
            }

            @Override
            public void onSuccess() {
                SyncManager.syncUp(2, new SyncManager.UploadCallback() {
                    @Override
                    public void onBusy() {
                    }

                    @Override
                    public void onSuccess() {
                        SyncManager.uploadWishImages();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    @Override
    public void setFilterEnabled(boolean enabled) {
        // true shows the flNoWish placeholder; false removes it from layout with GONE rather than
        // INVISIBLE.
        flNoWish.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    @Override
    public void showFilters(List<Wish> wishList) {
        wishAdapter.setWishes(wishList);
    }

    @Override
    public void resetFilter() {
        // Runs the same upload-then-images chain as onStart, but without pulling first.
        SyncManager.syncUp(2, new SyncManager.UploadCallback() {
            @Override
            public void onBusy() {
            }

            @Override
            public void onSuccess() {
                SyncManager.uploadWishImages();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    public static DepositFragment newInstance() {
        return new DepositFragment();
    }

    @Override
    public void onDestroyView() {
        // Uses the same LocalBroadcastManager instance as the registration in onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
        // The guard covers the case where eventBus was null and no subscription was ever made.
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
        // Clears the bound view fields, which are null from this point until the next onCreateView
        // binds them again.
        unbinder.unbind();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, including 1006 from adding a wish and 1015 from wish
        // details.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.tv_make_wish)
    public void onClick() {
        startActivityForResult(new Intent(getContext(), AddWishActivity.class), 1006);
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "添加存钱愿望", "存钱愿望");
    }
}
