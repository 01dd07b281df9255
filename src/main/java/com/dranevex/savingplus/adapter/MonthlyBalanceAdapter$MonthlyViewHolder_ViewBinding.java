/*
 * Finds the five TextViews of a monthly balance row by resource ID and assigns them to the given
 * MonthlyViewHolder; unbind sets them back to null.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

/**
 * View binding for the monthly ViewHolder
 */
public class MonthlyBalanceAdapter$MonthlyViewHolder_ViewBinding implements Unbinder {
  private MonthlyBalanceAdapter.MonthlyViewHolder target;

  public MonthlyBalanceAdapter$MonthlyViewHolder_ViewBinding(
      MonthlyBalanceAdapter.MonthlyViewHolder target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing from the row or the view is not a
    // TextView, and its message names the field, so a layout mismatch fails as soon as the holder
    // is built.
    target.time = Utils.findRequiredViewAsType(view, R.id.item_balance_monthly_time, "field 'time'", TextView.class);
    target.timeRange = Utils.findRequiredViewAsType(view, R.id.item_balance_monthly_time_range, "field 'timeRange'", TextView.class);
    target.income = Utils.findRequiredViewAsType(view, R.id.item_balance_monthly_income, "field 'income'", TextView.class);
    target.payout = Utils.findRequiredViewAsType(view, R.id.item_balance_monthly_payout, "field 'payout'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(view, R.id.item_balance_monthly_balance, "field 'balance'", TextView.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceAdapter.MonthlyViewHolder target = this.target;
    // A second unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.timeRange = null;
    target.income = null;
    target.payout = null;
    target.balance = null;
  }
}
