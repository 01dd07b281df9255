/*
 * Binds AddCategoryFragment's icon, input, grid and container fields to their layout views and
 * fills its two int dimension fields from dimen_15 and dimen_30. unbind clears only the view
 * fields.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class AddCategoryFragment_ViewBinding implements Unbinder {
  private AddCategoryFragment target;

  public AddCategoryFragment_ViewBinding(AddCategoryFragment target, View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    target.rcvContainer = Utils.findRequiredViewAsType(source, R.id.rcv_container, "field 'rcvContainer'", RecyclerView.class);
    target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // getDimensionPixelSize converts the dimen to a whole number of pixels for the current
    // density; for example, 15dp at density 2.0 gives 30.
    target.mItemMargin = res.getDimensionPixelSize(R.dimen.dimen_15);
    target.mImgSize = res.getDimensionPixelSize(R.dimen.dimen_30);
  }

  @Override
  public void unbind() {
    AddCategoryFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.etInput = null;
    target.rcvContainer = null;
    // mItemMargin and mImgSize are plain ints and keep their values after unbind.
    target.flContainer = null;
  }
}
