package com.dranevex.savingplus.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class MyBalanceFragment$$ViewBinder<T extends com.dranevex.savingplus.fragment.MyBalanceFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // tv_duration is both a bound field and a click source routed to onClick.
    view = finder.findRequiredView(source, R.id.tv_duration, "field 'tvDuration' and method 'onClick'");
    target.tvDuration = finder.castView(view, R.id.tv_duration, "field 'tvDuration'");
    view.setOnClickListener(new DurationClickListener(this, target));
    view = finder.findRequiredView(source, R.id.rcv_container, "field 'rcvContainer'");
    target.rcvContainer = finder.castView(view, R.id.rcv_container, "field 'rcvContainer'");
    view = finder.findRequiredView(source, R.id.tv_total_income, "field 'tvTotalIncome'");
    target.tvTotalIncome = finder.castView(view, R.id.tv_total_income, "field 'tvTotalIncome'");
    view = finder.findRequiredView(source, R.id.tv_total_pay_out, "field 'tvTotalPayOut'");
    target.tvTotalPayOut = finder.castView(view, R.id.tv_total_pay_out, "field 'tvTotalPayOut'");
    // The stub is bound before any inflate, while it is still in the layout.
    view = finder.findRequiredView(source, R.id.stub, "field 'stub'");
    target.stub = finder.castView(view, R.id.stub, "field 'stub'");
  }

  @Override public void unbind(T target) {
    // Only fields are cleared; the click listener on tv_duration stays attached.
    target.tvDuration = null;
    target.rcvContainer = null;
    target.tvTotalIncome = null;
    target.tvTotalPayOut = null;
    target.stub = null;
  }
}
