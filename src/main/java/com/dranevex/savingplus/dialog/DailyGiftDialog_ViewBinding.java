/*
 * Connects DailyGiftDialog's six view fields to views found by id in the source, and routes clicks
 * on the checkout and close views to the dialog's onClick. Each Utils lookup throws when its id is
 * missing from the layout, and the quoted field name appears in the error. The two clicked views
 * are kept in fields so that unbind can detach their listeners. unbind also nulls every bound
 * field and can run only once.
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

public class DailyGiftDialog_ViewBinding implements Unbinder {
  private DailyGiftDialog target;

  private View checkoutView;

  private View closeView;

  public DailyGiftDialog_ViewBinding(final DailyGiftDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.daily_gift_label, "field 'mTitle'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.daily_gift_tips, "field 'mTips'", TextView.class);
    target.mMessage = Utils.findRequiredViewAsType(source, R.id.daily_gift_message, "field 'mMessage'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.daily_gift_icon, "field 'icon'", RimTextView.class);
    // One lookup serves both the check field and the click listener; castView then requires the
    // view to be a Button.
    view = Utils.findRequiredView(source, R.id.daily_gift_checkout, "field 'check' and method 'onClick'");
    target.check = Utils.castView(view, R.id.daily_gift_checkout, "field 'check'", Button.class);
    checkoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run onClick
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.daily_gift_close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.daily_gift_close, "field 'mClose'", ImageView.class);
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
    DailyGiftDialog target = this.target;
    // target doubles as the already-unbound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTips = null;
    target.mMessage = null;
    target.icon = null;
    target.check = null;
    target.mClose = null;

    // Detaching the listeners stops later clicks from reaching the dialog after unbind.
    checkoutView.setOnClickListener(null);
    checkoutView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
