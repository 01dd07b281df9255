/*
 * Runs the main bookkeeping screen: a pull-to-zoom list of records, a header with monthly income,
 * payout and either budget left or monthly balance, a horizontal account-book picker, and
 * promotional entries for an activity, smart accounting and coupons. The HomePresenter made in
 * onCreate supplies records and formatted totals and calls back through the HomeView methods here.
 * The fragment keeps selectedDateMillis, the item id of the top row, and hands it to the presenter
 * whenever scrolling settles or data changes. Updates come from the EventBus subscription, a local
 * broadcast receiver and activity results forwarded to the presenter. onCreateView wires all of
 * this after binding, and onDestroyView tears it down.
 */
package com.dranevex.savingplus.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.BookDetailActivity;
import com.dranevex.savingplus.activity.ChangeModeActivity;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.activity.WebViewActivity;
import com.dranevex.savingplus.adapter.AccountBookAdapter;
import com.dranevex.savingplus.adapter.BookListAdapter;
import com.dranevex.savingplus.bean.ActivityInfoEntryBean;
import com.dranevex.savingplus.bean.CouponInfoBean;
import com.dranevex.savingplus.bean.SmartAccountingEntryBean;
import com.dranevex.savingplus.contract.HomeContract;
import com.dranevex.savingplus.dialog.CenterAlertDialog;
import com.dranevex.savingplus.dialog.CreateAccountBookDialog;
import com.dranevex.savingplus.dialog.EditAccountBookDialog;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.StringHolder;
import com.dranevex.savingplus.event.TitleHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.presenter.HomePresenter;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ColorUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.DialogView;
import com.dranevex.savingplus.widget.DividerItemDecoration;
import com.dranevex.savingplus.widget.PullZoomInRecyclerView;

import rx.Subscription;
import rx.functions.Action1;

import io.realm.Realm;
import io.realm.RealmResults;

public class BookListFragment extends BaseFragment implements HomeContract.HomeView {
    @BindView(R.id.rcv_container)
    PullZoomInRecyclerView rcvContainer;
    @BindView(R.id.tv_month_income)
    TextView tvMonthIncome;
    @BindView(R.id.tv_income_title)
    TextView tvIncomeTitle;
    @BindView(R.id.tv_budget)
    TextView tvBudget;
    @BindView(R.id.tv_budget_label)
    TextView tvBudgetLabel;
    @BindView(R.id.tv_pay_out_title)
    TextView tvPayOutTitle;
    @BindView(R.id.tv_month_payout)
    TextView tvMonthPayout;
    @BindView(R.id.iv_camera)
    ImageView ivCamera;
    @BindView(R.id.iv_to_zoom)
    ImageView ivToZoom;
    /**
     * The tag of this layout holds the smart-accounting URL as a String, or null when no entry is
     * offered. onClick opens that URL, and setAccountBookListVisible(false) uses it to decide
     * whether the entry comes back.
     */
    @BindView(R.id.book_list_smart_account_layout)
    FrameLayout mSmartAccountLayout;
    @BindView(R.id.book_list_smart_account_entry)
    ImageView mSmartAccountEntry;
    /**
     * The visibility of this row doubles as the picker state: GONE means the account-book list is
     * open. onClick, onPositionClick and showSmartEntry all test it.
     */
    @BindView(R.id.book_list_account_book_name_layout)
    LinearLayout mAccountBookNameLayout;
    @BindView(R.id.book_list_account_book_name)
    TextView mAccountBookName;
    @BindView(R.id.book_list_account_books)
    RecyclerView mAccountBooks;
    /**
     * The tag holds the activity URL set by showActivityEntry, or null when no activity is shown,
     * in which case taps on the layout do nothing.
     */
    @BindView(R.id.book_list_activity_layout)
    LinearLayout mActivityLayout;
    @BindView(R.id.book_list_activity_entry)
    ImageView mActivityEntry;
    @BindView(R.id.book_list_activity_text)
    DialogView mActivityText;
    @BindView(R.id.book_list_smart_account_red_dot)
    ImageView mSmartAccountRedDot;
    /**
     * The coupon entry has an expanded pane and a collapsed pane. The click handlers and
     * showCouponEntry keep at most one of them visible at a time.
     */
    @BindView(R.id.coupon_layout)
    FrameLayout mCouponLayout;
    @BindView(R.id.coupon_expand_layout)
    RelativeLayout mCouponExpandLayout;
    @BindView(R.id.coupon_expand_bonus)
    TextView mExpandBonusTV;
    @BindView(R.id.coupon_expand_gift)
    TextView mExpandGiftTV;
    /**
     * The tags of the two "use" buttons carry bonus_url and coupon_url from the last
     * CouponInfoBean. onClick only navigates when a tag is a String.
     */
    @BindView(R.id.coupon_expand_bonus_use)
    TextView mExpandBonusUseTV;
    @BindView(R.id.coupon_expand_gift_packet_use)
    TextView mExpandGiftUseTV;
    /**
     * The two expiring icons, one per coupon pane, are pulsed by the handler using the shared
     * shrinkAnimation.
     */
    @BindView(R.id.coupon_expand_expiring)
    ImageView mExpandExpiringIV;
    @BindView(R.id.coupon_collapse_expiring)
    ImageView mCollapseExpiringIV;
    @BindView(R.id.coupon_collapse_layout)
    FrameLayout mCouponCollapseLayout;
    /**
     * The image or animation shown here depends on the current theme; updateCatHeader sets it.
     */
    @BindView(R.id.iv_cat_header)
    ImageView ivCatHeader;
    @BindView(R.id.iv_cat)
    ImageView catFishing;


