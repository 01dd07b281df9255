/*
 * Finds the toolbar by id in the given root view and assigns it to
 * ChangeThemeActivity.toolbarCommon, throwing if it is missing or not a Toolbar. unbind nulls the
 * field and the target, so a repeated unbind throws IllegalStateException.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class ChangeThemeActivity_ViewBinding implements Unbinder {
  private ChangeThemeActivity target;

  public ChangeThemeActivity_ViewBinding(ChangeThemeActivity target, View source) {
    this.target = target;

    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ChangeThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
  }
}
