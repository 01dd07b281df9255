package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class BudgetConfigActivity_ViewBinding implements Unbinder {
  private BudgetConfigActivity target;

  public BudgetConfigActivity_ViewBinding(BudgetConfigActivity target, View source) {
    this.target = target;

    // If the layout has no toolbar_common view, findRequiredViewAsType throws here instead of
    // leaving the field null.
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BudgetConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the reference so the toolbar is not held after unbinding.
    target.toolbarCommon = null;
  }
}
