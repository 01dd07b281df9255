/*
 * Assigns the required toolbar_common view, cast to Toolbar, to MyBadgeActivity's toolbarCommon
 * field. unbind clears the field and then drops the target, so calling unbind twice throws
 * IllegalStateException.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MyBadgeActivity_ViewBinding<T extends MyBadgeActivity> implements Unbinder {
  protected T target;

  public MyBadgeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarCommon = null;

    this.target = null;
  }
}
