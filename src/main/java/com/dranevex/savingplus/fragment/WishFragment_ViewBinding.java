/*
 * Binds WishFragment's tab layout and view pager by id, and ButterKnife's Utils throws, naming the
 * field, if a view is missing or has the wrong type. unbind clears both fields and throws if
 * called a second time, since it nulls its target first.
 */
package com.dranevex.savingplus.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class WishFragment_ViewBinding implements Unbinder {
  private WishFragment target;

  public WishFragment_ViewBinding(WishFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.wish_tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.wish_view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    WishFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
