package com.dranevex.savingplus.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class BudgetConfigFragment$$ViewBinder<T extends com.dranevex.savingplus.fragment.BudgetConfigFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // et_input is both a bound field and a click source routed to onClick.
    view = finder.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'onClick'");
    target.etInput = finder.castView(view, R.id.et_input, "field 'etInput'");
    view.setOnClickListener(new EtInputClickListener(this, target));
    view = finder.findRequiredView(source, R.id.tv_clear_day, "field 'tvClearDay'");
    target.tvClearDay = finder.castView(view, R.id.tv_clear_day, "field 'tvClearDay'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
    view = finder.findRequiredView(source, R.id.keyboard_view, "field 'keyboardView'");
    target.keyboardView = finder.castView(view, R.id.keyboard_view, "field 'keyboardView'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // fl_input and fl_clear_day only get click listeners and have no fields, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.fl_input, "method 'onClick'");
    view.setOnClickListener(new FlInputClickListener(this, target));
    view = finder.findRequiredView(source, R.id.fl_clear_day, "method 'onClick'");
    view.setOnClickListener(new FlClearDayClickListener(this, target));
  }

  /**
   * Only fields are cleared; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.etInput = null;
    target.tvClearDay = null;
    target.llContainer = null;
    target.keyboardView = null;
    target.scrollView = null;
  }
}
