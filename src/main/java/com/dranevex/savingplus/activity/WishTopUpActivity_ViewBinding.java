/*
 * Connects a WishTopUpActivity to its layout by storing the toolbar view in its field; unbind
 * clears it.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class WishTopUpActivity_ViewBinding implements Unbinder {
  private WishTopUpActivity target;

  public WishTopUpActivity_ViewBinding(WishTopUpActivity target, View source) {
    this.target = target;

    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WishTopUpActivity target = this.target;
    // Calling unbind a second time throws instead of repeating the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
  }
}
