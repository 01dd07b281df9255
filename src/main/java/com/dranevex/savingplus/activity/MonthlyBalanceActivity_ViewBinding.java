/*
 * Puts MonthlyBalanceActivity's toolbar into its field from the given view and sets it back to
 * null on unbind.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MonthlyBalanceActivity_ViewBinding implements Unbinder {
  private MonthlyBalanceActivity target;

  public MonthlyBalanceActivity_ViewBinding(MonthlyBalanceActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MonthlyBalanceActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
