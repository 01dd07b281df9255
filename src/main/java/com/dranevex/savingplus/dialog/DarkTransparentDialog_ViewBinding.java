/*
 * Looks up the close and image views of a DarkTransparentDialog and assigns them to its fields;
 * unbind, allowed once, sets them back to null. No click listeners are attached here, since the
 * dialog registers its own.
 */
package com.dranevex.savingplus.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class DarkTransparentDialog_ViewBinding implements Unbinder {
  private DarkTransparentDialog target;

  public DarkTransparentDialog_ViewBinding(DarkTransparentDialog target, View source) {
    this.target = target;

    target.mClose = Utils.findRequiredViewAsType(source, R.id.dark_transparent_close, "field 'mClose'", ImageView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.dark_transparent_image, "field 'mImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    DarkTransparentDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClose = null;
    target.mImage = null;
  }
}
