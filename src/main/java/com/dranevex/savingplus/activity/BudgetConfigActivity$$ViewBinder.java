package com.dranevex.savingplus.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class BudgetConfigActivity$$ViewBinder<T extends com.dranevex.savingplus.activity.BudgetConfigActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // If the layout has no toolbar_common view, findRequiredView throws here instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.toolbar_common, "field 'toolbarCommon'");
    target.toolbarCommon = finder.castView(view, R.id.toolbar_common, "field 'toolbarCommon'");
  }

  @Override public void unbind(T target) {
    // Drops the reference so the toolbar is not held after unbinding.
    target.toolbarCommon = null;
  }
}
