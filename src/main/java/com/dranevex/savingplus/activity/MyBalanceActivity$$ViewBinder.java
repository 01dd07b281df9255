package com.dranevex.savingplus.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class MyBalanceActivity$$ViewBinder<T extends com.dranevex.savingplus.activity.MyBalanceActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing toolbar_common view throws here rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar_common, "field 'toolbarCommon'");
    target.toolbarCommon = finder.castView(view, R.id.toolbar_common, "field 'toolbarCommon'");
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the view itself is not touched.
    target.toolbarCommon = null;
  }
}
