/*
 * Binds each view field of PeriodicAccountingOpsActivity to its layout view and routes seven
 * clickable views (four rows plus complete, delete and edit) to the activity's onClick. The
 * constructor looks up every required view by id, casts where the field type needs it, and
 * attaches a DebouncingOnClickListener that forwards to target.onClick. unbind undoes this: it
 * nulls the activity's fields, detaches each listener and drops the stored views, and it can run
 * only once per binding.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.CustomKeyBoard;

public class PeriodicAccountingOpsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private PeriodicAccountingOpsActivity target;

  /**
   * The clickable views are kept here so that unbind can remove their listeners, including for the
   * delete and edit buttons, which have no field on the activity.
   */
  private View viewCategoryLayout;

  private View viewAmountLayout;

  private View viewPeriodLayout;

  private View viewStartDateLayout;

  private View viewDelete;

  private View viewEdit;

  private View viewComplete;

  public PeriodicAccountingOpsActivity_ViewBinding(final PeriodicAccountingOpsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field when the id is missing from the
    // layout or has another type, so layout and fields must stay in step.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
    target.mBottomOpsLayout = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_bottom_ops_layout, "field 'mBottomOpsLayout'", LinearLayout.class);
    // The view is looked up once and used twice: once cast into the field, and once given a click
    // listener.
    view = Utils.findRequiredView(source, R.id.periodic_accounting_category_layout, "field 'mCategoryLayout' and method 'onClick'");
    target.mCategoryLayout = Utils.castView(view, R.id.periodic_accounting_category_layout, "field 'mCategoryLayout'", RelativeLayout.class);
    viewCategoryLayout = view;
    // The debouncing listener suppresses rapid repeat clicks, so one tap does not, for example,
    // open the category picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.periodic_accounting_amount_layout, "field 'mAmountLayout' and method 'onClick'");
    target.mAmountLayout = Utils.castView(view, R.id.periodic_accounting_amount_layout, "field 'mAmountLayout'", RelativeLayout.class);
    viewAmountLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.periodic_accounting_period_layout, "field 'mPeriodLayout' and method 'onClick'");
    target.mPeriodLayout = Utils.castView(view, R.id.periodic_accounting_period_layout, "field 'mPeriodLayout'", RelativeLayout.class);
    viewPeriodLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.periodic_accounting_start_date_layout, "field 'mStartDateLayout' and method 'onClick'");
    target.mStartDateLayout = Utils.castView(view, R.id.periodic_accounting_start_date_layout, "field 'mStartDateLayout'", RelativeLayout.class);
    viewStartDateLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCategoryDescription = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_category_description, "field 'mCategoryDescription'", TextView.class);
    target.mAmountDescription = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_amount_description, "field 'mAmountDescription'", TextView.class);
    target.mPeriodDescription = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_period_description, "field 'mPeriodDescription'", TextView.class);
    target.mStartDateDescription = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_start_date_description, "field 'mStartDateDescription'", TextView.class);
    target.mRemarkET = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_remark, "field 'mRemarkET'", EditText.class);
    target.mReminderTV = Utils.findRequiredViewAsType(source, R.id.periodic_accounting_reminder, "field 'mReminderTV'", TextView.class);
    target.mKeyBoardView = Utils.findRequiredViewAsType(source, R.id.keyboard_view, "field 'mKeyBoardView'", CustomKeyBoard.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.accounting_ops_input_layout, "field 'mInputLayout'", LinearLayout.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.accounting_ops_input, "field 'mInput'", EditText.class);
    // The complete button is both a field, which setEditable and setCompleteEnabled use, and a
    // click target routed to onClick.
    view = Utils.findRequiredView(source, R.id.periodic_accounting_op_complete, "field 'mComplete' and method 'onClick'");
    target.mComplete = Utils.castView(view, R.id.periodic_accounting_op_complete, "field 'mComplete'", TextView.class);
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Delete and edit are bound only for clicks; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.periodic_accounting_op_delete, "method 'onClick'");
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.periodic_accounting_op_edit, "method 'onClick'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PeriodicAccountingOpsActivity target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is released first, so a later call fails fast.
    this.target = null;

    target.mToolbar = null;
    target.mBottomOpsLayout = null;
    target.mCategoryLayout = null;
    target.mAmountLayout = null;
    target.mPeriodLayout = null;
    target.mStartDateLayout = null;
    target.mCategoryDescription = null;
    target.mAmountDescription = null;
    target.mPeriodDescription = null;
    target.mStartDateDescription = null;
    target.mRemarkET = null;
    target.mReminderTV = null;
    target.mKeyBoardView = null;
    target.mInputLayout = null;
    target.mInput = null;
    target.mComplete = null;

    // Listeners are removed before the references are dropped, so detached views no longer call
    // into the activity.
    viewCategoryLayout.setOnClickListener(null);
    viewCategoryLayout = null;
    viewAmountLayout.setOnClickListener(null);
    viewAmountLayout = null;
    viewPeriodLayout.setOnClickListener(null);
    viewPeriodLayout = null;
    viewStartDateLayout.setOnClickListener(null);
    viewStartDateLayout = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;
  }
}
