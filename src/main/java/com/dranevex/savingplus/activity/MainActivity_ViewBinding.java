/*
 * Puts MainActivity's tab bar and pager into its fields from the given view, and sets both fields
 * back to null on unbind.
 */
package com.dranevex.savingplus.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.widget.ExtViewPager;
import com.dranevex.savingplus.widget.bottomtab.BottomTabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or of another type, and names the field
    // in the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", BottomTabLayout.class);
    target.vpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'vpContainer'", ExtViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.vpContainer = null;
  }
}
