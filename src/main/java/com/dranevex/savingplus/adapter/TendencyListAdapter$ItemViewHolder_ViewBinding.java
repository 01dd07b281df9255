/*
 * Fills the five text fields of TendencyListAdapter.ItemViewHolder (month, income, payout, remain
 * and duration) from the inflated row by id, and unbind sets them back to null. A binding can be
 * unbound only once.
 */
package com.dranevex.savingplus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class TendencyListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private TendencyListAdapter.ItemViewHolder target;

  public TendencyListAdapter$ItemViewHolder_ViewBinding(TendencyListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, makes the lookup throw with the field named
    // in the message.
    target.month = Utils.findRequiredViewAsType(source, R.id.item_tendency_month, "field 'month'", TextView.class);
    target.income = Utils.findRequiredViewAsType(source, R.id.item_tendency_income, "field 'income'", TextView.class);
    target.payout = Utils.findRequiredViewAsType(source, R.id.item_tendency_payout, "field 'payout'", TextView.class);
    target.remain = Utils.findRequiredViewAsType(source, R.id.item_tendency_remain, "field 'remain'", TextView.class);
    target.duration = Utils.findRequiredViewAsType(source, R.id.item_tendency_duration, "field 'duration'", TextView.class);
  }

  @Override
  public void unbind() {
    TendencyListAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws here rather than clearing a holder that is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.month = null;
    target.income = null;
    target.payout = null;
    target.remain = null;
    target.duration = null;
  }
}
