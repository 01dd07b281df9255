/*
 * Binds ChangeModeActivity's content layout, toolbar and ExtViewPager fields to views found by id
 * in the given root view. Each lookup throws if the id is absent or the view is of another type.
 * unbind clears the three fields and the target reference, and a repeated unbind throws
 * IllegalStateException because the target is already null.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.ExtViewPager;

public class ChangeModeActivity_ViewBinding implements Unbinder {
  private ChangeModeActivity target;

  public ChangeModeActivity_ViewBinding(ChangeModeActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredViewAsType(source, R.id.change_mode_content_view, "field 'mContentView'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'mToolbar'", Toolbar.class);
    // Requested as ExtViewPager, so a plain ViewPager under this id fails the type check.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.change_mode_view_pager, "field 'viewPager'", ExtViewPager.class);
  }

  @Override
  public void unbind() {
    ChangeModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
    target.mToolbar = null;
    target.viewPager = null;
  }
}
