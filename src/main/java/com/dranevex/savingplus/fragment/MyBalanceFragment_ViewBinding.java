/*
 * Binds MyBalanceFragment's duration label, list, income and pay-out totals and view stub to its
 * fields. Clicks on tv_duration go to the fragment's no-argument onClick. Every lookup is required
 * and throws if the id is missing. unbind clears the fields and the listener before target, and
 * throws if called again.
 */
package com.dranevex.savingplus.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MyBalanceFragment_ViewBinding<T extends MyBalanceFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View durationView;

  public MyBalanceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // tv_duration is both a bound field and a click source routed to onClick.
    view = Utils.findRequiredView(source, R.id.tv_duration, "field 'tvDuration' and method 'onClick'");
    target.tvDuration = Utils.castView(view, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    durationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view is passed, because tv_duration is the only click source.
        target.onClick();
      }
    });
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvTotalPayOut = Utils.findRequiredViewAsType(source, R.id.tv_total_pay_out, "field 'tvTotalPayOut'", TextView.class);
    // The stub is bound before any inflate, while it is still in the layout.
    target.stub = Utils.findRequiredViewAsType(source, R.id.stub, "field 'stub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDuration = null;
    target.rcvContainer = null;
    target.tvTotalIncome = null;
    target.tvTotalPayOut = null;
    target.stub = null;

    // The listener captures target, so removing it stops the view from holding on to the fragment.
    durationView.setOnClickListener(null);
    durationView = null;

    this.target = null;
  }
}
