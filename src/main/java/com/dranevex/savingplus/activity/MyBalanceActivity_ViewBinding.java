/*
 * Links the activity's toolbarCommon field to the toolbar_common view of the given layout, and
 * unbind clears that link; a second unbind call throws IllegalStateException.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

// Generated code from Butter Knife. Do not modify!
public class MyBalanceActivity_ViewBinding implements Unbinder {
  private MyBalanceActivity target;

  public MyBalanceActivity_ViewBinding(MyBalanceActivity target, View source) {
    this.target = target;

    // A layout without a Toolbar under toolbar_common makes this call throw rather than leave the
    // field null.
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MyBalanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
  }
}
