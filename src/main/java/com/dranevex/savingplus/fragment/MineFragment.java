/*
 * Account tab screen: a header with avatar, nickname and login prompt, plus menu rows for balance,
 * badges, theme, accounting settings, feedback, a welfare web page and more. A MinePresenter
 * created in onCreate receives the clicks for most rows and calls back into this view's navigate,
 * open and show methods. The fragment itself mostly decides what is visible. Refreshes come from
 * three sources: the tab becoming visible, local broadcasts about login and book changes, and a
 * "go_to_login" event on the shared EventBus. The receiver and subscription are set up in
 * onCreateView and torn down in onDestroyView before views are unbound; the show methods rely on
 * views that exist only between those two calls.
 */
package com.dranevex.savingplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.AccountDetailActivity;
import com.dranevex.savingplus.activity.AccountingSettingActivity;
import com.dranevex.savingplus.activity.BadgeActivity;
import com.dranevex.savingplus.activity.ChangeThemeActivity;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.MonthlyBalanceActivity;
import com.dranevex.savingplus.activity.MoreActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.contract.MineContract;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dranevex.savingplus.presenter.MinePresenter;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.model.User;

import rx.Subscription;

public class MineFragment extends BaseFragment implements MineContract.MineView {

    /**
     * Created in onCreate, before any view exists, so visibility changes and click handlers can
     * reach it.
     */
    private MineContract.Presenter presenter;

    private Unbinder unbinder;

    /**
     * Pixel stroke width for the login prompt's outline, filled in by the binding from a dimension
     * resource.
     */
    @BindDimen(R.dimen.dimen_dot_5)
    int mGotoLoginStroke;
    @BindView(R.id.rl_account)
    RelativeLayout rlAccount;
    @BindView(R.id.tv_goto_login)
    TextView tvGotoLogin;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;


    /**
     * The four row groups each reuse the same child ids (ic_top, tv_top, ll_container_top and
     * their bottom counterparts), so children must be looked up inside a group, not in the whole
     * view.
     */
    private ViewGroup accountBalanceGroup;
    private ViewGroup themeGroup;
    private ViewGroup feedbackGroup;
    private ViewGroup moreGroup;

    /**
     * Null until onCreateView subscribes, and stays null when no bus was obtained.
     */
    private Subscription subscription = null;
    private EventBus eventBus;