    /**
     * Created in onCreate rather than onCreateView, so the presenter outlives view recreation
     * while the fragment instance lives.
     */
    private HomeContract.HomePresenter presenter;
    /**
     * Registered for three local actions in onCreateView and unregistered in onDestroyView, so it
     * only fires while a view exists.
     */
    private BroadcastReceiver refreshReceiver;
    /**
     * Holds the adapter item id of the record row at the top of the list, and it feeds every
     * budget or balance calculation. Zero means no row is selected. The value stays on the
     * fragment, so it is kept across view recreation.
     */
    private long selectedDateMillis = 0;
    private BookListAdapter bookAdapter;
    private AccountBookAdapter accountBookAdapter;
    private Unbinder unbinder;
    private EventBus eventBus;
    /**
     * A fresh subscription is taken on each onCreateView and released in onDestroyView, so only
     * one bus listener is active per view.
     */
    private Subscription subscription;
    /**
     * Loaded once per view and started on whichever expiring icon the handler is serving. The
     * handler cancels the other icon's animation before reusing it.
     */
    private Animation shrinkAnimation;
    /**
     * Both dialogs are built lazily on first use and then reused, so their listeners are
     * registered only once.
     */
    private CreateAccountBookDialog createBookDialog;
    private EditAccountBookDialog editBookDialog;

