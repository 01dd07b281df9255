/*
 * Connects DailyMoneyDialog's five view fields to views found by id in the source, and routes
 * clicks on the checkout and close views to the dialog's onClick through debouncing listeners.
 * Each Utils lookup throws if its id is missing, naming the field in the error. The clicked views
 * are kept so that unbind can detach their listeners. unbind also nulls every field and throws
 * IllegalStateException on a second call.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.RimTextView;

public class DailyMoneyDialog_ViewBinding implements Unbinder {
  private DailyMoneyDialog target;

  private View checkoutView;

  private View closeView;

  public DailyMoneyDialog_ViewBinding(final DailyMoneyDialog target, View source) {
    this.target = target;

    View view;
    target.mAmount = Utils.findRequiredViewAsType(source, R.id.daily_money_income, "field 'mAmount'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.daily_money_message, "field 'mMessage'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.daily_money_icon, "field 'icon'", RimTextView.class);
    // One lookup feeds both the check field and the listener; castView requires the view to be a
    // Button.
    view = Utils.findRequiredView(source, R.id.daily_money_checkout, "field 'check' and method 'onClick'");
    target.check = Utils.castView(view, R.id.daily_money_checkout, "field 'check'", Button.class);
    checkoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap cannot run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daily_money_close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.daily_money_close, "field 'mClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DailyMoneyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind throw.
    this.target = null;

    target.mAmount = null;
    target.mMessage = null;
    target.icon = null;
    target.check = null;
    target.mClose = null;

    // Detaching the listeners stops clicks from reaching the dialog after unbind.
    checkoutView.setOnClickListener(null);
    checkoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
