/*
 * Connects DailyAccountingAlarmActivity's annotated fields to views in its layout and wires two
 * clickable rows to its onClick. The constructor looks up each view by id, casts it to the field's
 * type and assigns it to the activity. unbind reverses this once, clearing the fields and
 * detaching the click listeners.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class DailyAccountingAlarmActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; a null value marks the bindings as already released.
   */
  private DailyAccountingAlarmActivity target;

  /**
   * Kept so that unbind can detach the click listener from the time row.
   */
  private View viewTimeLayout;

  /**
   * The smart-accounting item has no field on the activity, so this is the only reference that
   * lets unbind detach its listener.
   */
  private View viewSmartAccounting;

  public DailyAccountingAlarmActivity_ViewBinding(final DailyAccountingAlarmActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails if the id is missing or the view has another type; the quoted
    // text names the field or method for that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
    target.mSwitchCompat = Utils.findRequiredViewAsType(source, R.id.daily_accounting_alarm_switch, "field 'mSwitchCompat'", SwitchCompat.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.daily_accounting_alarm_time, "field 'mTime'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.daily_accounting_alarm_content, "field 'mContent'", EditText.class);
    // The time row is both a field and a click target, so it is found once, then cast and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.daily_accounting_alarm_time_layout, "field 'mTimeLayout' and method 'onClick'");
    target.mTimeLayout = Utils.castView(view, R.id.daily_accounting_alarm_time_layout, "field 'mTimeLayout'", LinearLayout.class);
    viewTimeLayout = view;
    // Both rows send clicks to the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.daily_accounting_alarm_content_layout, "field 'mContentLayout'", LinearLayout.class);
    // mDivider and mSmartAccounting are plain View fields, so no cast is needed.
    target.mDivider = Utils.findRequiredView(source, R.id.daily_accounting_alarm_divider, "field 'mDivider'");
    target.mDescriptionDaily = Utils.findRequiredViewAsType(source, R.id.description_daily_alert, "field 'mDescriptionDaily'", TextView.class);
    target.mSmartState = Utils.findRequiredViewAsType(source, R.id.smart_state, "field 'mSmartState'", TextView.class);
    target.mSmartAccounting = Utils.findRequiredView(source, R.id.layout_smart_account, "field 'mSmartAccounting'");
    view = Utils.findRequiredView(source, R.id.item_smart_accounting, "method 'onClick'");
    viewSmartAccounting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DailyAccountingAlarmActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mSwitchCompat = null;
    target.mTime = null;
    target.mContent = null;
    target.mTimeLayout = null;
    target.mContentLayout = null;
    target.mDivider = null;
    target.mDescriptionDaily = null;
    target.mSmartState = null;
    target.mSmartAccounting = null;

    // Detaches the listeners so the rows no longer call into the activity.
    viewTimeLayout.setOnClickListener(null);
    viewTimeLayout = null;
    viewSmartAccounting.setOnClickListener(null);
    viewSmartAccounting = null;
  }
}
