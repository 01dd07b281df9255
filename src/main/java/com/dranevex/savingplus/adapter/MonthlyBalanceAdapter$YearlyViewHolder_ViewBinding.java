/*
 * Finds the four TextViews of a yearly balance row by resource ID and assigns them to the given
 * YearlyViewHolder; unlike the monthly row, there is no time-range view.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

/**
 * View binding for the yearly ViewHolder
 */
public class MonthlyBalanceAdapter$YearlyViewHolder_ViewBinding implements Unbinder {
  private MonthlyBalanceAdapter.YearlyViewHolder target;

  public MonthlyBalanceAdapter$YearlyViewHolder_ViewBinding(
      MonthlyBalanceAdapter.YearlyViewHolder target, View view) {
    this.target = target;

    // Each lookup throws when the ID is absent or the view is not a TextView, and the message
    // names the field.
    target.time = Utils.findRequiredViewAsType(view, R.id.item_balance_yearly_time, "field 'time'", TextView.class);
    target.income = Utils.findRequiredViewAsType(view, R.id.item_balance_yearly_income, "field 'income'", TextView.class);
    target.payout = Utils.findRequiredViewAsType(view, R.id.item_balance_yearly_payout, "field 'payout'", TextView.class);
    target.balance = Utils.findRequiredViewAsType(view, R.id.item_balance_yearly_balance, "field 'balance'", TextView.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceAdapter.YearlyViewHolder target = this.target;
    // Unbind works only once: target is cleared first, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.income = null;
    target.payout = null;
    target.balance = null;
  }
}
