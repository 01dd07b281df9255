/*
 * Connects BookListFragment's view fields to views in its layout, sends clicks on twelve views to
 * the fragment's onClick, and reverses this in unbind. The constructor looks up each view by id in
 * source, checks its type, and assigns it to one of 29 target fields. Nine clickable views are
 * stored both on the target and in a private reference here. Three others get only a click
 * listener, so they appear only in this class. unbind may run only once; it nulls the target's
 * fields first and then uses the private references to detach every listener.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.DialogView;
import com.dranevex.savingplus.widget.PullZoomInRecyclerView;

public class BookListFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared on the first unbind; a null value means the bindings are
   * already gone.
   */
  private BookListFragment target;

  /**
   * These twelve fields hold each view that received a click listener, so unbind can still reach
   * them after the target's fields are nulled.
   */
  private View accountBookNameLayoutView;
  private View rcvContainerView;
  private View ivCameraView;
  private View catFishingView;
  private View smartAccountLayoutView;
  private View activityLayoutView;
  private View expandBonusUseView;
  private View expandGiftUseView;
  private View couponCollapseLayoutView;
  /**
   * This field and the two after it are the only references to their views anywhere in this
   * binding, because no target field receives them.
   */
  private View topCenterGroupView;
  private View contentLayoutView;
  private View couponExpandCollapseView;

  public BookListFragment_ViewBinding(final BookListFragment target, View source) {
    this.target = target;

    View view;
    // A missing view or a view of another type makes the lookup fail at once, with the quoted
    // field name in the error.
    target.mAccountBooks = Utils.findRequiredViewAsType(source, R.id.book_list_account_books, "field 'mAccountBooks'", RecyclerView.class);
    // The description names the field and the method because the view is used for both; the cast
    // on the next line uses the field-only text.
    view = Utils.findRequiredView(source, R.id.book_list_account_book_name_layout, "field 'mAccountBookNameLayout' and method 'onClick'");
    target.mAccountBookNameLayout = Utils.castView(view, R.id.book_list_account_book_name_layout, "field 'mAccountBookNameLayout'", LinearLayout.class);
    accountBookNameLayoutView = view;
    // Each listener forwards to the same target.onClick, so the fragment has to branch on the
    // clicked view. The debouncing base class drops clicks that follow one another in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAccountBookName = Utils.findRequiredViewAsType(source, R.id.book_list_account_book_name, "field 'mAccountBookName'", TextView.class);
    // The recycler view gets a click listener on the list view as a whole, alongside any handling
    // inside its items.
    view = Utils.findRequiredView(source, R.id.rcv_container, "field 'rcvContainer' and method 'onClick'");
    target.rcvContainer = Utils.castView(view, R.id.rcv_container, "field 'rcvContainer'", PullZoomInRecyclerView.class);
    rcvContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_income_title, "field 'tvIncomeTitle'", TextView.class);
    target.tvPayOutTitle = Utils.findRequiredViewAsType(source, R.id.tv_pay_out_title, "field 'tvPayOutTitle'", TextView.class);
    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
    target.tvBudgetLabel = Utils.findRequiredViewAsType(source, R.id.tv_budget_label, "field 'tvBudgetLabel'", TextView.class);
    target.tvMonthIncome = Utils.findRequiredViewAsType(source, R.id.tv_month_income, "field 'tvMonthIncome'", TextView.class);
    target.tvMonthPayout = Utils.findRequiredViewAsType(source, R.id.tv_month_payout, "field 'tvMonthPayout'", TextView.class);
    target.ivCatHeader = Utils.findRequiredViewAsType(source, R.id.iv_cat_header, "field 'ivCatHeader'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_camera, "field 'ivCamera' and method 'onClick'");
    target.ivCamera = Utils.castView(view, R.id.iv_camera, "field 'ivCamera'", ImageView.class);
    ivCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivToZoom = Utils.findRequiredViewAsType(source, R.id.iv_to_zoom, "field 'ivToZoom'", ImageView.class);
    // The id iv_cat is bound to the field catFishing, so error messages quote catFishing and not
    // the id.
    view = Utils.findRequiredView(source, R.id.iv_cat, "field 'catFishing' and method 'onClick'");
    target.catFishing = Utils.castView(view, R.id.iv_cat, "field 'catFishing'", ImageView.class);
    catFishingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSmartAccountEntry = Utils.findRequiredViewAsType(source, R.id.book_list_smart_account_entry, "field 'mSmartAccountEntry'", ImageView.class);
    target.mActivityEntry = Utils.findRequiredViewAsType(source, R.id.book_list_activity_entry, "field 'mActivityEntry'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.book_list_smart_account_layout, "field 'mSmartAccountLayout' and method 'onClick'");
    target.mSmartAccountLayout = Utils.castView(view, R.id.book_list_smart_account_layout, "field 'mSmartAccountLayout'", FrameLayout.class);
    smartAccountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSmartAccountRedDot = Utils.findRequiredViewAsType(source, R.id.book_list_smart_account_red_dot, "field 'mSmartAccountRedDot'", ImageView.class);
    // Stored as the project's DialogView type, so the layout has to declare that class for this
    // id.
    target.mActivityText = Utils.findRequiredViewAsType(source, R.id.book_list_activity_text, "field 'mActivityText'", DialogView.class);
    view = Utils.findRequiredView(source, R.id.book_list_activity_layout, "field 'mActivityLayout' and method 'onClick'");
    target.mActivityLayout = Utils.castView(view, R.id.book_list_activity_layout, "field 'mActivityLayout'", LinearLayout.class);
    activityLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These fields are only stored and get no listeners, so unbind just nulls them.
    target.mCouponExpandLayout = Utils.findRequiredViewAsType(source, R.id.coupon_expand_layout, "field 'mCouponExpandLayout'", RelativeLayout.class);
    target.mExpandExpiringIV = Utils.findRequiredViewAsType(source, R.id.coupon_expand_expiring, "field 'mExpandExpiringIV'", ImageView.class);
    target.mExpandBonusTV = Utils.findRequiredViewAsType(source, R.id.coupon_expand_bonus, "field 'mExpandBonusTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coupon_expand_bonus_use, "field 'mExpandBonusUseTV' and method 'onClick'");
    target.mExpandBonusUseTV = Utils.castView(view, R.id.coupon_expand_bonus_use, "field 'mExpandBonusUseTV'", TextView.class);
    expandBonusUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mExpandGiftTV = Utils.findRequiredViewAsType(source, R.id.coupon_expand_gift, "field 'mExpandGiftTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.coupon_expand_gift_packet_use, "field 'mExpandGiftUseTV' and method 'onClick'");
    target.mExpandGiftUseTV = Utils.castView(view, R.id.coupon_expand_gift_packet_use, "field 'mExpandGiftUseTV'", TextView.class);
    expandGiftUseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_collapse_layout, "field 'mCouponCollapseLayout' and method 'onClick'");
    target.mCouponCollapseLayout = Utils.castView(view, R.id.coupon_collapse_layout, "field 'mCouponCollapseLayout'", FrameLayout.class);
    couponCollapseLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCollapseExpiringIV = Utils.findRequiredViewAsType(source, R.id.coupon_collapse_expiring, "field 'mCollapseExpiringIV'", ImageView.class);
    target.mCouponLayout = Utils.findRequiredViewAsType(source, R.id.coupon_layout, "field 'mCouponLayout'", FrameLayout.class);
    // A method-only binding: the description names onClick and no field, and no cast follows
    // because nothing is stored on the target.
    view = Utils.findRequiredView(source, R.id.book_list_top_center_group, "method 'onClick'");
    topCenterGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.book_list_content_layout, "method 'onClick'");
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_expand_collapse, "method 'onClick'");
    couponExpandCollapseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BookListFragment target = this.target;
    // Repeated unbind calls fail here, which shows a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so the guard above also stops a nested call.
    this.target = null;

    // All 29 target fields are nulled, including the nine also held below, so the fragment stops
    // referring to views from the destroyed layout.
    target.mAccountBooks = null;
    target.mAccountBookNameLayout = null;
    target.mAccountBookName = null;
    target.rcvContainer = null;
    target.tvIncomeTitle = null;
    target.tvPayOutTitle = null;
    target.tvBudget = null;
    target.tvBudgetLabel = null;
    target.tvMonthIncome = null;
    target.tvMonthPayout = null;
    target.ivCatHeader = null;
    target.ivCamera = null;
    target.ivToZoom = null;
    target.catFishing = null;
    target.mSmartAccountEntry = null;
    target.mActivityEntry = null;
    target.mSmartAccountLayout = null;
    target.mSmartAccountRedDot = null;
    target.mActivityText = null;
    target.mActivityLayout = null;
    target.mCouponExpandLayout = null;
    target.mExpandExpiringIV = null;
    target.mExpandBonusTV = null;
    target.mExpandBonusUseTV = null;
    target.mExpandGiftTV = null;
    target.mExpandGiftUseTV = null;
    target.mCouponCollapseLayout = null;
    target.mCollapseExpiringIV = null;
    target.mCouponLayout = null;

    // Each listener is detached before its reference is dropped, which removes the anonymous
    // listener that holds target from the view.
    accountBookNameLayoutView.setOnClickListener(null);
    accountBookNameLayoutView = null;
    rcvContainerView.setOnClickListener(null);
    rcvContainerView = null;
    ivCameraView.setOnClickListener(null);
    ivCameraView = null;
    catFishingView.setOnClickListener(null);
    catFishingView = null;
    smartAccountLayoutView.setOnClickListener(null);
    smartAccountLayoutView = null;
    activityLayoutView.setOnClickListener(null);
    activityLayoutView = null;
    expandBonusUseView.setOnClickListener(null);
    expandBonusUseView = null;
    expandGiftUseView.setOnClickListener(null);
    expandGiftUseView = null;
    couponCollapseLayoutView.setOnClickListener(null);
    couponCollapseLayoutView = null;
    // The three method-only views are released the same way as the others, although the target
    // never held them.
    topCenterGroupView.setOnClickListener(null);
    topCenterGroupView = null;
    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;
    couponExpandCollapseView.setOnClickListener(null);
    couponExpandCollapseView = null;
  }
}
