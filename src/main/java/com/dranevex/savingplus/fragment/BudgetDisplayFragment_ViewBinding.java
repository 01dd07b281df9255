/*
 * Assigns BudgetDisplayFragment's nine bound fields from the inflated layout and nulls them on
 * unbind, with no click listeners involved. Each lookup is required and type-checked, so a missing
 * id or a wrong view class fails during binding. unbind can run only once; a second call throws.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class BudgetDisplayFragment_ViewBinding implements Unbinder {
  private BudgetDisplayFragment target;

  /**
   * Fields are assigned in declaration order; if any lookup fails, the fields before it are
   * already set on the target.
   */
  public BudgetDisplayFragment_ViewBinding(BudgetDisplayFragment target, View source) {
    this.target = target;

    target.tvBudget = Utils.findRequiredViewAsType(source, R.id.tv_budget, "field 'tvBudget'", TextView.class);
    target.tvBalanceTitle = Utils.findRequiredViewAsType(source, R.id.tv_balance_title, "field 'tvBalanceTitle'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvIncomeAmount = Utils.findRequiredViewAsType(source, R.id.tv_income_amount, "field 'tvIncomeAmount'", TextView.class);
    target.tvIncomeTitle = Utils.findRequiredViewAsType(source, R.id.tv_income_title, "field 'tvIncomeTitle'", TextView.class);
    target.tvClearDayTitle = Utils.findRequiredViewAsType(source, R.id.tv_clear_day_title, "field 'tvClearDayTitle'", TextView.class);
    target.tvClearDay = Utils.findRequiredViewAsType(source, R.id.tv_clear_day, "field 'tvClearDay'", TextView.class);
    target.flWaveContainer = Utils.findRequiredViewAsType(source, R.id.fl_wave_container, "field 'flWaveContainer'", FrameLayout.class);
    target.mNotification = Utils.findRequiredViewAsType(source, R.id.budget_notification, "field 'mNotification'", TextView.class);
  }

  @Override
  public void unbind() {
    BudgetDisplayFragment target = this.target;
    // Reports a repeated unbind as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared, so waveView, presenter and unbinder on the fragment keep
    // their values.
    target.tvBudget = null;
    target.tvBalanceTitle = null;
    target.tvBalance = null;
    target.tvIncomeAmount = null;
    target.tvIncomeTitle = null;
    target.tvClearDayTitle = null;
    target.tvClearDay = null;
    target.flWaveContainer = null;
    target.mNotification = null;
  }
}
