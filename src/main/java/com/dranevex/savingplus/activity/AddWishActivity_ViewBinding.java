/*
 * Looks up the common toolbar under the source view and assigns it to the activity's field. unbind
 * clears the reference and throws on a second call.
 */
package com.dranevex.savingplus.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class AddWishActivity_ViewBinding implements Unbinder {
  private AddWishActivity target;

  public AddWishActivity_ViewBinding(AddWishActivity target, View source) {
    this.target = target;

    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AddWishActivity target = this.target;
    // unbind drops the target before clearing the field, so calling it again throws instead of
    // acting on a stale activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
  }
}
