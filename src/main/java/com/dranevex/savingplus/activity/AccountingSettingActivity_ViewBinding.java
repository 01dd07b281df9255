/*
 * Binds the settings activity to its layout. The constructor finds fourteen views by id under the
 * source view and assigns them to the activity's fields. unbind clears the same fourteen fields. A
 * required id missing from the layout makes the lookup fail with an error naming the field. The
 * activity creates this binding in onCreate and calls unbind in onDestroy.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;

public class AccountingSettingActivity_ViewBinding implements Unbinder {
  private AccountingSettingActivity target;

  /**
   * Fields are assigned in declaration order. The activity must not use them before this
   * constructor returns, which happens inside ButterKnife.bind in onCreate.
   */
  public AccountingSettingActivity_ViewBinding(AccountingSettingActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
    // The six row containers are fetched as plain View without a type check. The activity wraps
    // each one in a SettingItemViewHolder, which binds the children.
    target.mUnlockView = Utils.findRequiredView(source, R.id.accounting_setting_unlock, "field 'mUnlockView'");
    target.mAlarmView = Utils.findRequiredView(source, R.id.accounting_setting_alarm, "field 'mAlarmView'");
    target.mMonthlyBudgetView = Utils.findRequiredView(source, R.id.accounting_setting_monthly_budget, "field 'mMonthlyBudgetView'");
    target.mOriginalBalanceView = Utils.findRequiredView(source, R.id.accounting_setting_original_balance, "field 'mOriginalBalanceView'");
    target.mClearDayView = Utils.findRequiredView(source, R.id.accounting_setting_clear_day, "field 'mClearDayView'");
    target.mPeriodicAccountingView = Utils.findRequiredView(source, R.id.accounting_setting_periodic_accounting, "field 'mPeriodicAccountingView'");
    // Typed lookups also check the view's class, so a layout that changes the keyboard view's type
    // fails here instead of at first use.
    target.mCustomKeyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mCustomKeyBoardView'", CustomKeyBoard.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.accounting_input, "field 'mInput'", EditText.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.accounting_input_layout, "field 'mInputLayout'", LinearLayout.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", HorizontalScrollView.class);
    target.mAccountDayText = Utils.findRequiredViewAsType(source, R.id.budget_setting_account_day_text, "field 'mAccountDayText'", TextView.class);
    target.mAccountBookText = Utils.findRequiredViewAsType(source, R.id.accounting_setting_account_book, "field 'mAccountBookText'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountingSettingActivity target = this.target;
    // The binding drops its activity reference first. After one unbind the binding is spent, and a
    // second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mUnlockView = null;
    target.mAlarmView = null;
    target.mMonthlyBudgetView = null;
    target.mOriginalBalanceView = null;
    target.mClearDayView = null;
    target.mPeriodicAccountingView = null;
    target.mCustomKeyBoardView = null;
    target.mInput = null;
    target.mInputLayout = null;
    target.llContainer = null;
    target.mScrollView = null;
    target.mAccountDayText = null;
    target.mAccountBookText = null;
  }
}