    // Alternates the shrink animation between the expanded and collapsed expiring icons every 4 seconds
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 serves the expanded pane's icon and message 1 the collapsed pane's. Each
            // branch cancels the other icon's animation, drops the other pending message and
            // re-posts its own what after 4000 ms, so only one loop runs at a time. For example,
            // collapsing the coupon sends 1, which removes any queued 0 and then pulses the
            // collapsed icon every 4 s.
            if (msg.what == 0) {
                // After unbind this field is null; the branch then does nothing and does not
                // re-post, which ends the loop.
                if (mCollapseExpiringIV != null) {
                    if (mCollapseExpiringIV.getAnimation() != null) {
                        mCollapseExpiringIV.getAnimation().cancel();
                    }
                    handler.removeMessages(1);
                    mExpandExpiringIV.startAnimation(shrinkAnimation);
                    handler.sendEmptyMessageDelayed(0, 4000L);
                }
            } else if (msg.what == 1) {
                if (mExpandExpiringIV != null) {
                    if (mExpandExpiringIV.getAnimation() != null) {
                        mExpandExpiringIV.getAnimation().cancel();
                    }
                    handler.removeMessages(0);
                    mCollapseExpiringIV.startAnimation(shrinkAnimation);
                    handler.sendEmptyMessageDelayed(1, 4000L);
                }
            }
            // Returning true tells the Handler the message was consumed, so no default handling
            // follows.
            return true;
        }
    });

    /**
     * Takes no arguments; all state is loaded later through the presenter.
     */
    public static BookListFragment newInstance() {
        BookListFragment fragment = new BookListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its HomeView. The event bus is a process-wide
        // instance obtained here once.
        presenter = new HomePresenter(this);
        eventBus = EventBus.getInstance();
    }

    @OnClick({R.id.rcv_container, R.id.iv_camera, R.id.book_list_content_layout,
            R.id.book_list_top_center_group, R.id.iv_cat, R.id.book_list_account_book_name_layout,
            R.id.book_list_smart_account_layout,
            R.id.book_list_activity_layout, R.id.coupon_expand_collapse, R.id.coupon_expand_bonus_use,
            R.id.coupon_expand_gift_packet_use, R.id.coupon_collapse_layout})
    public void onClick(View view) {
        // A single ButterKnife-bound handler serves every listed view and dispatches on the
        // clicked id.
        switch (view.getId()) {
            case R.id.rcv_container:
            case R.id.iv_cat:
                // A tap on the list or on the cat closes the account-book picker, but only when it
                // is open, meaning the name row is GONE. Otherwise the tap is ignored.
                if (mAccountBookNameLayout.getVisibility() == View.GONE) {
                    setAccountBookListVisible(false);
                }
                break;
            case R.id.book_list_account_book_name_layout:
                setAccountBookListVisible(true);
                break;
            case R.id.book_list_smart_account_layout:
                // A null tag means showSmartEntry found no usable entry, so the tap is ignored.
                if (mSmartAccountLayout.getTag() != null) {
                    Intent smart = new Intent(getContext(), WebViewActivity.class);
                    smart.putExtra("web_view_url", (String) mSmartAccountLayout.getTag());
                    startActivity(smart);
                    // Opening the smart-accounting page clears the notification dot locally.
                    // showSmartEntry can set it again on the next load.
                    mSmartAccountRedDot.setVisibility(View.GONE);
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "智能记账入口", "明细");
                }
                break;
            case R.id.iv_camera:
                if (eventBus != null) {
                    // Posts the plain String "book" on the shared bus for other subscribers.
                    eventBus.post("book");
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "相机图标", "明细");
                }
                break;
            case R.id.book_list_content_layout:
                setAccountBookListVisible(false);
                break;
            case R.id.book_list_top_center_group:
                // Request code 1024. The result comes back through onActivityResult, which passes
                // it to the presenter.
                startActivityForResult(new Intent(getContext(), ChangeModeActivity.class), 1024);
                // A non-zero mode is the budget mode, as in showBudgetOrBalance, so the analytics
                // label follows the figure that was tapped.
                if (AccountBookSettings.getMode() != 0) {
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "月预算", "明细");
                } else {
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "月结余", "明细");
                }
                break;
            case R.id.book_list_activity_layout:
                if (mActivityLayout.getTag() != null) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("web_view_url", (String) mActivityLayout.getTag());
                    startActivity(intent);
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "活动入口", "明细");
                }
                break;
            case R.id.coupon_expand_collapse:
                // Switches to the collapsed pane. If the expiring badge is showing, message 1
                // starts the collapsed icon's pulse loop; otherwise both loops are stopped.
                mCouponExpandLayout.setVisibility(View.GONE);
                mCouponCollapseLayout.setVisibility(View.VISIBLE);
                if (mExpandExpiringIV.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "广告展开", "明细");
                break;
            case R.id.coupon_expand_bonus_use:
                // The instanceof check also rejects a null tag. Without a URL the click is passed
                // to the expanded layout through performClick.
                if (mExpandBonusUseTV.getTag() instanceof String) {
                    String url = (String) mExpandBonusUseTV.getTag();
                    // Opens the URL in a web view and then also calls openFinancingPage, in that
                    // order.
                    NavigationHelper.openWebView(getContext(), url);
                    NavigationHelper.openFinancingPage();
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "立即使用红包", "明细");
                } else {
                    mCouponExpandLayout.performClick();
                }
                break;
            case R.id.coupon_expand_gift_packet_use:
                if (mExpandGiftUseTV.getTag() instanceof String) {
                    String url = (String) mExpandGiftUseTV.getTag();
                    NavigationHelper.openWebView(getContext(), url);
                    NavigationHelper.openFinancingPage();
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "立即使用礼包", "明细");
                } else {
                    mCouponExpandLayout.performClick();
                }
                break;
            case R.id.coupon_collapse_layout:
                // Mirrors coupon_expand_collapse: it shows the expanded pane and runs message 0
                // for the expanded icon when the badge is visible.
                mCouponCollapseLayout.setVisibility(View.GONE);
                mCouponExpandLayout.setVisibility(View.VISIBLE);
                if (mCollapseExpiringIV.getVisibility() == View.VISIBLE) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.removeMessages(1);
                    handler.removeMessages(0);
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "广告收缩", "明细");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before anything below touches them. updateCatHeader is the first
        // user.
        View view = inflater.inflate(R.layout.fragment_book_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        updateCatHeader();
        if (eventBus != null) {
            // The bus delivers Objects. A StringHolder carries a record id to reveal, a
            // TitleHolder asks for a reload and a scroll to the top, and the String
            // "refresh_book_records" asks for a reload and new totals. Any other object is
            // ignored.
            subscription = EventBus.getInstance().toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object obj) {
                    if (obj instanceof StringHolder) {
                        // The adapter is refilled before the lookup, so a record that was just
                        // saved can be found by its id.
                        bookAdapter.setData(presenter.getRecords());
                        String text = ((StringHolder) obj).getText();
                        // -1 means the id is not in the current list, and the else branch then
                        // scrolls to the top.
                        int position = bookAdapter.findPositionById(text);
                        if (position > -1) {
                            // The item id at the found position becomes the selection, so the
                            // header totals follow the revealed record.
                            selectedDateMillis = bookAdapter.getItemId(position);
                            showBudgetOrBalance();
                            presenter.setSelectedDate(selectedDateMillis);
                            final int targetPosition = position;
                            // The listener waits for the next layout pass after the scroll, so the
                            // target row has a view holder when playDropAnimation looks it up. It
                            // removes itself, so the animation runs only once.
                            rcvContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    rcvContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    playDropAnimation(targetPosition);
                                }
                            });
                            // The scroll target is one row above the record. A record at position
                            // 5 scrolls to position 4 at the top; position 0 stays 0 and never
                            // becomes -1.
                            if (position > 0) {
                                position--;
                            }
                            scrollToPosition(position);
                        } else {
                            scrollToPosition(0);
                        }
                    } else if (obj instanceof TitleHolder) {
                        reloadRecords();
                        scrollToPosition(0);
                    } else if ("refresh_book_records".equals(obj)) {
                        reloadRecords();
                        showBudgetOrBalance();
                    }
                }
            });
        }
        bookAdapter = new BookListAdapter(getContext());
        bookAdapter.setListener(new BookListAdapter.RecordListener() {
            @Override
            public void onRecordSelected(String id) {
                // Request code 1008 opens the detail screen. Its result goes to the presenter
                // through onActivityResult.
                Intent intent = new Intent(getContext(), BookDetailActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 1008);
            }

            @Override
            public void onRecordDelete(String id) {
                // After the delete, the bus and the reports screen are notified, and the presenter
                // is reselected on the same date so the totals below are recalculated without the
                // record.
                presenter.deleteRecord(id);
                if (eventBus != null) {
                    eventBus.post("delete_book_record");
                }
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_reports"));
                presenter.setSelectedDate(selectedDateMillis);
                showBudgetOrBalance();
            }

            @Override
            public void onRecordModify(String id) {
                // Request code 1003 opens the edit screen for the record.
                Intent intent = new Intent(getContext(), BookActivity.class);
                intent.putExtra("id", id);
                startActivityForResult(intent, 1003);
            }

            @Override
            public void onPositionClick(int position) {
                // Same rule as tapping the list itself: this only closes the picker when it is
                // open.
                if (mAccountBookNameLayout.getVisibility() == View.GONE) {
                    setAccountBookListVisible(false);
                }
            }
        });
        // ivToZoom is the view PullZoomInRecyclerView scales while the list is pulled. It shows
        // the same "tail2" drawable the item decoration paints.
        ivToZoom.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("tail2"));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rcvContainer.setLayoutManager(layoutManager);
        rcvContainer.setAdapter(bookAdapter);
        rcvContainer.setZoomView(ivToZoom);
        rcvContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With one child or none, no alpha is changed.
                if (rcvContainer.getChildCount() > 1) {
                    int childCount = recyclerView.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = recyclerView.getChildAt(i);
                        // Fade the top item out as it scrolls off
                        if (i == 0) {
                            // Alpha is the visible fraction of the top child. For a child of
                            // height 100 at y = -40, the alpha is (100 - 40) / 100 = 0.6; at y = 0
                            // it is 1.
                            view.setAlpha((view.getHeight() + view.getY()) * 1.0f / view.getHeight());
                        } else {
                            view.setAlpha(1f);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A state of 0 is RecyclerView.SCROLL_STATE_IDLE. Only when scrolling settles does
                // the first visible item become the selection. The comparison skips presenter work
                // when the top row has not changed.
                if (newState == 0) {
                    int pos = layoutManager.findFirstVisibleItemPosition();
                    long itemId = bookAdapter.getItemId(pos);
                    if (itemId != selectedDateMillis) {
                        selectedDateMillis = itemId;
                        presenter.setSelectedDate(itemId);
                        showBudgetOrBalance();
                    }
                }
            }
        });
        rcvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Width of the vertical strip drawn behind each row, taken from the dimen_10 resource.
            int itemSpacing = getResources().getDimensionPixelOffset(R.dimen.dimen_10);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // The drawable is fetched on every draw, so a theme change takes effect on the
                // next frame. With no drawable, nothing is painted.
                Drawable drawable = ThemeUtils.getCategoryDrawableDefault("tail2");
                if (drawable != null) {
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getChildAt(i);
                        // Draw the tail down the middle of every item but the last
                        if (parent.getLayoutManager().getPosition(child) == rcvContainer.getAdapter().getItemCount() - 1) {
                            continue;
                        }
                        // The strip is centred horizontally and runs from the child's top to its
                        // bottom. For a child 720 px wide with a spacing of 20 px, the bounds span
                        // x 350 to 370.
                        drawable.setBounds(child.getWidth() / 2 - itemSpacing / 2, child.getTop(), child.getWidth() / 2 + itemSpacing / 2, child.getBottom());
                        drawable.draw(c);
                    }
                }
            }
        });
        rcvContainer.setOnPullListener(new PullZoomInRecyclerView.OnPullListener() {
            @Override
            public void onPull() {
                // The pull gesture only notifies the presenter. syncAll and showLoginToSyncPrompt
                // are the HomeView callbacks it can use in response.
                presenter.onPullToSync();
            }
        });
        ivCamera.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("photo60"));
        mSmartAccountEntry.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("scan"));
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Account books are reloaded first so the book name and selection are current
                // before the totals and records are rebuilt.
                reloadAccountBooks();
                showBudgetOrBalance();
                reloadRecords();
                bookAdapter.setData(presenter.getRecords());
            }
        };
        // The receiver handles login changes, record changes and account-book changes in the same
        // way.
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_status_changed");
        filter.addAction("book_items_changed");
        filter.addAction("account_book_items_changed");
        // This registration is matched by the unregister at the start of onDestroyView.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, filter);

        shrinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shrink);
        // selectedDateMillis survives onDestroyView, so a recreated view reselects the last row instead
        // of 0.
        presenter.onCancel();
        // Initial fill: the header totals, then the presenter's selected date, then the records
        // for the adapter, all based on the retained selectedDateMillis.
        showBudgetOrBalance();
        presenter.setSelectedDate(selectedDateMillis);
        bookAdapter.setData(presenter.getRecords());
        return view;
    }

    private void updateCatHeader() {
        // Image themes clear the background and set a static image. YELLOW clears the image and
        // plays a frame animation set as the background, so the two never show on top of each
        // other.
        switch (ThemeUtils.getTheme()) {
            case NORDIC:
                ivCatHeader.setBackground(null);
                ivCatHeader.setImageResource(R.drawable.ic_cat_nordic);
                break;
            case MACARONS:
                ivCatHeader.setBackground(null);
                ivCatHeader.setImageResource(R.drawable.ic_cat_macarons);
                break;
            case YELLOW:
                ivCatHeader.setImageDrawable(null);
                ivCatHeader.setBackgroundResource(R.drawable.bg_anim_cat);
                ((AnimationDrawable) ivCatHeader.getBackground()).start();
                break;
            default:
                ivCatHeader.setBackground(null);
                ivCatHeader.setImageResource(R.drawable.ic_cat_default);
                break;
        }
    }

    @Override
    public void setMonthIncome(String text) {
        tvMonthIncome.setText(text);
    }

    @Override
    public void setMonthPayout(String text) {
        tvMonthPayout.setText(text);
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment starts, sync kind 1 is pulled. An upload of the same kind follows
        // only after the pull succeeds, and image upload only after that upload succeeds. Busy and
        // error results are ignored silently.
        SyncManager.pullAll(1, new SyncManager.PullCallback() {
            @Override
            public void onBusy() {
            }

            @Override
            public void onSuccess() {
                SyncManager.syncUp(1, new SyncManager.UploadCallback() {
                    @Override
                    public void onBusy() {
                    }

                    @Override
                    public void onSuccess() {
                        SyncManager.uploadCashFlowImages();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code (1024, 1008 and 1003 are started here), is
        // forwarded to the presenter unfiltered.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // The receiver is unregistered and the bus subscription released before unbinding. unbind
        // runs last, and after it every bound field is null for any late callback.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        super.onDestroyView();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        presenter.onFinish();
        unbinder.unbind();
    }

    @Override
    public void showActivityEntry(ActivityInfoEntryBean bean) {
        // The entry needs a bean with both activity_url and icon_url. Otherwise the layout is
        // hidden and its tag cleared, so later taps are ignored.
        if (bean == null || TextUtils.isEmpty(bean.activity_url) || TextUtils.isEmpty(bean.icon_url)) {
            if (mActivityLayout != null) {
                mActivityLayout.setVisibility(View.GONE);
                mActivityLayout.setTag(null);
            }
            return;
        }
        // The tag is set before the icon loads, but the layout stays hidden until loading
        // completes inside the date window.
        mActivityLayout.setTag(bean.activity_url);
        // Configures the bubble's text and colours from the bean's RGBA values and then shows it.
        mActivityText.setTipText(bean.tip_text).setTextColor(ColorUtils.toColor(bean.text_rgba))
                .setBubbleColor(ColorUtils.toColor(bean.background_rgba)).show();
        ImageLoader.getInstance().loadImage(bean.icon_url, new LoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Hidden while loading so the entry never appears without its icon.
                mActivityLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Failure hides the icon and the text but leaves the layout as onLoadingStarted
                // left it.
                if (mActivityEntry != null) {
                    mActivityEntry.setVisibility(View.INVISIBLE);
                }
                if (mActivityText != null) {
                    mActivityText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (mActivityText == null) {
                    return;
                }
                // Now is taken in epoch seconds and must lie strictly inside start_date and
                // end_date. With a start of 1000 and an end of 2000, now = 1000 hides the entry,
                // 1500 shows it and 2000 hides it again.
                long currentTimestamp = System.currentTimeMillis() / 1000L;
                if (loadedImage == null || currentTimestamp <= bean.start_date || currentTimestamp >= bean.end_date) {
                    if (mActivityEntry != null) {
                        mActivityEntry.setVisibility(View.INVISIBLE);
                    }
                    mActivityText.setVisibility(View.INVISIBLE);
                } else {
                    mActivityLayout.setVisibility(View.VISIBLE);
                    if (mActivityEntry != null) {
                        mActivityEntry.setVisibility(View.VISIBLE);
                        mActivityEntry.setImageBitmap(loadedImage);
                    }
                    // A running tip animation is cancelled and the text hidden, so the fade below
                    // starts from a clean state.
                    if (mActivityText.getAnimation() != null) {
                        mActivityText.getAnimation().cancel();
                        mActivityText.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(bean.tip_text)) {
                        mActivityText.setVisibility(View.INVISIBLE);
                    } else {
                        mActivityText.setVisibility(View.VISIBLE);
                        // The alpha animation plays once, and when it ends the text is set
                        // INVISIBLE, so the tip shows briefly after each successful load.
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (mActivityText != null) {
                                    mActivityText.invalidate();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mActivityText.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        mActivityText.startAnimation(animation);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (mActivityEntry != null) {
                    mActivityEntry.setVisibility(View.INVISIBLE);
                }
                if (mActivityText != null) {
                    mActivityText.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void showSmartEntry(SmartAccountingEntryBean smartAccountingEntryBean) {
        // Both views are null after onDestroyView, so a late presenter call does nothing.
        if (mAccountBookNameLayout == null || mSmartAccountLayout == null) {
            return;
        }
        // While the name row is GONE (account-book list open), the entry is kept hidden. The tag
        // is left untouched in this case, so setAccountBookListVisible(false) decides from the previous
        // tag.
        if (mAccountBookNameLayout.getVisibility() == View.GONE) {
            mSmartAccountLayout.setVisibility(View.GONE);
            return;
        }
        // Without a URL or icon the entry is hidden and its tag cleared, so reopening the picker's
        // name row also keeps it hidden.
        if (smartAccountingEntryBean == null || TextUtils.isEmpty(smartAccountingEntryBean.url) || TextUtils.isEmpty(smartAccountingEntryBean.icon_url)) {
            mSmartAccountLayout.setVisibility(View.GONE);
            mSmartAccountLayout.setTag(null);
            return;
        }
        mSmartAccountLayout.setVisibility(View.VISIBLE);
        // onClick opens this URL, and setAccountBookListVisible(false) checks the tag to decide whether to
        // show the entry again.
        mSmartAccountLayout.setTag(smartAccountingEntryBean.url);
        // The layout is already VISIBLE at this point. A failed, cancelled or null image hides it
        // again.
        ImageLoader.getInstance().loadImage(smartAccountingEntryBean.icon_url, new LoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (mSmartAccountLayout != null) {
                    mSmartAccountLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    if (mSmartAccountLayout != null) {
                        mSmartAccountLayout.setVisibility(View.VISIBLE);
                    }
                    // The red dot follows has_notification on each successful load, so a cleared
                    // dot can return when the flag is still set.
                    if (mSmartAccountRedDot != null && smartAccountingEntryBean.has_notification) {
                        mSmartAccountRedDot.setVisibility(View.VISIBLE);
                    } else if (mSmartAccountRedDot != null) {
                        mSmartAccountRedDot.setVisibility(View.GONE);
                    }
                } else {
                    if (mSmartAccountLayout != null) {
                        mSmartAccountLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (mSmartAccountLayout != null) {
                    mSmartAccountLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void showLoginToSyncPrompt() {
        // Tapping the positive button opens login and logs analytics. The negative button only
        // dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.prompt)
                .setMessage(R.string.data_sync_prompt)
                .setPositiveButton(R.string.goto_login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToLogin();
                        AnalyticsUtils.trackEventWithPage(getContext(), "refresh", "登录", "明细");
                    }
                })
                .setNegativeButton(R.string.not_sync_now, null)
                .create()
                .show();
    }

    private void goToLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    @Override
    public void syncAll() {
        // The four pulls are started one after another without waiting for each other. Only kind 1
        // reports busy and success by toast. Kinds 1 and 2 upload after a successful pull,
        // followed by their images. Kinds 4 and 8 pull with no callback; 8 is also the kind
        // uploaded after account-book edits.
        SyncManager.pullAll(1, new SyncManager.PullCallback() {
            @Override
            public void onBusy() {
                showToastRes(R.string.book_list_pulling);
            }

            @Override
            public void onSuccess() {
                showToastRes(R.string.book_list_pulled);
                SyncManager.syncUp(1, new SyncManager.UploadCallback() {
                    @Override
                    public void onBusy() {
                    }

                    @Override
                    public void onSuccess() {
                        SyncManager.uploadCashFlowImages();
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
        SyncManager.pullAll(4, null);
        SyncManager.pullAll(8, null);
        // Logged once per call, whatever the outcome of the pulls.
        AnalyticsUtils.trackEventWithPage(getContext(), "refresh", "同步数据", "明细");
    }

    public void scrollToPosition(int pos) {
        // The null check lets bus and dialog callbacks call this after the view is gone. An offset
        // of 0 puts the row flush with the top.
        if (rcvContainer != null) {
            ((LinearLayoutManager) rcvContainer.getLayoutManager()).scrollToPositionWithOffset(pos, 0);
        }
    }

    @Override
    public void showBudgetOrBalance() {
        // Mode 0 shows the balance for the selected month; any other mode shows the budget left.
        // Both are formatted by the presenter from selectedDateMillis.
        if (AccountBookSettings.getMode() != 0) {
            tvBudgetLabel.setText(R.string.book_list_budget_left_text);
            tvBudget.setText(presenter.formatBudgetLeft(selectedDateMillis));
        } else {
            tvBudgetLabel.setText(R.string.book_list_monthly_balance);
            tvBudget.setText(presenter.formatMonthBalance(selectedDateMillis));
        }
    }

    @Override
    public void setIncomeMonth(int month) {
        // The month number fills the format argument of the string resource.
        tvIncomeTitle.setText(getString(R.string.a_month_income, month));
    }

    @Override
    public void setPayoutMonth(int month) {
        tvPayOutTitle.setText(getString(R.string.a_month_pay_out, month));
    }

    @Override
    public void reloadRecords() {
        // The date is set before getRecords so the list matches the current selection. Each reload
        // also broadcasts refresh_reports and logs an analytics event, including reloads triggered
        // by broadcasts.
        presenter.setSelectedDate(selectedDateMillis);
        bookAdapter.setData(presenter.getRecords());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_reports"));
        AnalyticsUtils.trackEventWithPage(getContext(), "refresh", "更新数据", "明细");
    }

    @Override
    public void setupAccountBookList() {
        // Each call builds a new adapter and listener and attaches them to the picker.
        // reloadAccountBooks then fills that adapter.
        accountBookAdapter = new AccountBookAdapter(getContext());
        accountBookAdapter.setAccountBookListener(new AccountBookAdapter.AccountBookListener() {
            @Override
            public void onAccountBookClick(String accountBookId) {
                // Switching books stores the new id, closes the picker, refreshes name, totals and
                // records, returns to the top and gives the presenter date 0. The
                // selectedDateMillis field itself is left unchanged here.
                AccountBookSettings.setAccountBookId(accountBookId);
                setAccountBookListVisible(false);
                presenter.refreshAccountBookName();
                showBudgetOrBalance();
                bookAdapter.setData(presenter.getRecords());
                scrollToPosition(0);
                presenter.setSelectedDate(0);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_reports"));
            }

            @Override
            public void onAccountBookLongClick(String accountBookId) {
                // Built once, so the listener below uses its own callback ids rather than the id
                // of the first long click. loadAccountBook runs on every long click.
                if (editBookDialog == null) {
                    editBookDialog = new EditAccountBookDialog(getContext());
                    editBookDialog.setListener(new EditAccountBookDialog.OnEditListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onSaved(String accountBookId) {
                            // A saved edit reloads the picker and uploads sync kind 8.
                            reloadAccountBooks();
                            SyncManager.syncUp(8, null);
                        }

                        @Override
                        public void onDeleted(String accountBookId) {
                            // If the deleted book was the selected one, the id is set to "" and
                            // the same reset as a book switch follows. In every case the picker is
                            // reloaded and kind 8 uploaded.
                            if (accountBookAdapter.getSelectedId().equals(accountBookId)) {
                                AccountBookSettings.setAccountBookId("");
                                setAccountBookListVisible(false);
                                presenter.refreshAccountBookName();
                                showBudgetOrBalance();
                                bookAdapter.setData(presenter.getRecords());
                                scrollToPosition(0);
                                presenter.setSelectedDate(0);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_reports"));
                            }
                            reloadAccountBooks();
                            SyncManager.syncUp(8, null);
                        }
                    });
                }
                editBookDialog.loadAccountBook(accountBookId);
                editBookDialog.show();
            }

            @Override
            public void onCreateClick() {
                // Creating a book passes three gates in order: the user must be logged in, must
                // have assets, and must own fewer than ten live books. Each refusal shows its own
                // dialog.
                if (!SPApplication.isLoggedIn()) {
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setTitle(R.string.prompt)
                            .setMessage(R.string.account_book_create_unlogin)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Closing either refusal dialog, by either button, also closes
                                    // the picker.
                                    setAccountBookListVisible(false);
                                }
                            })
                            .setNegativeButton(R.string.unlogin, null)
                            .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    goToLogin();
                                    AnalyticsUtils.trackEventWithPage(getContext(), "refresh", "登录", "明细");
                                }
                            })
                            .show();
                } else if (!SPApplication.hasAsset()) {
                    new AlertDialog.Builder(getContext())
                            .setCancelable(false)
                            .setTitle(R.string.prompt)
                            .setMessage(R.string.account_book_create_unfinancing)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    setAccountBookListVisible(false);
                                }
                            })
                            .setNegativeButton(R.string.quit, null)
                            .setPositiveButton(R.string.financing, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    NavigationHelper.openFinancingPage();
                                }
                            })
                            .show();
                } else {
                    // Counts the current user's books that are not deleted. The Realm is closed
                    // right after reading the size, so the results are not used afterwards.
                    Realm realm = Realm.getDefaultInstance();
                    RealmResults accountBooks =
                            realm.where(AccountBook.class).equalTo("is_delete", false).equalTo("user_id", SPApplication.getCurrentUserId()).findAll();
                    int bookCount = accountBooks.size();
                    realm.close();
                    // bookCount > 9 refuses at ten or more. With nine books the tenth can still be
                    // created.
                    if (bookCount > 9) {
                        new CenterAlertDialog(getContext())
                                .setTitleRes(R.string.account_book_create_too_many)
                                .setTopImageRes(R.drawable.ic_center_alert_bg_2)
                                .setButtonTextRes(R.string.text_i_know)
                                .show();
                    } else {
                        if (createBookDialog == null) {
                            createBookDialog = new CreateAccountBookDialog(getContext());
                            createBookDialog.setOnAccountBookListener(new CreateAccountBookDialog.OnAccountBookListener() {
                                @Override
                                public void onCancel() {
                                    setAccountBookListVisible(false);
                                }

                                @Override
                                public void onCreated(String accountBookId) {
                                    // The new book becomes the selected one before it is uploaded
                                    // and the picker reloaded, so the reload marks it as selected.
                                    AccountBookSettings.setAccountBookId(accountBookId);
                                    SyncManager.syncUp(8, null);
                                    reloadAccountBooks();
                                    presenter.refreshAccountBookName();
                                    bookAdapter.setData(presenter.getRecords());
                                    scrollToPosition(0);
                                    presenter.setSelectedDate(0);
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("refresh_reports"));
                                }
                            });
                        }
                        // selectLastRecommend is called on every show, not only when the dialog is
                        // first built.
                        createBookDialog.selectLastRecommend();
                        createBookDialog.show();
                    }
                }
            }
        });
        // The horizontal list uses a transparent 8 dp divider drawable between books.
        mAccountBooks.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAccountBooks.addItemDecoration(new DividerItemDecoration(getContext(), R.drawable.simple_item_decoration_transparent_8_dp, 0));
        mAccountBooks.setAdapter(accountBookAdapter);
    }

    @Override
    public void reloadAccountBooks() {
        // copyFromRealm detaches the results, so the adapter keeps plain objects that remain
        // readable after realm.close below.
        Realm realm = Realm.getDefaultInstance();
        RealmResults accountBooks =
                realm.where(AccountBook.class).equalTo("is_delete", false).equalTo("user_id", SPApplication.getCurrentUserId()).findAll();
        accountBookAdapter.setAccountBooks(realm.copyFromRealm(accountBooks));
        // The stored account-book id marks the selected entry. Deleting the selected book stores
        // "".
        accountBookAdapter.setSelectedId(AccountBookSettings.getAccountBookId());

        presenter.refreshAccountBookName();
        realm.close();
    }

    @Override
    public void setAccountBookName(String text) {
        if (mAccountBookName != null) {
            mAccountBookName.setText(text);
        }
    }

    /**
     * Jumps to the top and selects the first row's id, but only when the adapter has more than one
     * item. With exactly one item, or none, the selection becomes 0.
     */
    public void resetSelectedDate() {
        scrollToPosition(0);
        if (bookAdapter != null && bookAdapter.getItemCount() > 1) {
            selectedDateMillis = bookAdapter.getItemId(0);
        } else {
            selectedDateMillis = 0;
        }
        // presenter is null before onCreate, so this method can run early without touching it.
        if (presenter != null) {
            presenter.setSelectedDate(selectedDateMillis);
        }
        showBudgetOrBalance();
    }

    @Override
    public void setAccountBookListVisible(boolean visible) {
        // Opening the picker hides the smart entry, the camera and the name row. Closing it
        // restores the camera and the name row, and brings back the smart entry only when its tag
        // holds a URL String.
        if (visible) {
            mAccountBooks.setVisibility(View.VISIBLE);
            mSmartAccountLayout.setVisibility(View.GONE);
            ivCamera.setVisibility(View.GONE);
            mAccountBookNameLayout.setVisibility(View.GONE);
        } else {
            if (mSmartAccountLayout.getTag() != null && mSmartAccountLayout.getTag() instanceof String) {
                mSmartAccountLayout.setVisibility(View.VISIBLE);
            } else {
                mSmartAccountLayout.setVisibility(View.GONE);
            }
            ivCamera.setVisibility(View.VISIBLE);
            mAccountBookNameLayout.setVisibility(View.VISIBLE);
            mAccountBooks.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCouponEntry(CouponInfoBean couponInfoBean) {
        // A null bean hides the whole coupon area, both panes, and stops both pulse loops.
        if (couponInfoBean == null) {
            mCouponLayout.setVisibility(View.GONE);
            mCouponExpandLayout.setVisibility(View.GONE);
            mCouponCollapseLayout.setVisibility(View.GONE);
            handler.removeMessages(0);
            handler.removeMessages(1);
        } else {
            // The pane the user chose is kept. Only when neither pane is visible, as on first
            // show, does the expanded pane appear.
            if (mCouponCollapseLayout.getVisibility() == View.GONE && mCouponExpandLayout.getVisibility() == View.GONE) {
                mCouponCollapseLayout.setVisibility(View.GONE);
                mCouponExpandLayout.setVisibility(View.VISIBLE);
            }
            // Both amounts are formatted by MoneyUtils with the flag set to true.
            mExpandBonusTV.setText(MoneyUtils.formatAmount(couponInfoBean.bonus_amount, true));
            mExpandGiftTV.setText(MoneyUtils.formatAmount(couponInfoBean.coupon_amount, true));
            mExpandBonusUseTV.setTag(couponInfoBean.bonus_url);
            mExpandGiftUseTV.setTag(couponInfoBean.coupon_url);
            // When nothing is near expiry, both badges are hidden and the loops stopped. Otherwise
            // both badges show, and the loop restarts after 4000 ms with message 0, the expanded
            // icon's branch.
            if (!couponInfoBean.nearly_expire) {
                mExpandExpiringIV.setVisibility(View.INVISIBLE);
                mCollapseExpiringIV.setVisibility(View.INVISIBLE);
                handler.removeMessages(0);
                handler.removeMessages(1);
            } else {
                mExpandExpiringIV.setVisibility(View.VISIBLE);
                mCollapseExpiringIV.setVisibility(View.VISIBLE);
                handler.removeMessages(0);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(0, 4000L);
            }
            // The container is made visible last, after both panes and texts are set.
            mCouponLayout.setVisibility(View.VISIBLE);
        }
    }

    public void playDropAnimation(int position) {
        if (rcvContainer != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.drop_with_alpha);
            // This lookup returns null when the row is not laid out, and then no animation plays.
            // The bus callback waits for a layout pass before calling this method for that reason.
            RecyclerView.ViewHolder vh = rcvContainer.findViewHolderForAdapterPosition(position);
            if (vh != null) {
                View view = vh.itemView;
                if (view != null) {
                    view.startAnimation(animation);
                }
            }
        }
    }
}
