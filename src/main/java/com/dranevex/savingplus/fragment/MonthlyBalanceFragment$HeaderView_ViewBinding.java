/*
 * Binds the two sum TextViews of the monthly balance header onto a
 * MonthlyBalanceFragment.HeaderView and clears them in unbind. Lookups run against the header's
 * own inflated view; a missing or mistyped id throws, and so does a second unbind.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MonthlyBalanceFragment$HeaderView_ViewBinding implements Unbinder {
  private MonthlyBalanceFragment.HeaderView target;

  public MonthlyBalanceFragment$HeaderView_ViewBinding(MonthlyBalanceFragment.HeaderView target,
      View source) {
    this.target = target;

    target.mInstantSum = Utils.findRequiredViewAsType(source, R.id.header_monthly_balance_instant_sum, "field 'mInstantSum'", TextView.class);
    target.mTotalSum = Utils.findRequiredViewAsType(source, R.id.header_monthly_balance_total_sum, "field 'mTotalSum'", TextView.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceFragment.HeaderView target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInstantSum = null;
    target.mTotalSum = null;
  }
}
