/*
 * Connects CategoryBalanceFragment's annotated fields to views in its inflated layout and wires
 * the duration label's click to the fragment's onClick; unbind reverses both.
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

public class CategoryBalanceFragment_ViewBinding implements Unbinder {
  private CategoryBalanceFragment target;

  /**
   * Kept so that unbind can detach the click listener from the duration view.
   */
  private View durationView;

  public CategoryBalanceFragment_ViewBinding(final CategoryBalanceFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field in the message, if the layout lacks the id, so a
    // missing view fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_duration, "field 'tvDuration' and method 'onClick'");
    target.tvDuration = Utils.castView(view, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    durationView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a double tap does not open the chooser twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
    target.tvTotalIncome = Utils.findRequiredViewAsType(source, R.id.tv_total_income, "field 'tvTotalIncome'", TextView.class);
    target.tvTotalPayOut = Utils.findRequiredViewAsType(source, R.id.tv_total_pay_out, "field 'tvTotalPayOut'", TextView.class);
    target.stub = Utils.findRequiredViewAsType(source, R.id.stub, "field 'stub'", ViewStub.class);
  }

  @Override
  public void unbind() {
    CategoryBalanceFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDuration = null;
    target.rcvContainer = null;
    target.tvTotalIncome = null;
    target.tvTotalPayOut = null;
    target.stub = null;

    // Detaching the listener releases the anonymous class's reference to the fragment.
    durationView.setOnClickListener(null);
    durationView = null;
  }
}