    @Override
    Listener getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is handed this view so it can call the navigate, open and show methods
        // below.
        presenter = new MinePresenter(this);
        eventBus = EventBus.getInstance();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes both the user and the badges each time the tab becomes visible; presenter is
        // still null if this arrives before onCreate.
        if (isVisibleToUser && presenter != null) {
            presenter.refreshUser();
            presenter.refreshBadges();
        }
    }

    @Override
    public void navigateToLogin() {
        // Skipped when the fragment is detached, because building the intent needs a context.
        if (getContext() != null) {
            // Request code 1010 comes back through onActivityResult, which passes it on to the
            // presenter.
            startActivityForResult(new Intent(getContext(), LoginActivity.class),
                    1010);
            AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.login, "\u6211\u7684");
        }
    }

    @Override
    public void navigateToAccountDetail() {
        startActivity(new Intent(getContext(), AccountDetailActivity.class));
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.my_account, "\u6211\u7684");

    }

    @Override
    public void openFeedback() {
        FeedbackAPI.openFeedbackActivity(getActivity());
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.feed_back, "\u6211\u7684");

    }

    @Override
    public void openBadges() {
        // Started for a result with request code 1030, so the presenter sees the outcome through
        // onActivityResult.
        startActivityForResult(new Intent(getContext(), BadgeActivity.class),
                1030);
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.title_activity_badge, "\u6211\u7684");
    }

    @Override
    public void openMonthlyBalance() {
        startActivity(new Intent(getContext(), MonthlyBalanceActivity.class));
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.title_activity_my_balance, "\u6211\u7684");
    }

    @Override
    public void openThemeSettings() {
        startActivity(new Intent(getContext(), ChangeThemeActivity.class));
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.theme_skin, "\u6211\u7684");
    }

    @Override
    public void openAccountingSettings() {
        startActivity(new Intent(getContext(), AccountingSettingActivity.class));
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.title_activity_accounting_setting, "\u6211\u7684");
    }

    @Override
    public void openMore() {
        startActivity(new Intent(getContext(), MoreActivity.class));
        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.more, "\u6211\u7684");
    }

    @Override
    public void showAvatar(Bitmap bitmap) {
        // A null bitmap falls back to the themed default image instead of clearing the avatar.
        if (bitmap == null) {
            loadDefaultAvatar();
        } else {
            // Draws the bitmap with Universal Image Loader's simple displayer; LoadedFrom.NETWORK
            // is only a tag passed along to it.
            new SimpleBitmapDisplayer()
                    .display(bitmap, new ImageViewAware(ivAvatar), LoadedFrom.NETWORK);
        }
    }

    @Override
    public void showBalance(String balance) {
        // Null or empty text hides the balance label entirely rather than showing a blank one.
        if (TextUtils.isEmpty(balance)) {
            balanceDescription.setVisibility(View.GONE);
        } else {
            balanceDescription.setVisibility(View.VISIBLE);
            balanceDescription.setText(balance);
        }
    }

    @Override
    public void showFeedbackDot(int feedbackCount) {
        // Any positive count shows the red dot as a left drawable; zero or a negative count hides
        // the label and clears the drawable, so no stale dot remains.
        if (feedbackCount > 0) {
            feedbackDescription.setVisibility(View.VISIBLE);
            feedbackDescription.setCompoundDrawablesWithIntrinsicBounds(
                    ResourceUtils.getDrawable2(R.drawable.red_dot), null, null, null
            );
        } else {
            feedbackDescription.setVisibility(View.GONE);
            feedbackDescription.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void showUser(User user) {
        // Resets to the default first, so a previous avatar does not linger while loadAvatar runs
        // or when the user is null.
        loadDefaultAvatar();
        if (user == null) {
            tvGotoLogin.setVisibility(View.VISIBLE);
            tvNickName.setText(R.string.not_login);
        } else {
            // INVISIBLE, not GONE, keeps the prompt's space in the header layout.
            tvGotoLogin.setVisibility(View.INVISIBLE);
            tvNickName.setText(user.nickname);
            presenter.loadAvatar();
        }
    }

    /**
     * Picks the default image from the global login flag, not from the user passed to showUser, so
     * the two can disagree.
     */
    private void loadDefaultAvatar() {
        if (SPApplication.isLoggedIn()) {
            ivAvatar.setImageResource(ThemeUtils.getResIdByName("touxiang2"));
        } else {
            ivAvatar.setImageResource(ThemeUtils.getResIdByName("touxiang1"));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        unbinder = ButterKnife.bind(this, v);
        rlAccount.setBackgroundColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_bg_color));

        // These groups are not ButterKnife-bound; the layout must contain all four ids, or the
        // calls below throw.
        accountBalanceGroup = (ViewGroup) v.findViewById(R.id.account_balance_badges);
        themeGroup = (ViewGroup) v.findViewById(R.id.account_theme_and_accounting);
        feedbackGroup = (ViewGroup) v.findViewById(R.id.account_feedback_and_unlock);
        moreGroup = (ViewGroup) v.findViewById(R.id.account_more);

        ((ImageView) accountBalanceGroup.findViewById(R.id.ic_top))
                .setImageDrawable(ThemeUtils.getCategoryDrawableDefault("yue"));
        ((TextView) accountBalanceGroup.findViewById(R.id.tv_top)).setText(R.string.title_activity_my_balance);
        balanceDescription = (TextView) accountBalanceGroup.findViewById(R.id.tv_description_top);
        balanceDescription.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color));
        accountBalanceGroup.findViewById(R.id.ll_container_top).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onBalanceClick();
                    }
                }
        );

        ((ImageView) accountBalanceGroup.findViewById(R.id.ic_bottom))
                .setImageDrawable(ThemeUtils.getCategoryDrawableDefault("huizhang"));
        ((TextView) accountBalanceGroup.findViewById(R.id.tv_bottom)).setText(R.string.title_activity_badge);
        badgeDescription = (TextView) accountBalanceGroup.findViewById(R.id.tv_description_bottom);
        badgeDescription.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color));
        // Shows a zero count until the presenter reports the real number.
        showBadgeCount(0);
        accountBalanceGroup.findViewById(R.id.ll_container_bottom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onBadgeClick();
                    }
                }
        );

        ((ImageView) themeGroup.findViewById(R.id.ic_top))
                .setImageDrawable(ThemeUtils.getCategoryDrawableDefault("zhuti"));
        ((TextView) themeGroup.findViewById(R.id.tv_top)).setText(R.string.theme_skin);
        themeGroup.findViewById(R.id.ll_container_top).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onThemeClick();
                    }
                }

        );

        ((ImageView) themeGroup.findViewById(R.id.ic_bottom))
                .setImageDrawable(ThemeUtils.getCategoryDrawableDefault("pen2"));
        ((TextView) themeGroup.findViewById(R.id.tv_bottom)).setText(R.string.title_activity_accounting_setting);
        themeGroup.findViewById(R.id.ll_container_bottom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onAccountingClick();
                    }
                }
        );

        ((ImageView) feedbackGroup.findViewById(R.id.ic_top))
                .setImageDrawable(ThemeUtils.getCategoryDrawableDefault("yijian"));
        ((TextView) feedbackGroup.findViewById(R.id.tv_top)).setText(R.string.feed_back);
        feedbackGroup.findViewById(R.id.ll_container_top).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onFeedbackClick();
                    }
                }
        );

        feedbackDescription = (TextView) feedbackGroup.findViewById(R.id.tv_description_top);

        ((ImageView) feedbackGroup.findViewById(R.id.ic_bottom))
                .setImageDrawable(ThemeUtils.getCategoryDrawableDefault("fuli"));
        ((TextView) feedbackGroup.findViewById(R.id.tv_bottom)).setText(R.string.welfare);
        ((TextView) feedbackGroup.findViewById(R.id.tv_description_bottom)).setText(R.string.welfare_tip_text);
        // The welfare row bypasses the presenter and opens the web page directly, passing the URL
        // under the "web_view_url" extra.
        feedbackGroup.findViewById(R.id.ll_container_bottom).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("web_view_url", getString(R.string.welfare_url));
                        startActivity(intent);
                        AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.welfare, "\u6211\u7684");
                    }
                }
        );

        ((ImageView) moreGroup.findViewById(R.id.iv_icon)).setImageDrawable(ThemeUtils.getCategoryDrawableDefault("more"));
        ((TextView) moreGroup.findViewById(R.id.tv_title)).setText(R.string.more);
        // The whole more group is the click target, not an inner container.
        moreGroup.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.onMoreClick();
                    }
                }
        );

        // Uses mGotoLoginStroke, which ButterKnife.bind set above, so this line must stay after
        // the bind call.
        tvGotoLogin.setBackground(ThemeUtils
                .createStrokedSelectorDrawable(ResourceUtils.getColor2(R.color.soft_black), mGotoLoginStroke));

        // The receiver handles three actions; each one redraws the header from the cached current
        // user and then asks the presenter to refresh.
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // show user information first
                showUser(SPApplication.getCurrentUser());
                // refresh user
                presenter.refreshUser();
                // Only login changes touch the badges: logging out zeroes the count, and logging
                // in lets the presenter reload it.
                if ("login_status_changed".equals(intent.getAction())) {
                    if (!SPApplication.isLoggedIn()) {
                        showBadgeCount(0);
                    } else {
                        presenter.onLoggedIn();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login_status_changed");
        intentFilter.addAction("book_items_changed");
        intentFilter.addAction("account_book_items_changed");
        // Local-broadcast registration, matched by the unregister call in onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginReceiver, intentFilter);
        // Subscribes only when a bus was obtained in onCreate, which runs before this method.
        if (eventBus != null) {
            subscription = eventBus.toObservable().subscribe(new rx.functions.Action1<Object>() {
                @Override
                public void call(Object o) {
                    // Only the exact string "go_to_login" is acted on; other bus events are
                    // ignored.
                    if ("go_to_login".equals(o)) {
                        presenter.onGoToLogin();
                    }
                }
            });
        }
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result, including the request codes used above, straight to the
        // presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public MineFragment() {
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    private BroadcastReceiver loginReceiver;

    private TextView feedbackDescription;
    private TextView badgeDescription;
    /**
     * Assigned in onCreateView and dereferenced by the show methods, which therefore must not be
     * called before the view exists.
     */
    private TextView balanceDescription;

    @Override
    public void onDestroyView() {
        // Stops bus events and broadcasts before the views are unbound, so no callback reaches
        // fields that have been nulled.
        if ((subscription != null) && (!subscription.isUnsubscribed())) {
            subscription.unsubscribe();
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginReceiver);
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.rl_account)
    public void onClick() {
        // A header tap goes to the presenter, which decides between login and account details.
        presenter.onAccountClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SPApplication.isLoggedIn()) {
            // The badge row and its divider show only when logged in; this is checked on every
            // resume, so returning from login updates them.
            accountBalanceGroup.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            accountBalanceGroup.findViewById(R.id.ll_container_bottom).setVisibility(View.VISIBLE);
        } else {
            accountBalanceGroup.findViewById(R.id.divider).setVisibility(View.GONE);
            accountBalanceGroup.findViewById(R.id.ll_container_bottom).setVisibility(View.GONE);
        }
    }

    @Override
    public void showBadgeCount(int count) {
        // Formats the badge_count string with the count as its argument.
        badgeDescription.setText(getString(R.string.badge_count, count));
    }
}
