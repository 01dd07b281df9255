/*
 * Finds the icon ImageView and the four TextViews of a periodic accounting row by resource ID,
 * assigns them to the given PeriodicAccountingViewHolder, and sets them back to null on unbind.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

/**
 * View binding for the periodic accounting ViewHolder
 */
public class PeriodicAccountingListAdapter$PeriodicAccountingViewHolder_ViewBinding implements Unbinder {
  private PeriodicAccountingListAdapter.PeriodicAccountingViewHolder target;

  public PeriodicAccountingListAdapter$PeriodicAccountingViewHolder_ViewBinding(
      PeriodicAccountingListAdapter.PeriodicAccountingViewHolder target, View view) {
    this.target = target;

    // Each lookup throws if the ID is absent from the row view or the view has the wrong type, and
    // the message names the field, such as 'icon'.
    target.icon = Utils.findRequiredViewAsType(view, R.id.periodic_accounting_type_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(view, R.id.periodic_accounting_type_title, "field 'title'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(view, R.id.periodic_accounting_amount, "field 'amount'", TextView.class);
    target.autoAccountingTime = Utils.findRequiredViewAsType(view, R.id.periodic_accounting_auto_time, "field 'autoAccountingTime'", TextView.class);
    target.nextAccountingTime = Utils.findRequiredViewAsType(view, R.id.periodic_accounting_next_time, "field 'nextAccountingTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PeriodicAccountingListAdapter.PeriodicAccountingViewHolder target = this.target;
    // Unbinding twice throws, because the first call clears target before it clears the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.amount = null;
    target.autoAccountingTime = null;
    target.nextAccountingTime = null;
  }
}
